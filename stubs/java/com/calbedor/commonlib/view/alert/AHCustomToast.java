// Stand-in for the host app's toast helper.
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHCustomToast {

    public static Toast makeTextShow(Context context, int duration, String text) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }
}
