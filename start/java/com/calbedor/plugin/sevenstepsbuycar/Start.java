/*
 * Opens one screen in Robolectric and dumps what it shows. start picks Step5NoteListActivity when
 * the screen property is notes and MainActivity otherwise, and passes the optional uri property as
 * the intent data. It then advances the main looper in steps while giving other threads real time
 * to answer. After that it prints the visible texts of the window, of a dialog still showing and
 * of the latest toast, and saves the decor view as a PNG. main is the command-line entry: it
 * clears empty system properties so start falls back to its defaults, runs the test through
 * JUnitCore and exits with 0 or 1.
 */
package com.calbedor.plugin.sevenstepsbuycar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.sevenstepsbuycar.main.MainActivity;
import com.calbedor.plugin.sevenstepsbuycar.step5.activity.Step5NoteListActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens one screen (-Dscreen=main or notes, with its launch URI in -Duri) in Robolectric,
 * lets it run for a few seconds, then prints the texts it shows and saves a PNG of it (-Dpng).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Any value other than notes, including an unset property, opens MainActivity.
        boolean notes = "notes".equals(System.getProperty("screen"));
        Class<? extends Activity> screen = notes ? Step5NoteListActivity.class : MainActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The 40 rounds advance the looper clock by 4 s in all (40 × 100 ms) and sleep about 2 s
        // of real time (40 × 50 ms). This lets network answers from other threads arrive and the
        // work they post run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("== " + screen.getSimpleName() + " " + uri);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Only the latest dialog is checked, and only while it is still showing; earlier dialogs
        // are not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is 0. NATIVE graphics mode lets draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "screen.png");
        // Without -Dpng the file is screen.png in the working directory; PNG is lossless, so the
        // quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== png: " + png);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the others are printed in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        // The pom passes every setting; an empty one counts as unset.
        for (String name : System.getProperties().stringPropertyNames()) {
            // Clearing rather than keeping "" lets getProperty("png", "screen.png") and
            // getProperty("uri", "") fall back to their defaults; an empty png would otherwise
            // name no file. stringPropertyNames returns a copy, so clearing inside the loop is
            // allowed.
            if (System.getProperty(name).isEmpty()) {
                System.clearProperty(name);
            }
        }
        // runClasses honours @RunWith, so start runs inside Robolectric; each failure's stack
        // trace is printed and the exit code is 1 if any failed.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
