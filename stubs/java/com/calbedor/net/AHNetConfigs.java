// Stand-in for the host app's network library settings (com.calbedor.net.AHNetConfigs); the flags have no effect here.
package com.calbedor.net;

public class AHNetConfigs {
    private static final AHNetConfigs INSTANCE = new AHNetConfigs();

    public static AHNetConfigs getInstance() {
        return INSTANCE;
    }

    public void setHttpDNSEnable(boolean enable) {
    }

    public void setReverseProxyEnable(boolean enable) {
    }

    public void setAntiHijackEnable(boolean enable) {
    }
}
