package com.calbedor.plugin.sevenstepsbuycar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.plugin.sevenstepsbuycar.main.MainFragment;
import com.calbedor.plugin.sevenstepsbuycar.main.MainSPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.MobileApiServer;

/**
 * Runs the plug-in in Robolectric against the replacement server (stubs/), started afresh for each
 * test from its data file. Settings and the plug-in's own preferences are reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {

    protected MobileApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = MobileApiServer.start(0, "stubs/data/mobile-api.json");
        System.setProperty("sevensteps.api", "http://127.0.0.1:" + server.getPort());
        // MainSPHelper keeps the preferences of the first test's application.
        Field prefs = MainSPHelper.class.getDeclaredField("mSharedPreferences");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.get(null)).edit().clear().commit();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("sevensteps.api");
        System.clearProperty("sevensteps.user.token");
        System.clearProperty("sevensteps.user.id");
        MainFragment.plan = "B";
    }

    protected static void signIn(String token, String id) {
        System.setProperty("sevensteps.user.token", token);
        System.setProperty("sevensteps.user.id", id);
    }

    protected <T extends Activity> T start(Class<T> screen, String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        idle(100);
        return activity;
    }

    /** Runs the main looper for the given time of its clock. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: network answers come from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** A page of the given RN module sends an event, as its JS would, with string parameters. */
    protected static void pageSends(String module, String event, String... keysAndValues) {
        Bundle params = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        AHRNEventManger.getInstance().dispatchFromModule(module, event, params);
        idle(100);
    }

    /** What the stand-in page of the given module shows; "" while it has no view. */
    protected static String page(FragmentActivity activity, String module) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AHCommRNFragment && fragment.getView() != null
                    && Uri.parse(fragment.getArguments().getString("rnUrl")).getHost().equals(module)) {
                return ((TextView) fragment.getView()).getText().toString();
            }
        }
        return "";
    }

    protected static boolean analyticsLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmsAnalytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The view with this text, or null. */
    protected static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with this text, or the nearest parent that takes clicks. */
    protected static boolean tap(View root, String text) {
        View view = textView(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        boolean clicked = view != null && view.performClick();
        idle(100);
        return clicked;
    }
}
