/*
 * Smoke test of the plug-in's start-up under Robolectric. The application must be MainApplication
 * and the same object PluginContext hands out, and MainSPHelper must read back a string it just
 * committed. MainActivity is launched at step 1 and must inflate its nav bar, tab bar, tab view
 * and error layout, and show the page of the SevenStepsBuyCar_Step1 module. Step5NoteListActivity
 * is launched with specid 1001 and must show its left container. PluginTest.start records each
 * controller, so both screens are torn down after the test.
 */
package com.calbedor.plugin.sevenstepsbuycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.sevenstepsbuycar.main.MainActivity;
import com.calbedor.plugin.sevenstepsbuycar.main.MainApplication;
import com.calbedor.plugin.sevenstepsbuycar.main.MainNavBar;
import com.calbedor.plugin.sevenstepsbuycar.main.MainSPHelper;
import com.calbedor.plugin.sevenstepsbuycar.main.MainTabBar;
import com.calbedor.plugin.sevenstepsbuycar.main.MainTabView;
import com.calbedor.plugin.sevenstepsbuycar.step5.activity.Step5NoteListActivity;
import com.calbedor.plugin.sevenstepsbuycar.step5.view.SyncHorizontalScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The plug-in starts as its application, and both screens open with their own layouts. */
public class StartTest extends PluginTest {

    @Test
    public void applicationAndBothScreensStart() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(RuntimeEnvironment.getApplication(), PluginContext.getInstance().getContext());
        // The probe key must read back as "1"; the default "0" would mean the helper's preferences
        // did not keep the commit.
        MainSPHelper.commitString("probe", "1");
        assertEquals("1", MainSPHelper.getString("probe", "0"));

        MainActivity main = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        assertTrue(main.findViewById(R.id.navbar) instanceof MainNavBar);
        assertTrue(main.findViewById(R.id.tabbar) instanceof MainTabBar);
        assertTrue(main.findViewById(R.id.tabview) instanceof MainTabView);
        assertTrue(main.findViewById(R.id.errorLayout) instanceof AHErrorLayout);
        // page returns "" until a fragment whose rnUrl host equals the module has a view, so this
        // fails if the step 1 page was never created.
        assertTrue(page(main, "SevenStepsBuyCar_Step1").startsWith("module: SevenStepsBuyCar_Step1"));

        Step5NoteListActivity notes = start(Step5NoteListActivity.class, "x://notes?specid=1001");
        assertTrue(notes.findViewById(R.id.step_5_navigation_bar) instanceof AHCommonNavigationBar);
        assertTrue(notes.findViewById(R.id.step_5_middle_scrollview) instanceof SyncHorizontalScrollView);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.step_5_left_container).getVisibility());
    }
}
