package com.calbedor.plugin.sevenstepsbuycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.plugin.sevenstepsbuycar.main.MainActivity;
import com.calbedor.plugin.sevenstepsbuycar.main.MainFragment;
import com.calbedor.plugin.sevenstepsbuycar.main.MainFragment$AjcClosure1;
import com.calbedor.plugin.sevenstepsbuycar.main.MainNavBar;
import com.calbedor.plugin.sevenstepsbuycar.main.MainSPHelper;
import com.calbedor.plugin.sevenstepsbuycar.main.MainTabBar;
import com.calbedor.plugin.sevenstepsbuycar.main.MainTabView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** MainActivity's guide: its steps, page events, overlay, leaving, binding and sharing, then the rules they rest on. */
public class GuideTest extends PluginTest {

    /**
     * The first three are page names passed to pageSends and page(). The other three are event
     * names that pages send.
     */
    private static final String STEP1 = "SevenStepsBuyCar_Step1";
    private static final String STEP2 = "SevenStepsBuyCar_Step2";
    private static final String GUIDE = "SevenStepsBuyCar_Step0";
    private static final String BLOCK_EXIT = "rn_seven_steps_buy_car_block_exit";
    private static final String NEXT_STEP = "rn_seven_steps_buy_car_next_step";
    private static final String SHARE = "rn_seven_steps_buy_car_open_share";

    private static MainTabBar tabBar(MainActivity a) {
        return a.findViewById(R.id.tabbar);
    }

