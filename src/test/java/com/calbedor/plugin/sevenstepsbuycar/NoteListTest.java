/*
 * Opens the step 5 note list for a signed-in user and a spec, then checks the grid. The grid has
 * one header and one column per note plus an add cell, with rows matching the left labels in
 * height. It also checks the cap of nine notes, retry after failure, closing notes, editor links,
 * calling and review. open signs in before start, and loaded waits for the error view to hide.
 * click waits past a double-click guard, online toggles the shadow network, and serverNotes reads
 * the server directly.
 */
package com.calbedor.plugin.sevenstepsbuycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.plugin.sevenstepsbuycar.step5.activity.Step5NoteListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.MobileApiServer;

/** The step 5 note list of token-zhang (spec 1001: notes 1-3; spec 1002: 10 notes). */
public class NoteListTest extends PluginTest {

    /**
     * Left-column labels in row order. The first five pair with the cell ids used in the alignment
     * test.
     */
    private static final String[] LABELS = {"报价", "提车时间", "车型", "赠品", "备注", "点评"};

    private Step5NoteListActivity open(String token, String query) {
        // token-zhang maps to user 10001, and every other token maps to 10002.
        signIn(token, "token-zhang".equals(token) ? "10001" : "10002");
        return start(Step5NoteListActivity.class, "x://notes?" + query);
    }

    private static void loaded(final Activity a) throws Exception {
        // Loading counts as done once the error view is GONE. idle(100) then lets layout run so
        // heights are measured.
        waitFor(() -> a.findViewById(R.id.step_5_error_view).getVisibility() == View.GONE);
        idle(100);
    }

    private static boolean shown(Activity a, String text) {
        return textView(a.getWindow().getDecorView(), text) != null;
    }

    /** The view with that id in child i (a header or a column) of the container. */
    private static View in(Activity a, int container, int i, int id) {
        // Child i holds one note's header or column, and findViewById searches only inside it.
        return ((ViewGroup) a.findViewById(container)).getChildAt(i).findViewById(id);
    }

    private static int count(Activity a, int container) {
        return ((ViewGroup) a.findViewById(container)).getChildCount();
    }

    /** Clicks past ClickUtil's double-click guard, whatever the last click of an earlier test. */
    private static void click(View view) {
        // This call records a click time, and the 600 ms wait that follows makes the real click
        // not count as fast.
        ClickUtil.isFastDoubleClick();
        idle(600);
        assertTrue(view.performClick());
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private NetworkInfo network;

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline saves the active NetworkInfo before clearing it, and going online restores
        // what was saved. online(true) without an earlier online(false) in the same test therefore
        // sets null.
        network = on ? network : cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private String serverNotes(String specid) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort()
                + "/buy/getallnotedata?userid=10001&specid=" + specid).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listShowsAColumnPerNoteWithRowsAlignedToTheLabels() throws Exception {
        Step5NoteListActivity a = open("token-zhang", "specid=1001");
        loaded(a);
        // Three notes give four headers and four columns; the extra header is the add cell.
        assertEquals(4, count(a, R.id.step_5_top_navigation_container));
        assertTrue(shown(a, "北京云帆亚运村4S店"));
        assertTrue(shown(a, "廊坊云帆汽车销售服务店"));
        assertEquals(4, count(a, R.id.step_5_middle_container));
        int[] cells = {R.id.middle_item_price_container, R.id.middle_item_time, R.id.step_5_middle_content_item_model,
                R.id.step_5_middle_content_item_gift, R.id.step_5_middle_content_item_remark};
        for (int row = 0; row < cells.length; row++) {
            int label = textView(a.getWindow().getDecorView(), LABELS[row]).getHeight();
            for (int col = 0; col < 3; col++) {
                // Each of the three note columns must match its label's height, row by row.
                assertEquals(LABELS[row], label, in(a, R.id.step_5_middle_container, col, cells[row]).getHeight());
            }
        }
        assertTrue(shown(a, LABELS[5]));
    }

