/*
 * Serves the bind-user requests that MainProvider routes here. Scene 0 stores the URI's state
 * query parameter in shared preferences, and scene 1 reads that value back. Both scenes answer
 * with a JSON string built by DisposerResult.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

public class BindUserDisposer extends Disposer {

    public String execute(int scene, Uri uri) {
        switch (scene) {
            case 0://绑定
                try {
                    String bindState = uri.getQueryParameter("state");
                    // An absent or empty state parameter stores "0" instead, so a later query
                    // reports "0" rather than an older value.
                    if (!TextUtils.isEmpty(bindState)) {
                        MainSPHelper.commitString("bind_user_state", bindState);
                    } else {
                        MainSPHelper.commitString("bind_user_state", "0");
                    }
                    return new DisposerResult(0, "", new JSONObject()).format();
                } catch (Exception e) {
                    return new DisposerResult(-1, "无效数据").format();
                }
            case 1://查询
                try {
                    JSONObject object = new JSONObject();
                    // Falls back to "0" when nothing has been stored yet. Example: after ?state=2
                    // the reply is {"returnCode":0,"message":"","result":{"state":"2"}}.
                    object.put("state", MainSPHelper.getString("bind_user_state", "0"));
                    return new DisposerResult(0, "", object).format();
                } catch (Exception e) {
                }
        }
        // Reached for any scene other than 0 or 1, and when scene 1 throws, because its empty
        // catch falls out of the switch.
        return new DisposerResult(-1, "暂无数据").format();
    }
}
