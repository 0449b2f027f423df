// Stand-in for the host app's network image view: no image loading, the URL is kept as the
// content description and a plain placeholder colour is shown.
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHPictureView extends ImageView {

    public AHPictureView(Context context) {
        super(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPictureUrl(String url) {
        setContentDescription(url);
        setImageDrawable(new ColorDrawable(0xFFDDDDDD));
    }
}
