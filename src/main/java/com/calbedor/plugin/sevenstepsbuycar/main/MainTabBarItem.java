/*
 * Draws one plan A step as a vertical pair of text views, a bold number above a short label, both
 * set once from the constructor arguments. setCurState switches the background drawable and the
 * two text colours among current, read and unread looks. MainTabBar drives it by calling
 * setCurState on every refresh and by parsing getIndex as the step number.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.sevenstepsbuycar.R;

public class MainTabBarItem extends LinearLayout {
    /**
     * TabBarItem当前所处的状态
     */
    public enum TabBarItemState {
        /**
         * 初始化/未定义状态，只在刚刚初始化时的短暂时间内出现
         */
        STATE_NULL,
        /**
         * 当前状态
         */
        STATE_CURRENT,
        /**
         * 尚未到达过的状态
         */
        STATE_NOTREAD,
        /**
         * 已经达到过但不是当前状态
         */
        STATE_HASREAD
    }

    private static final int CURRENT_STATE_BACKGROUND_COLOR = Color.parseColor("#FF2873FF");
    private static final int CURRENT_STATE_INDEX_TEXT_COLOR = Color.parseColor("#FFFFFFFF");
    private static final int CURRENT_STATE_LABEL_TEXT_COLOR = Color.parseColor("#FFFFFFFF");

    private static final int NOTREAD_STATE_BACKGROUND_COLOR = Color.parseColor("#FFFFFFFF");
    private static final int NOTREAD_STATE_INDEX_TEXT_COLOR = Color.parseColor("#FF2873FF");
    private static final int NOTREAD_STATE_LABEL_TEXT_COLOR = Color.parseColor("#FFCCCCCC");

    private static final int HASREAD_STATE_BACKGROUND_COLOR = Color.parseColor("#1A2873FF");
    private static final int HASREAD_STATE_INDEX_TEXT_COLOR = Color.parseColor("#FF2873FF");
    private static final int HASREAD_STATE_LABEL_TEXT_COLOR = Color.parseColor("#FF2873FF");

    private TextView mIndexView;
    private TextView mLabelView;

    /**
     * Starts as STATE_NULL, so the first setCurState with any real state always differs and
     * triggers refreshStateUI.
     */
    private TabBarItemState mCurState = TabBarItemState.STATE_NULL;
    private String mIndex;
    private String mLabel;

    public MainTabBarItem(final Context context) {
        super(context);
        initData();
        initView();
    }

    /**
     * The constructor MainTabBar uses; index and label must be set here because initView copies
     * them into the text views only once.
     */
    public MainTabBarItem(final Context context, final String index, final String label) {
        super(context);
        mIndex = index;
        mLabel = label;
        initView();
    }


    public TabBarItemState getCurState() {
        return mCurState;
    }

    /**
     * Skips the restyle when the state has not changed, so repeated refreshes with the same state
     * are cheap.
     */
    public void setCurState(TabBarItemState curState) {
        if (mCurState != curState) {
            mCurState = curState;

            refreshStateUI();
        }
    }

    private void refreshStateUI() {
        // STATE_NULL has no case, so passing it leaves the current background and colours as they
        // were.
        switch (mCurState) {
            case STATE_CURRENT:
                setBackground(getResources().getDrawable(R.drawable.current_state_bg));
                mIndexView.setTextColor(CURRENT_STATE_INDEX_TEXT_COLOR);
                mLabelView.setTextColor(CURRENT_STATE_LABEL_TEXT_COLOR);
                break;
            case STATE_NOTREAD:
                setBackground(getResources().getDrawable(R.drawable.notread_state_bg));
                mIndexView.setTextColor(NOTREAD_STATE_INDEX_TEXT_COLOR);
                mLabelView.setTextColor(NOTREAD_STATE_LABEL_TEXT_COLOR);
                break;
            case STATE_HASREAD:
                setBackground(getResources().getDrawable(R.drawable.hasread_state_bg));
                mIndexView.setTextColor(HASREAD_STATE_INDEX_TEXT_COLOR);
                mLabelView.setTextColor(HASREAD_STATE_LABEL_TEXT_COLOR);
                break;
        }
    }

    public String getIndex() {
        return mIndex;
    }

    /**
     * Changes only the field, not the text shown. MainTabBar parses this value as a number, so a
     * non-numeric index makes its refresh throw.
     */
    public void setIndex(final String index) {
        this.mIndex = index;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Like setIndex, this does not update the label view on screen.
     */
    public void setLabel(final String label) {
        this.mLabel = label;
    }

    private void initData() {
    }

    private void initView() {
        // Clears the children so that building the views again does not add a second number and
        // label.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mIndexView = new TextView(getContext());
        mIndexView.setTextColor(getResources().getColor(android.R.color.black));
        // Sizes are given in dp rather than sp, so the user's font scale setting does not change
        // them.
        mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mIndexView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mIndexView.setText(mIndex);

        LinearLayout.LayoutParams indexLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indexLayoutParams.setMargins(0, (int) dp2px(getContext(), 5f), 0, 0);
        mIndexView.setLayoutParams(indexLayoutParams);

        addView(mIndexView);

        mLabelView = new TextView(getContext());
        mLabelView.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabelView.setTextColor(getResources().getColor(android.R.color.black));
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Caps the label width at two ems, so longer labels wrap onto more lines within the 40dp
        // item.
        mLabelView.setMaxEms(2);
        mLabelView.setText(mLabel);

        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayoutParams.setMargins(0, 0, 0, (int) dp2px(getContext(), 5f));
        mLabelView.setLayoutParams(labelLayoutParams);

        addView(mLabelView);
    }

    private static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
