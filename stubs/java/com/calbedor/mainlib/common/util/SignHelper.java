// Working replacement for the host app's request signing (com.calbedor.mainlib.common.util.SignHelper); also used by the replacement server.
package com.calbedor.mainlib.common.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignHelper {
    private static final String APP_KEY = "sevensteps-stub-app-key";

    /** MD5 hex of "k1=v1&k2=v2..." (keys sorted, "_sign" left out, null values as "") followed by the app key. */
    public static String getInterfaceSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"_sign".equals(e.getKey())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        sb.append(APP_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, String> makePostParamsWithTimeStamp(Map<String, String> params) {
        params.put("_timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        params.put("_sign", getInterfaceSign(params));
        return params;
    }
}
