// Stand-in for the host app library's base activity (skin hook, plug-in list, page-view tracking).
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentActivity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected UmsParams mBaseParams;

    private String mPvLabel;

    public abstract void onSkinChangedFragmentActivity();

    protected List<String> onAddPlugins() {
        return new ArrayList<>();
    }

    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    public void endCurrentDataBeginPv(UmsParams params) {
        UmsAnalytics.log("pv", mPvLabel, params);
    }
}
