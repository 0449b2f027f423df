// Stand-in for the host app's share helper (share-link parameters and the Weibo description).
package com.calbedor.mainlib.business.view.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;

import java.util.Map;

public class AHShare {

    public AHShare(Context context) {
    }

    /**
     * Returns url with the given parameters appended as query parameters.
     */
    public String generateUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public static String generateSinaWBDesc(String title) {
        Context context = PluginContext.getInstance().getContext();
        return (title == null ? "" : title) + " 分享自@" + context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
