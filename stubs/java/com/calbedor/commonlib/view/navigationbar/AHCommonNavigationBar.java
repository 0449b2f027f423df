// Stand-in for the host app's common navigation bar: left icon, centred title or middle view, right view.
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHCommonNavigationBar extends RelativeLayout {

    private ImageView mLeft;
    private TextView mTitle;
    private FrameLayout mMiddle;
    private FrameLayout mRight;
    private View mRightView;

    public AHCommonNavigationBar(Context context) {
        this(context, null);
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built here, so subclasses can use the child views from their own constructors.
        int pad = ScreenUtils.dpToPxInt(context, 10);
        mLeft = new ImageView(context);
        mLeft.setPadding(pad, 0, pad, 0);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeft, left);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(mTitle, title);

        mMiddle = new FrameLayout(context);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        middle.addRule(CENTER_IN_PARENT);
        addView(mMiddle, middle);

        mRight = new FrameLayout(context);
        mRight.setPadding(0, 0, pad, 0);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mRight, right);
    }

    public void setLeftIcon(Drawable drawable) {
        mLeft.setImageDrawable(drawable);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setMiddleNavigationView(View view) {
        mMiddle.removeAllViews();
        mMiddle.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setRightNavigationView(View view) {
        mRight.removeAllViews();
        mRightView = view;
        mRight.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }

    public View getRightNavigationView() {
        return mRightView;
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * The size is in pixels (callers pass ScreenUtils.sp2px).
     */
    public void setTitleTextSize(float px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
