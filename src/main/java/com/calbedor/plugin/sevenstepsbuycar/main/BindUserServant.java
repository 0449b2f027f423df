/*
 * Requests the bind-user endpoint by GET, with the device id and an auth token as query
 * parameters, and turns the JSON reply into a BindUserEntity. parseData does not throw for bad
 * input: empty or unparsable text, a missing or non-zero returncode, or a missing result object
 * each yield an entity holding only its defaults. The data checker accepts every string, and
 * anti-hijack reports false.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import org.json.JSONObject;

public class BindUserServant extends BaseServant<BindUserEntity> {

    private static final String BASE_URL = "https://mobile.app.calbedor.com.cn/buycar47step_v9.0.5/common/newBindUserId";

    public void bindUser(String token, ResponseListener<BindUserEntity> listener) {
        // 0: GET
        setMethod(0);
        // Builds BASE_URL?deviceid=<imei>&auth=<token>, appending both values exactly as given.
        StringBuilder sb = new StringBuilder(BASE_URL);
        sb.append("?");
        String imei = DeviceHelper.getIMEI();
        sb.append("deviceid=").append(imei);
        sb.append("&");
        sb.append("auth=").append(token);
        getData(sb.toString(), listener);
    }

    @Override
    public BindUserEntity parseData(String jsonStr) throws Exception {

        BindUserEntity data = new BindUserEntity();
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // A parse failure is swallowed and leaves jsonObject null, so the default entity
                // is returned.
                jsonObject = new JSONObject(jsonStr);
            } catch (Exception e) {
            }
            if (jsonObject != null) {
                // A missing returncode counts as -1, so only an explicit 0 lets parsing continue.
                int returnCode = -1;
                if (jsonObject.has("returncode")) {
                    returnCode = jsonObject.optInt("returncode", -1);
                }

                if (returnCode == 0) {
                    if (jsonObject.optJSONObject("result") != null) {
                        // jsonObject is reassigned to the nested result object, so every later
                        // lookup reads from inside result.
                        jsonObject = jsonObject.optJSONObject("result");
                        int status = -1;
                        // Each field checks has() and then reads with the same default. For
                        // example, {"status":1,"step":3} gives state 1, current step 3, max step
                        // -1 and user id "0".
                        if (jsonObject.has("status")) {
                            status = jsonObject.optInt("status", -1);
                        }
                        data.setBindUserState(status);
                        int step = -1;
                        if (jsonObject.has("step")) {
                            step = jsonObject.optInt("step", -1);
                        }
                        data.setCurStep(step);
                        int finalstep = -1;
                        if (jsonObject.has("finalstep")) {
                            finalstep = jsonObject.optInt("finalstep", -1);
                        }
                        data.setMaxStep(finalstep);
                        String userId = "0";
                        if (jsonObject.has("userid")) {
                            // optString returns the value as text, so a numeric userid such as 123
                            // becomes "123".
                            userId = jsonObject.optString("userid", "0");
                        }
                        data.setUserId(userId);
                    }
                }
            }

        }
        return data;
    }

    public boolean isAntiHijackEnable() {
        return false;
    }

    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String s) {
                // Accepts any input, returning a passing result with code 0 and an empty message.
                return new CheckerResult(true, 0, "");
            }
        };
    }
}