    @Test
    public void tallestCellSetsItsRowHeight() throws Exception {
        Path data = Files.createTempFile("notes", ".json");
        // Two notes for spec 7 are written, and the first remark has three lines.
        Files.write(data, ("{\"notes\":[{\"id\":1,\"userid\":10001,\"specid\":7,\"remark\":\"a\\nb\\nc\"},"
                + "{\"id\":2,\"userid\":10001,\"specid\":7,\"remark\":\"d\"}]}").getBytes(StandardCharsets.UTF_8));
        server.stop();
        // Port 0 lets the restarted server take a free port, so the API property must be reset to
        // it.
        server = MobileApiServer.start(0, data.toString());
        Files.delete(data);
        System.setProperty("sevensteps.api", "http://127.0.0.1:" + server.getPort());
        Step5NoteListActivity a = open("token-zhang", "specid=7");
        loaded(a);
        int remark = textView(a.getWindow().getDecorView(), "备注").getHeight();
        // The three-line remark makes that row taller than the model row. Both columns take the
        // taller height, including column 1, whose remark has a single line.
        assertTrue(remark > textView(a.getWindow().getDecorView(), "车型").getHeight());
        assertEquals(remark, in(a, R.id.step_5_middle_container, 0, R.id.step_5_middle_content_item_remark).getHeight());
        assertEquals(remark, in(a, R.id.step_5_middle_container, 1, R.id.step_5_middle_content_item_remark).getHeight());
    }

