// Stand-in for the share SDK's drawer base: the platform list and the share callbacks.
package com.calbedor.ahshare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AHBaseShareDrawer extends FrameLayout {

    public enum SharePlatform {
        Sina(0), QQ(1), Wechat(2), Wechatfriends(3), QQzone(5), Alipay(8);

        private final int mValue;

        SharePlatform(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public interface ShareClickInteceptor {
        void intercept(SharePlatform platform, ShareInfoBean shareInfo);
    }

    public interface ShareCallback {
        void onStart(SharePlatform platform);

        void onError(SharePlatform platform, Throwable t);

        void onComplete(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }

    public AHBaseShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
