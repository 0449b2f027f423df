// Stand-in for the host app's tablet layout helper.
package com.calbedor.commonlib.tools;

import android.app.Activity;

public class AHPadAdaptUtil {

    /**
     * Width of the blank margin beside the content. Pages here always fill the screen width
     * (phone or tablet), so there is none.
     */
    public static int getWhiteSpaceWidth(Activity activity) {
        return 0;
    }
}