    @Test
    public void atMostNineNotesShownWithOneToastAndNoAddingAtNine() throws Exception {
        // Ten notes give ten headers and columns: nine notes plus the add cell. One note is left
        // out and a single toast appears.
        Step5NoteListActivity a = open("token-zhang", "specid=1002");
        loaded(a);
        assertEquals(10, count(a, R.id.step_5_top_navigation_container));
        assertEquals(10, count(a, R.id.step_5_middle_container));
        assertFalse(shown(a, "北京云帆石景山店"));
        assertTrue(ShadowToast.showedToast("记录过多,可删除不必要的经销商"));
        int toasts = ShadowToast.shownToastCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        loaded(a);
        // Pausing and resuming reloads, but the toast is not shown again.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Closing the first note lets the held-back note in. The grid is full again, so the add
        // cell at index 9 only toasts and starts nothing.
        click(in(a, R.id.step_5_top_navigation_container, 0, R.id.step_5_top_navigation_item_close));
        idle(100);
        assertTrue(shown(a, "北京云帆石景山店"));
        click(in(a, R.id.step_5_top_navigation_container, 9, R.id.step_5_top_navigation_empty_item_add));
        assertEquals("最多保存9条记", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void noNotesShowsTheEmptyGridWithTheAddCell() throws Exception {
        // token-li has no notes here, so only the add cell is shown, and it opens rninsidebrowser.
        Step5NoteListActivity a = open("token-li", "specid=1001");
        loaded(a);
        assertEquals(1, count(a, R.id.step_5_top_navigation_container));
        click(in(a, R.id.step_5_top_navigation_container, 0, R.id.step_5_top_navigation_empty_item_add));
        assertEquals("rninsidebrowser", started(a).getData().getHost());
    }

    @Test
    public void dealerIdsGoToAnalyticsCommaJoinedOrEmpty() throws Exception {
        loaded(open("token-zhang", "specid=1001&seriesid=520"));
        // Dealer ids are joined with commas, and the list is empty when there are no notes.
        assertTrue(analyticsLogged("pv seven_poem_store_car_note {seriesid#1=520, specid#2=1001, dlr#3=2001,2002,2003}"));
        open("token-li", "specid=1001");
        waitFor(() -> analyticsLogged("dlr#3=}"));
    }

    @Test
    public void offlineOrFailedLoadShowsRetryThatReloads() throws Exception {
        online(false);
        Step5NoteListActivity a = open("token-zhang", "specid=1001");
        View error = a.findViewById(R.id.step_5_error_view);
        assertTrue(shown(a, "加载失败，点击重试"));
        online(true);
        // Port 1 makes the retry's request fail. The retry text hides at once and comes back after
        // the failure.
        System.setProperty("sevensteps.api", "http://127.0.0.1:1");
        error.performClick();
        assertFalse(shown(a, "加载失败，点击重试"));
        waitFor(() -> shown(a, "加载失败，点击重试"));
        System.setProperty("sevensteps.api", "http://127.0.0.1:" + server.getPort());
        error.performClick();
        loaded(a);
        assertTrue(shown(a, "北京云帆亚运村4S店"));
    }

    @Test
    public void closeRemovesTheNoteAtOnceAndOnTheServer() throws Exception {
        final Step5NoteListActivity a = open("token-zhang", "specid=1001");
        loaded(a);
        click(in(a, R.id.step_5_top_navigation_container, 0, R.id.step_5_top_navigation_item_close));
        // The header goes at once, leaving 3. On the server, id 1 disappears while id 2 stays. The
        // trailing comma keeps "id":1 from matching ids such as 10.
        assertFalse(shown(a, "北京云帆亚运村4S店"));
        assertEquals(3, count(a, R.id.step_5_top_navigation_container));
        waitFor(() -> !serverNotes("1001").contains("\"id\":1,"));
        assertTrue(serverNotes("1001").contains("\"id\":2,"));
    }

    @Test
    public void closeOfflineShowsTheNetworkError() throws Exception {
        Step5NoteListActivity a = open("token-zhang", "specid=1001");
        loaded(a);
        // Going offline after the load makes a close show the network error toast.
        online(false);
        click(in(a, R.id.step_5_top_navigation_container, 0, R.id.step_5_top_navigation_item_close));
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAndEditOpenTheNoteEditor() throws Exception {
        Step5NoteListActivity a = open("token-zhang",
                "specid=1001&specname=S5&seriesid=520&seriesname=%E4%BA%91&brandid=7");
        loaded(a);
        // Both links carry the launch query in the same order, with seriesname still
        // percent-encoded. Add uses id=0, and editing column 1 uses that note's id, 2.
        String page = "&specid=1001&specname=S5&seriesid=520&seriesname=%E4%BA%91&brandid=7";
        click(in(a, R.id.step_5_top_navigation_container, 3, R.id.step_5_top_navigation_empty_item_add));
        Uri add = started(a).getData();
        assertEquals("rninsidebrowser", add.getHost());
        assertEquals("rn://SevenStepsBuyCar_Step5/Step5NoteAdd?id=0" + page, add.getQueryParameter("url"));
        click(in(a, R.id.step_5_top_navigation_container, 1, R.id.step_5_top_navigation_item_edit));
        assertEquals("rn://SevenStepsBuyCar_Step5/Step5NoteAdd?id=2" + page, started(a).getData().getQueryParameter("url"));
    }

    @Test
    public void askPriceCallsAfterPermissionAndCommentOpensReview() throws Exception {
        Step5NoteListActivity a = open("token-zhang", "specid=1001");
        loaded(a);
        click(in(a, R.id.step_5_middle_container, 0, R.id.middle_item_ask_price));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫"));
        Intent call = started(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://010-64881234", call.getDataString());

        click(in(a, R.id.step_5_middle_container, 0, R.id.step_5_middle_content_item_comment));
        // The comment cell opens insidebrowser with the note's comment link as url.
        Intent review = started(a);
        assertEquals("insidebrowser", review.getData().getHost());
        assertEquals("https://dealer.example.com/comment?dealerid=2001", review.getData().getQueryParameter("url"));
    }

    @Test
    public void deniedCallShowsToastAndSettingsOnlyWhenAlwaysDenied() throws Exception {
        Step5NoteListActivity a = open("token-zhang", "specid=1001");
        loaded(a);
        View ask = in(a, R.id.step_5_middle_container, 0, R.id.middle_item_ask_price);
        click(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // Denial with no rationale flag set shows the toast and opens this package's app details
        // settings.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        assertEquals("请开启电话权限", ShadowToast.getTextOfLatestToast());
        Intent settings = started(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        ShadowToast.reset();
        shadowOf(a).clearNextStartedActivities();
        // With the rationale flag set, a dialog comes first. Cancelling it shows the toast but
        // opens no settings.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        click(ask);
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertEquals("请开启电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void noteFieldsStyleTheirColumn() throws Exception {
        Step5NoteListActivity a = open("token-zhang", "specid=1001");
        loaded(a);
        // Columns 0 and 1 differ in price colour and comment text.
        assertEquals(0xFFF9712C, ((TextView) in(a, R.id.step_5_middle_container, 0, R.id.middle_item_price)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) in(a, R.id.step_5_middle_container, 1, R.id.middle_item_price)).getCurrentTextColor());
        assertEquals("点评经销商", ((TextView) in(a, R.id.step_5_middle_container, 0, R.id.step_5_middle_content_item_comment)).getText());
        assertEquals("已点评", ((TextView) in(a, R.id.step_5_middle_container, 1, R.id.step_5_middle_content_item_comment)).getText());
        // Column 2 has no phone: its ask-price text takes another colour and its click is not
        // handled, so no permission is requested.
        TextView noPhone = (TextView) in(a, R.id.step_5_middle_container, 2, R.id.middle_item_ask_price);
        assertEquals(0x802873FF, noPhone.getCurrentTextColor());
        assertFalse(noPhone.performClick());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }
}
