// Part of the permission stand-in: a headless fragment that receives the permission answer
// (or the return from the settings screen) for PermissionRequest and Setting, then removes itself.
package com.calbedor.business.permission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class PermissionFragment extends Fragment {

    private static final int CODE_PERMISSIONS = 1;
    private static final int CODE_SETTINGS = 2;

    private String[] mPermissions;
    private PermissionRequest mRequest;
    private Intent mSettings;
    private Setting.Action mComeback;

    static void request(FragmentActivity activity, PermissionRequest request, String[] permissions) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mRequest = request;
        fragment.mPermissions = permissions;
        add(activity, fragment);
    }

    static void openSettings(FragmentActivity activity, Intent settings, Setting.Action comeback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mSettings = settings;
        fragment.mComeback = comeback;
        add(activity, fragment);
    }

    private static void add(FragmentActivity activity, PermissionFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions != null) {
            requestPermissions(mPermissions, CODE_PERMISSIONS);
        } else if (mSettings != null) {
            startActivityForResult(mSettings, CODE_SETTINGS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_PERMISSIONS && mRequest != null) {
            remove();
            mRequest.report();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_SETTINGS) {
            remove();
            if (mComeback != null) {
                mComeback.onAction();
            }
        }
    }

    private void remove() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
