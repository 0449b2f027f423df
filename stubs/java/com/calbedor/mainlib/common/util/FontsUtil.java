// Stand-in for the host app's font helper.
package com.calbedor.mainlib.common.util;

import android.graphics.Typeface;

public class FontsUtil {

    public static Typeface getCondensedBoldFont() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
