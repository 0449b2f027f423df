// Stand-in for the permission library's "open the app's settings screen" request.
package com.calbedor.business.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

public class Setting {

    public interface Action {
        void onAction();
    }

    private final Context mContext;
    private Action mComeback;

    Setting(Context context) {
        mContext = context;
    }

    public Setting onComeback(Action comeback) {
        mComeback = comeback;
        return this;
    }

    /**
     * Opens the app's details screen from the activity; onComeback runs when the user returns.
     */
    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null));
        PermissionFragment.openSettings((FragmentActivity) mContext, intent, mComeback);
    }
}
