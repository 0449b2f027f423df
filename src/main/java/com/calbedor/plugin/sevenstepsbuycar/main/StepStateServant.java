/*
 * Requests the buy-car step state from a remote service and turns its JSON reply into a StepBean.
 * getStep adds the device id, the user token and a fixed step value as query parameters and hands
 * the URL and listener to BaseServant.getData. parseData unwraps the StepBaseResponse envelope and
 * throws when the body is empty or its return code is not zero.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StepStateServant extends BaseServant {
    private static final String BASE_URL = "https://mobile.app.stepservice.example/buycar47step_v9.0.5/common/getstepstate";

    Gson gson = new Gson();


    public void getStep(final ResponseListener<StepBean> l) {
        setMethod(0);
        List<NameValuePair> urlParams = new LinkedList<>();

        String deviceid = DeviceHelper.getIMEI();
        urlParams.add(new BasicNameValuePair("deviceid", deviceid));
        // Stays empty when no user is returned, so the auth parameter is still sent, just with no
        // value.
        String auth = "";

        User user = UserHelper.getUser();

        if (user != null) {
            auth = user.getUserToken();
        }
        urlParams.add(new BasicNameValuePair("auth", auth));
        // The step parameter is always "1"; the caller cannot choose it.
        urlParams.add(new BasicNameValuePair("step", "1"));

        String url = URLFormatter.getEqualsListsReqURL(BASE_URL, urlParams);
        getData(url, l);
    }


    @Override
    public StepBean parseData(String data) throws Exception {
        StepBaseResponse<StepBean> entity = null;
        if (!TextUtils.isEmpty(data)) {
            // Because of type erasure, the anonymous TypeToken subclass is what keeps StepBean as
            // the generic argument, so Gson can build it instead of a map.
            entity = gson.fromJson(data, new TypeToken<StepBaseResponse<StepBean>>() {
            }.getType());
        }
        if (entity == null) {
            throw new RuntimeException("empty response");
        }
        if (entity.getReturncode() != 0) {
            throw new RuntimeException(entity.getMessage());
        }

        return entity.getResult();
    }

    /**
     * Gson fills these fields by matching JSON keys to the field names, so renaming a field breaks
     * parsing.
     */
    public static class StepBaseResponse<T> {
        private int returncode;
        private String message;
        private T result;

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }

        public int getReturncode() {
            return returncode;
        }

        public void setReturncode(int returncode) {
            this.returncode = returncode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * state and maxstep come straight from the result object; nothing here checks their range.
     */
    public static class StepBean {
        private int state;
        private int maxstep;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getMaxstep() {
            return maxstep;
        }

        public void setMaxstep(int maxstep) {
            this.maxstep = maxstep;
        }

    }
}
