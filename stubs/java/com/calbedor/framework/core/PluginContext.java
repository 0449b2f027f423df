// Stand-in for the host framework's holder of the plug-in's application context.
package com.calbedor.framework.core;

import android.content.Context;

public class PluginContext {

    private static final PluginContext sInstance = new PluginContext();

    private Context mContext;

    public static PluginContext getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
