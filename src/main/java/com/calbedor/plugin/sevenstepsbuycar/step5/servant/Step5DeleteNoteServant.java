/*
 * Requests deletion of one note by posting the note id, the device id and the logged-in user's id
 * and token, then reads the result code and message from the reply. deleteNote stores both ids in
 * fields before it calls getData, and getPostParams builds the body from those fields, so the ids
 * must be set before the body is built.
 */
package com.calbedor.plugin.sevenstepsbuycar.step5.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.sevenstepsbuycar.step5.constant.UrlConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Step5DeleteNoteServant extends BaseServant<CommonResultEntity> {

    private String mNoteId;

    private String mDeviceId;

    public void deleteNote(String noteId, String deviceId, ResponseListener<CommonResultEntity> listener) {
        mNoteId = noteId;
        mDeviceId = deviceId;
        getData(UrlConstant.STEP_5_DELETE_NOTE_DATA, listener);
    }

    // POST
    public int getMethod() {
        return 1;
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", mDeviceId);
        // When no user is logged in, userid and auth are still sent, as empty strings, rather than
        // left out.
        params.put("userid", UserHelper.isLogin() ? String.valueOf(UserHelper.getUser().getUserId()) : "");
        params.put("noteid", mNoteId);
        params.put("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : "");
        params.put("pm", "2");
        // The map is not returned as built; SignHelper produces the timestamped parameters that
        // are actually posted.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public CommonResultEntity parseData(String data) throws Exception {
        JSONObject object = new JSONObject(data);
        CommonResultEntity entity = new CommonResultEntity();
        // A reply without a result key yields an entity with the default code and message; opt
        // reads give 0 or an empty string for missing fields.
        if (object.has("result")) {
            JSONObject resultObject = object.optJSONObject("result");
            entity.setReturnCode(resultObject.optInt("returncode"));
            entity.setMessage(resultObject.optString("message"));
        }
        return entity;
    }
}
