// Working replacement for the host app's HTTP request class (com.calbedor.mainlib.common.net.BaseServant): real HTTP, answers on the main thread.
package com.calbedor.mainlib.common.net;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class BaseServant<T> {
    private int mMethod;
    // cancel() bumps it; an answer is delivered only if it did not change since its request started.
    private volatile int mCancelCount;

    /** 0 = GET, 1 = POST. */
    public void setMethod(int method) {
        mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public T parseData(String data) throws Exception {
        return null;
    }

    public IDataChecker getDataChecker() {
        return null;
    }

    public boolean isAntiHijackEnable() {
        return false;
    }

    public void cancel() {
        mCancelCount++;
    }

    public void getData(String url, final ResponseListener<T> listener) {
        final int cancelCount = mCancelCount;
        final boolean post = getMethod() == 1;
        final String body = post ? formBody(getPostParams()) : null;
        final String target = rebase(url);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T data = null;
                AHError error = null;
                try {
                    String text = request(target, body);
                    IDataChecker checker = getDataChecker();
                    CheckerResult check = checker == null ? null : checker.checkData(text);
                    if (check != null && !check.ok) {
                        error = new AHError("data check failed: " + check.code + " " + check.msg, null);
                    } else {
                        data = parseData(text);
                    }
                } catch (Exception e) {
                    error = new AHError(String.valueOf(e), e);
                }
                final T result = data;
                final AHError failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null || cancelCount != mCancelCount) {
                            return;
                        }
                        if (failure != null) {
                            listener.onFailure(failure, null);
                        } else {
                            listener.onReceiveData(result, EDataFrom.FromNet, null);
                        }
                    }
                });
            }
        }, "BaseServant").start();
    }

    /** The setting sevensteps.api (e.g. http://127.0.0.1:8780) replaces scheme, host and port. */
    private static String rebase(String url) {
        String api = System.getProperty("sevensteps.api");
        if (api == null || api.isEmpty()) {
            return url;
        }
        try {
            return api.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (Exception e) {
            return url;
        }
    }

    private static String formBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }

    private static String request(String url, String postBody) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new Exception("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return new String(in.readAllBytes(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
