/*
 * Fetches every note for one spec id and returns them as a list of note beans. getAllNoteData puts
 * the spec id and the logged-in user's id and token into query parameters. It lets URLFormatter
 * build the request address from them and passes that address to getData with the listener.
 * parseData turns the reply's result.list array into beans, one per element, in array order.
 */
package com.calbedor.plugin.sevenstepsbuycar.step5.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.sevenstepsbuycar.step5.bean.Step5NoteBean;
import com.calbedor.plugin.sevenstepsbuycar.step5.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step5GetAllNoteDataServant extends BaseServant<List<Step5NoteBean>> {

    public void getAllNoteData(String specId, ResponseListener<List<Step5NoteBean>> listener) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("specid", specId));
        // Without a login, userid and auth are sent as empty values rather than left out.
        params.add(new BasicNameValuePair("userid", UserHelper.isLogin() ? String.valueOf(UserHelper.getUser().getUserId()) : ""));
        params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
        // The parameter list and the endpoint go to URLFormatter, and its formatted address, not
        // the bare endpoint, is what getData requests.
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM, params, UrlConstant.STEP_5_GET_ALL_NOTE_DATA);
        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public List<Step5NoteBean> parseData(String data) {
        // The list is created before parsing, so a reply with no result or no list still returns
        // an empty list rather than null.
        List<Step5NoteBean> list = new LinkedList<>();
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("result")) {
                JSONObject resultObject = object.optJSONObject("result");
                if (resultObject.has("list")) {
                    JSONArray array = resultObject.getJSONArray("list");
                    // Each field is read with an opt method, so a missing key gives 0 or an empty
                    // string instead of failing; getJSONObject throws on an element that is not an
                    // object, which ends the loop.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        Step5NoteBean bean = new Step5NoteBean();
                        bean.setId(itemObject.optInt("id"));
                        bean.setUserId(itemObject.optInt("userid"));
                        bean.setSpecId(itemObject.optInt("specid"));
                        bean.setSeriesId(itemObject.optInt("seriesid"));
                        bean.setSeriesName(itemObject.optString("seriesname"));
                        // The carname key fills the spec name, not a car-name field.
                        bean.setSpecName(itemObject.optString("carname"));
                        bean.setDealerId(itemObject.optInt("dealerid"));
                        bean.setDealerName(itemObject.optString("dealername"));
                        bean.setPrice(itemObject.optString("price"));
                        bean.setTime(itemObject.optInt("time"));
                        bean.setTimeStr(itemObject.optString("timestr"));
                        bean.setPhone(itemObject.optString("phone"));
                        bean.setCarMsg(itemObject.optString("carmsg"));
                        bean.setCarGift(itemObject.optString("cargift"));
                        bean.setRemark(itemObject.optString("remark"));
                        bean.setFlag(itemObject.optInt("flag"));
                        bean.setIsComment(itemObject.optInt("iscomment"));
                        bean.setCommentUrl(itemObject.optString("commenturl"));
                        list.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and beans added before the error stay in the list; if
            // element 2 of 5 is bad, elements 0 and 1 are returned.
            e.printStackTrace();
        }
        return list;
    }
}
