package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the step pages: the page index equals the tab index. Swiping stays enabled.
 */
public class MainTabView extends ViewPager {

    public MainTabView(Context context) {
        super(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves to the page without animation.
     */
    public void switch2Index(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the page with animation.
     */
    public void scroll2Index(int index) {
        setCurrentItem(index, true);
    }
}
