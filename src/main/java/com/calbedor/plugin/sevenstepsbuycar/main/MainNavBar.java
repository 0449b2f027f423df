/*
 * Navigation bar that chooses its look from the static MainFragment.plan. With "B" it shows a
 * black arrow and a logo image in the middle; otherwise it shows the default back icon and a
 * centred single-line title. A hint icon, hidden at first, sits after the middle view inside a
 * padded RelativeLayout. Callers reach that icon through getHintIconView and
 * setHintIconOnClickListener. Every constructor calls initView after its super constructor, so
 * plan must be set before the bar is created.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.plugin.sevenstepsbuycar.R;

public class MainNavBar extends AHCommonNavigationBar {

    private ImageView mHintView;
    private RelativeLayout mHintViewLayout;


    public MainNavBar(Context context) {
        super(context);
        initView();
    }

    public MainNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reads plan only while building, so changing plan later does not restyle an existing bar.
     * Each call creates new middle views and points mHintView at the new icon.
     */
    public void initView() {

        //左侧返回图标
        setLeftIcon(getResources().getDrawable("B".equals(MainFragment.plan) ? R.drawable.btn_arrow_black : R.drawable.seven_step_nav_icon_back));


        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        //中间部分
        if ("B".equals(MainFragment.plan)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.seven_logo);
            // The logo is 77 by 28 dp converted to pixels and truncated by the int cast; at a
            // density of 3.0 this gives 231 by 84 px.
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) dp2px(getContext(), 77), (int) dp2px
                    (getContext(), 28)));
            layout.addView(imageView);
        } else {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // The size is given in dp rather than sp, so the title ignores the user's font-scale
            // setting.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setText("七步买车法");
            layout.addView(tv);
        }
        mHintViewLayout = new RelativeLayout(getContext());
        // Adds 5 dp of horizontal padding on each side, keeping the hint icon apart from the
        // middle content.
        mHintViewLayout.setPadding((int) dp2px(getContext(), 5), 0, (int) dp2px(getContext(), 5), 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mHintViewLayout.setLayoutParams(layoutParams);
        //提示图标，默认隐藏
        mHintView = new ImageView(getContext());
        // GONE takes no space in the row until a caller shows the icon through getHintIconView.
        mHintView.setVisibility(View.GONE);
        mHintView.setImageDrawable(getResources().getDrawable(R.mipmap.navigation_middle_hint));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mHintView.setLayoutParams(params);
        mHintViewLayout.addView(mHintView);
        layout.addView(mHintViewLayout);
        setMiddleNavigationView(layout);
    }

    public void setHintIconOnClickListener(View.OnClickListener clickListener) {
        // mHintView is created in initView, which every constructor runs, so it is non-null here.
        mHintView.setOnClickListener(clickListener);
    }

    public ImageView getHintIconView() {
        return mHintView;
    }

    /**
     * Multiplies dp by the display density; for example, 5 dp at density 2.0 gives 10.0f.
     */
    private static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

}
