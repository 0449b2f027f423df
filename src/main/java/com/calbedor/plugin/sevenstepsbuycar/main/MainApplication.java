/*
 * Application entry point for the plugin. After the base setup it registers itself as the plugin
 * context and switches off three network features in the shared network configuration.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.AHNetConfigs;

public class MainApplication extends AHBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the first use of MainSPHelper, whose static initializer opens its
        // preferences from this context.
        PluginContext.getInstance().setContext(this);
        //关闭 HttpDNS、反向代理和防劫持
        AHNetConfigs.getInstance().setHttpDNSEnable(false);
        AHNetConfigs.getInstance().setReverseProxyEnable(false);
        AHNetConfigs.getInstance().setAntiHijackEnable(false);
    }
}
