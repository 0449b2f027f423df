// Stand-in for the host app library's base fragment (skin hook).
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void onSkinChangedFragment();
}