    /**
     * The decor view is used so text lookups and taps search the whole window's view tree.
     */
    private static View screen(MainActivity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The fragment is looked up in R.id.main_fragment, and the cast fails if another fragment type
     * sits there.
     */
    private static MainFragment fragment(MainActivity a) {
        return (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    /** The state the replacement server keeps for a device or a user. */
    private JSONObject serverState(String deviceid, String token) throws Exception {
        // Either a device id with an empty auth or a token identifies whose state is read. The
        // result object carries fields such as maxstep.
        URL url = new URL("http://127.0.0.1:" + server.getPort()
                + "/common/getstepstate?step=1&deviceid=" + deviceid + "&auth=" + token);
        try (InputStream in = ((HttpURLConnection) url.openConnection()).getInputStream()) {
            // try-with-resources closes the stream, and readAllBytes needs Java 9 or later.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        }
    }

    /** Waits until the guide overlay has this visibility and its animation is over. */
    private static void waitForHint(final MainActivity a, final int visibility) throws Exception {
        final View hint = a.findViewById(R.id.hint_fragment);
        // Both visibility and animation are checked so the test doesn't go on mid-animation. A
        // view with no animation set counts as finished.
        waitFor(() -> hint.getVisibility() == visibility
                && (hint.getAnimation() == null || hint.getAnimation().hasEnded()));
    }

    @Test
    public void launchUriSelectsTheStepAndHandsThePageItsOptions() {
        // Step 3 maps to index 2 for both the current and the maximum tab, and the pager follows
        // to page 2.
        MainActivity a = start(MainActivity.class, "x://main?currentstep=3&currentstate=1&maxstep=3&specid=1001&channel=5");
        assertEquals(2, tabBar(a).getCurIndex());
        assertEquals(2, tabBar(a).getMaxIndex());
        assertEquals(2, ((MainTabView) a.findViewById(R.id.tabview)).getCurrentItem());
        String page = page(a, "SevenStepsBuyCar_Step3");
        // currentstate reaches the page as current_step_state alongside specid and step. channel
        // is logged as sourceid 5, and userid is 0 with no sign-in.
        assertTrue(page, page.contains("last_react_step_param={current_step_state=1, specid=1001, step=3}"));
        assertTrue(page, page.contains("type=native") && page.contains("current: true"));
        assertTrue(analyticsLogged("special seven_poem_container {userid#1=0, sourceid#2=5, specid#3=1001"));
        // plan B: the logo, not the title
        assertNull(textView(screen(a), "七步买车法"));
    }

    @Test
    public void planAShowsTheTitleAndItsTabBar() {
        // plan is static and is set before start, so the fragment reads "A" when it builds its
        // views.
        MainFragment.plan = "A";
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        assertNotNull(textView(screen(a), "七步买车法"));
        assertNotNull(textView(screen(a), "明确意向"));
    }

    @Test
    public void withoutAStepTheServerGivesItCappedAt3() throws Exception {
        signIn("token-li", "10002");
        // The URI has no currentstep, so index 2 can only come from the server's answer for this
        // user. That answer arrives asynchronously, hence waitFor.
        MainActivity a = start(MainActivity.class, "x://main?specid=1001");
        waitFor(() -> tabBar(a).getCurIndex() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(2, ((MainTabView) a.findViewById(R.id.tabview)).getCurrentItem());
    }

    @Test
    public void theErrorLayoutCoversThePageUntilTheRequestFails() throws Exception {
        // The socket is bound but never accepts, so the request hangs while the error layout stays
        // visible. Closing the socket makes the request fail, after which the layout hides and
        // index 0 remains.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The property is set before start so the activity's first request uses the silent
            // socket's port.
            System.setProperty("sevensteps.api", "http://127.0.0.1:" + silent.getLocalPort());
            MainActivity a = start(MainActivity.class, "x://main");
            assertEquals(View.VISIBLE, a.findViewById(R.id.errorLayout).getVisibility());
            silent.close();
            waitFor(() -> a.findViewById(R.id.errorLayout).getVisibility() == View.GONE);
            assertEquals(0, tabBar(a).getCurIndex());
        }
    }

    @Test
    public void reachedTabsSwitchPagesAndABlockingPageParksTheSwitch() throws Exception {
        // maxstep=2 makes indexes 0 and 1 reachable. A tap on a tab beyond that returns false and
        // leaves the index unchanged.
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=2");
        assertTrue(tap(screen(a), "初选"));
        assertEquals(1, tabBar(a).getCurIndex());
        assertEquals(1, ((MainTabView) a.findViewById(R.id.tabview)).getCurrentItem());
        // A tab tap tells the new page last_native_step=0 and type=native. A next-step event sends
        // type=react instead.
        assertTrue(page(a, STEP2).contains("last_native_step=0") && page(a, STEP2).contains("type=native"));
        assertFalse(tap(screen(a), "贷款"));
        assertEquals(1, tabBar(a).getCurIndex());
        // a swipe moves the tab bar
        ((MainTabView) a.findViewById(R.id.tabview)).setCurrentItem(0, true);
        // Lets the smooth scroll finish before the tab bar is checked.
        idle(1000);
        assertEquals(0, tabBar(a).getCurIndex());

        // event 0 for step 0 makes page 1 block leaving index 0. The next tap is parked: the index
        // stays 0 and the page gets event=1, type=1.
        pageSends(STEP1, BLOCK_EXIT, "event", "0", "step", "0");
        tap(screen(a), "初选");
        assertEquals(0, tabBar(a).getCurIndex());
        assertTrue(page(a, STEP1).contains("event: " + BLOCK_EXIT + " {event=1, type=1}"));
        // event 2 for the same step releases the block, and the parked switch to index 1 then goes
        // through.
        pageSends(STEP1, BLOCK_EXIT, "event", "2", "step", "0");
        assertEquals(1, tabBar(a).getCurIndex());
    }

    @Test
    public void nextStepEventScrollsToTheNextPage() {
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        // Without a next_step value the event moves to the following index, here from 0 to 1.
        pageSends(STEP1, NEXT_STEP);
        idle(1000);
        assertEquals(1, tabBar(a).getCurIndex());
        assertEquals(1, ((MainTabView) a.findViewById(R.id.tabview)).getCurrentItem());
        assertTrue(page(a, STEP2).contains("last_react_step=0") && page(a, STEP2).contains("type=react"));
    }

    private static void customNav(int count) {
        ArrayList<Bundle> menus = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Bundle menu = new Bundle();
            menu.putString("iconurl", "https://img.example/" + i + ".png");
            // The id is stored as a double, yet the click event reports it as a whole number, e.g.
            // {id=2}.
            menu.putDouble("id", i);
            menu.putString("name", "菜单" + i);
            menus.add(menu);
        }
        Bundle params = new Bundle();
        params.putString("step", "1");
        params.putParcelableArrayList("menus", menus);
        // The event is dispatched straight from the module because the menus travel as a
        // parcelable list in the Bundle.
        AHRNEventManger.getInstance().dispatchFromModule(STEP1, "rn_seven_steps_buy_car_navbar_custom", params);
        idle(100);
    }

    @Test
    public void customNavMenuShowsIconsOrTheOverflowAndSendsClicks() {
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        ViewGroup icons = a.findViewById(R.id.rn_layout);
        View overflow = a.findViewById(R.id.icon_menu);
        // Two menus give two icons and no overflow. A click on the second icon sends its id to
        // step 1.
        customNav(2);
        assertEquals(2, icons.getChildCount());
        assertEquals(View.GONE, overflow.getVisibility());
        icons.getChildAt(1).performClick();
        assertTrue(page(a, STEP1).contains("event: rn_seven_steps_nav_menu_click {id=2}"));

        // Three menus collapse to one icon plus the overflow. Its popup lists the menus and closes
        // once one is picked.
        customNav(3);
        assertEquals(1, icons.getChildCount());
        assertEquals(View.VISIBLE, overflow.getVisibility());
        overflow.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(tap(popup.getContentView(), "菜单3"));
        assertTrue(page(a, STEP1).contains("event: rn_seven_steps_nav_menu_click {id=3}"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void assistantEventBroadcastsAndShareEventOpensTheDrawer() {
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        // isshow "1" arrives as a boolean true extra, while seriesid stays the string "66".
        pageSends(STEP1, "rn_seven_steps_buy_car_Open_XiaoMi", "isshow", "1", "seriesid", "66");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("Assistant_Action_AI_Float_State", sent.getAction());
        assertTrue(sent.getBooleanExtra("isshow", false));
        assertEquals("66", sent.getStringExtra("seriesid"));

        pageSends(STEP1, SHARE, "title", "七步买车", "contentUrl", "https://m.example/seven", "thumbImg", "https://img.example/s.png");
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_drawer).getVisibility());
        assertTrue(analyticsLogged("event share_event {objecttypeid#1=84"));
    }

    @Test
    public void sharingAddsGoAndContAndRewritesSinaDescription() {
        // Sharing from step 2 adds go and cont to the link. Wechat gives go=2, Sina gives go=0,
        // and cont is 51 in both.
        MainActivity a = start(MainActivity.class, "x://main?currentstep=2&maxstep=2");
        View drawer = a.findViewById(R.id.share_drawer);
        pageSends(STEP2, SHARE, "title", "七步买车", "contentUrl", "https://m.example/seven", "thumbImg", "x");
        assertTrue(tap(drawer, "Wechat"));
        // The shown text is the title, a second line and the link, joined with newlines.
        assertNotNull(textView(drawer, "七步买车\n如何七步买车\nhttps://m.example/seven?go=2&cont=51"));
        assertTrue(analyticsLogged("select share_type {objecttypeid#1=85, objectid#2=, seriesid#3=, specid#4=, sharetype#5=2}"));
        assertTrue(analyticsLogged("success share_return_state {objecttypeid#1=85, objectid#2=, seriesid#3=, specid#4=, sharetype#5=2}"));

        // The share event is sent again so the drawer is open for the second pick.
        pageSends(STEP2, SHARE, "title", "七步买车", "contentUrl", "https://m.example/seven", "thumbImg", "x");
        assertTrue(tap(drawer, "Sina"));
        // For Sina the first line is empty and the description comes from
        // AHShare.generateSinaWBDesc applied to the title. The drawer is gone afterwards.
        assertNotNull(textView(drawer, "\n" + AHShare.generateSinaWBDesc("七步买车") + "\nhttps://m.example/seven?go=0&cont=51"));
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void guideOverlayOpensOnFirstRunClosesOnItsEventAndReopensFromTheIcon() throws Exception {
        // A first run with no step shows the overlay. While it is up, the hint icon is INVISIBLE
        // and step 1 is paused.
        MainActivity a = start(MainActivity.class, "x://main");
        waitForHint(a, View.VISIBLE);
        View icon = ((MainNavBar) a.findViewById(R.id.navbar)).getHintIconView();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertTrue(page(a, STEP1).contains("paused: true"));

        // The shrink event hides the overlay and tells the guide page step 0 of 0. It then shows
        // and enables the icon and resumes step 1.
        pageSends(GUIDE, "rn_seven_steps_buy_car_guide_shrink");
        waitForHint(a, View.GONE);
        assertTrue(page(a, GUIDE).contains("event: rn_seven_steps_buy_car_current_step {current_step=0, max_step=0}"));
        assertTrue(icon.getVisibility() == View.VISIBLE && icon.isEnabled());
        assertTrue(page(a, STEP1).contains("paused: false"));

        assertTrue(icon.performClick());
        waitForHint(a, View.VISIBLE);
        assertTrue(analyticsLogged("event seven_poem_page_top {typeid#1=0}"));

        // a later launch shows the icon, which opens and closes the guide
        a.finish();
        // On a second launch the icon starts visible and enabled, and each click toggles the
        // overlay.
        MainActivity b = start(MainActivity.class, "x://main?currentstep=2&maxstep=4");
        View laterIcon = ((MainNavBar) b.findViewById(R.id.navbar)).getHintIconView();
        assertTrue(laterIcon.getVisibility() == View.VISIBLE && laterIcon.isEnabled());
        assertTrue(laterIcon.performClick());
        waitForHint(b, View.VISIBLE);
        assertTrue(laterIcon.performClick());
        waitForHint(b, View.GONE);
    }

    @Test
    public void backOnTheFirstRunGuideLeavesAtOnce() throws Exception {
        MainActivity a = start(MainActivity.class, "x://main");
        waitForHint(a, View.VISIBLE);
        // Back while the first-run overlay is up finishes the activity at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backFromALaterStepReturnsToStep3ThenPromptsOnceForLogin() throws Exception {
        MainActivity a = start(MainActivity.class, "x://main?currentstep=2&maxstep=3");
        // next_step 5 jumps to index 5, past maxstep. The first back returns to index 2 without
        // leaving.
        pageSends(STEP2, NEXT_STEP, "next_step", "5");
        idle(1000);
        assertEquals(5, tabBar(a).getCurIndex());
        a.onBackPressed();
        idle(100);
        assertEquals(2, tabBar(a).getCurIndex());
        assertFalse(a.isFinishing());

        // The second back shows the login prompt. Its login button starts a login activity for
        // result and dismisses the prompt.
        a.onBackPressed();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(textView(dialog.getWindow().getDecorView(), "登录后可云端同步数据，永久保存"));
        assertTrue(tap(dialog.getWindow().getDecorView(), "立即登录"));
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("login", login.getData().getHost());
        assertEquals("/login", login.getData().getPath());
        assertFalse(dialog.isShowing());

        // The third back finishes. The latest dialog is still the same one, so the prompt appeared
        // only once.
        a.onBackPressed();
        idle(100);
        assertTrue(a.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedLoginResetsTheServerStateAndLeaves() throws Exception {
        // The device id lives in the calbedor_device preferences, so requests carry it. The server
        // starts with maxstep 2 for that device.
        RuntimeEnvironment.getApplication().getSharedPreferences("calbedor_device", Context.MODE_PRIVATE)
                .edit().putString("device_id", "device-001").commit();
        assertEquals(2, serverState("device-001", "").getInt("maxstep"));
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        a.onBackPressed();
        idle(100);
        // Declining the prompt finishes the activity, and the server's maxstep for the device
        // drops to 0 later, hence waitFor.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不了"));
        assertTrue(a.isFinishing());
        waitFor(() -> serverState("device-001", "").getInt("maxstep") == 0);
    }

    @Test
    public void aSignedInUserLeavesAfterFormatStateAndABlockingPageIsAskedFirst() throws Exception {
        signIn("token-zhang", "10001");
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        pageSends(STEP1, BLOCK_EXIT, "event", "0", "step", "0");
        a.onBackPressed();
        idle(100);
        // A blocked back reaches the page as type=0, whereas a parked tab tap earlier gave type=1.
        assertTrue(page(a, STEP1).contains("event: " + BLOCK_EXIT + " {event=1, type=0}"));
        assertFalse(a.isFinishing());
        pageSends(STEP1, BLOCK_EXIT, "event", "2", "step", "0");
        assertTrue(a.isFinishing());
        // A signed-in user gets no login prompt. Once released, the activity finishes and the
        // state reset goes by token.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> serverState("x", "token-zhang").getInt("maxstep") == 0);
    }

    @Test
    public void signedInUserIsBoundAndThePageIsToldAfterLogin() throws Exception {
        signIn("token-zhang", "10001");
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        // bind_user_state reads "0" until the user id is stored after binding.
        waitFor(() -> "10001".equals(MainSPHelper.getString("bind_user_state", "0")));
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only receivers whose class is nested in MainActivity are picked. Each is sent its
            // filter's first action, so the activity reacts as it would after a login.
            if (w.broadcastReceiver.getClass().getEnclosingClass() == MainActivity.class) {
                a.sendBroadcast(new Intent(w.intentFilter.getAction(0)));
            }
        }
        waitFor(() -> page(a, STEP1).contains("event: rn_seven_steps_buy_car_bind_user {user_id=10001}"));
    }

    @Test
    public void wovenOnCreateViewGivesTheFragmentsView() throws Throwable {
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=1");
        // The closure is built over the fragment, an inflater and three nulls. run(null) returns
        // the view produced by onCreateView, checked here by its navbar and tabview.
        Object view = new MainFragment$AjcClosure1(new Object[] {fragment(a), LayoutInflater.from(a), null, null, null})
                .run(null);
        assertTrue(((View) view).findViewById(R.id.navbar) instanceof MainNavBar);
        assertTrue(((View) view).findViewById(R.id.tabview) instanceof MainTabView);
    }

    // The rules the guide rests on.

    @Test
    public void tabsAreReachedUpToTheMaxBelowLimitStepAndAllAtIt() {
        // Below the limit, only tabs up to maxstep are reachable. With maxstep=3 every tab is, so
        // the last tab's tap reaches index 6.
        MainActivity a = start(MainActivity.class, "x://main?currentstep=1&maxstep=2");
        assertFalse(tap(screen(a), "精选"));
        assertEquals(0, tabBar(a).getCurIndex());
        a.finish();
        MainActivity b = start(MainActivity.class, "x://main?currentstep=1&maxstep=3");
        assertTrue(tap(screen(b), "提车"));
        assertEquals(6, tabBar(b).getCurIndex());
        // A tab bar built without a listener still updates its index on switch2Index.
        MainTabBar noListener = new MainTabBar(b, null);
        noListener.switch2Index(4);
        assertEquals(4, noListener.getCurIndex());
    }

    @Test
    public void aFlowStartedAfterStep3LeavesFromALaterStep() {
        signIn("token-zhang", "10001");
        // Starting at index 4, past index 2, a back press for a signed-in user finishes at once
        // rather than returning to index 2.
        MainActivity a = start(MainActivity.class, "x://main?currentstep=5&maxstep=5");
        a.onBackPressed();
        idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void blockExitStepOutOfRangeFallsBackToTheCurrentStepAndOnlyThatStepReleases() {
        MainActivity a = start(MainActivity.class, "x://main?currentstep=2&maxstep=2");
        // Step 9 is out of range, so the block index falls back to the current index 1. A release
        // naming step 0 leaves the parked switch in place, and only step 1 lets it through to
        // index 0.
        pageSends(STEP2, BLOCK_EXIT, "event", "0", "step", "9");
        assertEquals(1, fragment(a).getBlockExitIndex());
        tap(screen(a), "意向");
        pageSends(STEP2, BLOCK_EXIT, "event", "2", "step", "0");
        assertEquals(1, tabBar(a).getCurIndex());
        pageSends(STEP2, BLOCK_EXIT, "event", "2", "step", "1");
        assertEquals(0, tabBar(a).getCurIndex());
    }
}
