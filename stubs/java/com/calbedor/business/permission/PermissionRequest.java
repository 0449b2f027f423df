// Stand-in for the permission library's request: asks through a headless fragment of the
// (Fragment)Activity and reports onGranted or onDenied.
package com.calbedor.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private final Context mContext;
    private final String[] mPermissions;
    private Rationale mRationale;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    PermissionRequest(Context context, String[] permissions) {
        mContext = context;
        mPermissions = permissions;
    }

    public PermissionRequest rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> denied = getDenied();
        if (denied.isEmpty()) {
            report();
        } else if (mRationale != null && shouldShowRationale(denied)) {
            mRationale.showRationale(mContext, denied, this);
        } else {
            execute();
        }
    }

    /**
     * Asks the system; the answer comes back through report().
     */
    public void execute() {
        PermissionFragment.request((FragmentActivity) mContext, this, mPermissions);
    }

    /**
     * Calls onGranted when all are granted, otherwise onDenied with the denied ones.
     */
    public void report() {
        List<String> denied = getDenied();
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }

    private List<String> getDenied() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private boolean shouldShowRationale(List<String> denied) {
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                return true;
            }
        }
        return false;
    }
}
