// Stand-in for the analytics SDK: every event is written to the log (tag "UmsAnalytics") instead of being sent.
package com.calbedor.mainlib.business.analysis;

import android.util.Log;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;

public class UmsAnalytics {

    public static String getUserId() {
        User user = UserHelper.getUser();
        return user != null ? user.getUserId() : "0";
    }

    public static void postEventWithParams(String event, UmsParams params) {
        log("event", event, params);
    }

    public static void postEventWithSpecialParams(String event, UmsParams params) {
        log("special", event, params);
    }

    public static void postEventSelectWithParams(String event, UmsParams params) {
        log("select", event, params);
    }

    public static void postEventWithSuccessParams(String event, UmsParams params) {
        log("success", event, params);
    }

    /**
     * kind: event, special, select, success, or pv (a page view).
     */
    public static void log(String kind, String event, UmsParams params) {
        Log.i("UmsAnalytics", kind + " " + event + " " + params);
    }
}
