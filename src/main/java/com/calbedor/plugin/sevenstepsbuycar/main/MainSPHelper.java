/*
 * Static wrapper over one private SharedPreferences file, opened once in the static initializer
 * from the context held by PluginContext. The getters return the given default when a key is
 * absent. The commit methods write synchronously on the calling thread and return whether the
 * write succeeded.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

public class MainSPHelper {

    private static final String SP_MAIN = "com.calbedor.plugin.sevenstepsbuycar";

    private static SharedPreferences mSharedPreferences;

    static {
        // Runs when the class first loads, so PluginContext must already hold a context by then,
        // as MainApplication.onCreate arranges.
        mSharedPreferences = PluginContext.getInstance().getContext().getSharedPreferences(SP_MAIN, Context
                .MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return mSharedPreferences.getInt(key, def);
    }

    public static boolean commitInt(String key, int value) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt(key, value);
        return mEditor.commit();
    }

    public static String getString(String key, String def) {
        return mSharedPreferences.getString(key, def);
    }

    /**
     * Each call opens its own editor, so two calls mean two separate disk writes.
     */
    public static boolean commitString(String key, String value) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, value);
        return mEditor.commit();
    }
}
