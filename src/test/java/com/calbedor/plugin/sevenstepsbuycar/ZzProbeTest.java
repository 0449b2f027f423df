package com.calbedor.plugin.sevenstepsbuycar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.plugin.sevenstepsbuycar.step5.activity.Step5NoteListActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

public class ZzProbeTest extends PluginTest {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.hasOnClickListeners() ? " CLICK" : "");
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void probe() throws Exception {
        System.out.println("MODE " + ConfigurationRegistry.get(GraphicsMode.Mode.class));
        signIn("token-zhang", "10001");
        final Step5NoteListActivity a = start(Step5NoteListActivity.class, "x://n?specid=1001&seriesid=520&brandid=7&specname=S5&seriesname=%E4%BA%91");
        waitFor(() -> a.findViewById(R.id.step_5_error_view).getVisibility() == View.GONE);
        idle(500);
        dump(a.getWindow().getDecorView(), "");
    }
}
