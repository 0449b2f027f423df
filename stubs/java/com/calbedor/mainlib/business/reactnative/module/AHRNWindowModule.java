// Stand-in for the React Native window module: only its screen-metrics helper.
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.calbedor.commontools.android.ScreenUtils;

public class AHRNWindowModule {

    public static class ScreenConfigHelper {

        /**
         * width, height and statusBarHeight in pixels, density as a float.
         */
        public static Bundle getScreenConfigBundle(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Bundle bundle = new Bundle();
            bundle.putInt("width", dm.widthPixels);
            bundle.putInt("height", dm.heightPixels);
            bundle.putFloat("density", dm.density);
            bundle.putInt("statusBarHeight", ScreenUtils.getStatusBarHeight(context));
            return bundle;
        }
    }
}
