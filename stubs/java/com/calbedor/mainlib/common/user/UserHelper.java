// Stand-in for the host app's sign-in state: signed in when the system property
// "sevensteps.user.token" is non-empty; the id comes from "sevensteps.user.id" ("0" when unset).
package com.calbedor.mainlib.common.user;

import android.text.TextUtils;

public class UserHelper {

    public static User getUser() {
        String token = System.getProperty("sevensteps.user.token");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return new User(token, System.getProperty("sevensteps.user.id", "0"));
    }

    public static boolean isLogin() {
        return getUser() != null;
    }
}
