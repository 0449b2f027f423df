// Stand-in for the host app's own preferences store (a separate file from the plug-in's MainSPHelper).
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

public class SpHelper {

    private static final String SP_NAME = "calbedor_host";

    private static SharedPreferences prefs() {
        return PluginContext.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean commitInt(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }
}
