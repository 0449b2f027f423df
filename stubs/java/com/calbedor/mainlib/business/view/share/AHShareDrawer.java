// Stand-in for the host app's share drawer: hidden until openDrawer(); shows the content and one
// button per platform. A click runs the interceptor, reports start and completion, and closes.
package com.calbedor.mainlib.business.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commontools.android.ScreenUtils;

public class AHShareDrawer extends AHBaseShareDrawer {

    private TextView mInfo;
    private ShareInfoBean mShareInfo;
    private ShareClickInteceptor mInterceptor;
    private ShareCallback mCallback;

    public AHShareDrawer(Context context) {
        this(context, null);
    }

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        int pad = ScreenUtils.dpToPxInt(context, 12);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(pad, pad, pad, pad);
        mInfo = new TextView(context);
        panel.addView(mInfo);
        for (final SharePlatform platform : SharePlatform.values()) {
            Button button = new Button(context);
            button.setText(platform.name());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
            panel.addView(button);
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setShareInfo(ShareInfoBean shareInfo, ShareClickInteceptor interceptor, ShareCallback callback) {
        mShareInfo = shareInfo;
        mInterceptor = interceptor;
        mCallback = callback;
    }

    public void openDrawer() {
        showInfo();
        setVisibility(VISIBLE);
    }

    private void share(SharePlatform platform) {
        mInterceptor.intercept(platform, mShareInfo);
        showInfo();
        mCallback.onStart(platform);
        mCallback.onComplete(platform);
        setVisibility(GONE);
    }

    private void showInfo() {
        ShareInfoBean info = mShareInfo;
        mInfo.setText(info == null ? "" : text(info.title) + "\n" + text(info.desc) + "\n" + text(info.contentUrl));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
