/*
 * Sends a POST to the formatstate endpoint without a response listener. getPostParams builds the
 * signed parameter map: the device id, the logged-in user's token (empty when no user is present),
 * fixed a and pm values of "2", the client version, and a timestamp in seconds. It then computes a
 * signature over these fields and adds it as _sign.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;

import java.util.HashMap;
import java.util.Map;

public class FormatStateServant extends BaseServant {

    private static final String BASE_URL = "https://mobile.app.calbedor.com.cn/buycar47step_v9.0.5/common/formatstate";

    public void formatState() {
        // 1: POST
        setMethod(1);
        getData(BASE_URL, null);
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        String imei = DeviceHelper.getIMEI();
        params.put("deviceid", imei);
        String auth = "";
        User user = UserHelper.getUser();
        if (user != null) {
            auth = user.getUserToken();
        }
        params.put("auth", auth);
        params.put("a", "2");
        params.put("pm", "2");
        String version = AHClientConfig.getInstance().getAhClientVersion();
        params.put("v", version);
        // Converts milliseconds to whole seconds by integer division; for example, 1234567890999
        // ms becomes "1234567890".
        String then = String.valueOf(System.currentTimeMillis() / 1000L);
        params.put("_timestamp", then);
        // The signature is computed after every other field is in the map, so _sign itself is not
        // part of what is signed. A field added after this line would not be covered by the
        // signature.
        String sign = SignHelper.getInterfaceSign(params);
        params.put("_sign", sign);
        return params;
    }


}
