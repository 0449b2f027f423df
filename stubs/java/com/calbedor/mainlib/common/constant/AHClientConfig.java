// Stand-in for the host app's client configuration (app version).
package com.calbedor.mainlib.common.constant;

public class AHClientConfig {

    private static final AHClientConfig sInstance = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return sInstance;
    }

    public String getAhClientVersion() {
        return "9.0.5";
    }
}
