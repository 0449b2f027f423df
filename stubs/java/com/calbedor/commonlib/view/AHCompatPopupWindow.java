// Stand-in for the host app's PopupWindow subclass.
package com.calbedor.commonlib.view;

import android.widget.PopupWindow;

public class AHCompatPopupWindow extends PopupWindow {

    public AHCompatPopupWindow(int width, int height) {
        super(width, height);
    }
}
