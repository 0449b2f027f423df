// Working replacement for the host app's double-click guard.
package com.calbedor.commonlib.tools;

import android.os.SystemClock;

public class ClickUtil {

    private static final long WINDOW_MS = 500;
    private static long sLastClick = -1;

    /**
     * True when called again within 500 ms of the last accepted click (uptime clock). A rejected
     * click does not extend the window.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (sLastClick >= 0 && now >= sLastClick && now - sLastClick < WINDOW_MS) {
            return true;
        }
        sLastClick = now;
        return false;
    }
}
