// Stand-in for the host app's device id: a UUID made once per install and kept in preferences.
package com.calbedor.business.devicetools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AHDeviceUtils {

    private static final String SP_NAME = "calbedor_device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
