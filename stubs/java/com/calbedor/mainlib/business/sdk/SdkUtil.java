// Stand-in for the host app's A/B test SDK: the plan for a key comes from the system property "ab.<key>".
package com.calbedor.mainlib.business.sdk;

public class SdkUtil {

    public static String getSdkABVersion(String key) {
        return System.getProperty("ab." + key);
    }
}
