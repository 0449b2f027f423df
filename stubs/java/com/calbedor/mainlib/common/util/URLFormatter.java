// Working replacement for the host app's URL builder (com.calbedor.mainlib.common.util.URLFormatter).
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class URLFormatter {

    public enum EParamType {
        URL_PARAM
    }

    public enum EParamInfo {
        PM
    }

    private final EParamInfo mInfo;
    private final List<NameValuePair> mParams;
    private final String mUrl;

    /** Only URL_PARAM (parameters in the query) exists, so the type needs no keeping. */
    public URLFormatter(EParamType type, EParamInfo info, List<NameValuePair> params, String url) {
        mInfo = info;
        mParams = params;
        mUrl = url;
    }

    public String getFormatUrl() {
        List<NameValuePair> params = new ArrayList<>(mParams);
        if (mInfo == EParamInfo.PM) {
            // 2 is the Android platform code.
            params.add(new BasicNameValuePair("pm", "2"));
        }
        return getEqualsListsReqURL(mUrl, params);
    }

    public static String getEqualsListsReqURL(String baseUrl, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(baseUrl);
        char sep = baseUrl.indexOf('?') < 0 ? '?' : '&';
        try {
            for (NameValuePair p : params) {
                sb.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
