/*
 * Checks the bind-state provider through ContentResolver.getType: ask builds a content URI under
 * the sevenstepsbuycar authority and parses the returned string as JSON, and state asserts
 * returnCode 0 before reading result.state. Each test starts after PluginTest has cleared the
 * plug-in's preferences and started a fresh server.
 */
package com.calbedor.plugin.sevenstepsbuycar;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The bind-state provider, reached through ContentResolver.getType as the manifest registers it. */
public class ProviderTest extends PluginTest {

    /**
     * getType serves as the query channel here, so the answer must be JSON text; anything else
     * makes the JSONObject constructor throw and the test fail.
     */
    private static JSONObject ask(String path) throws Exception {
        String answer = RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://sevenstepsbuycar/" + path));
        return new JSONObject(answer);
    }

    private static String state() throws Exception {
        JSONObject answer = ask("getbinduserstate");
        assertEquals(0, answer.getInt("returnCode"));
        return answer.getJSONObject("result").getString("state");
    }

    @Test
    public void setStoresTheStateThatGetAnswers() throws Exception {
        assertEquals(0, ask("setbinduserstate?state=2").getInt("returnCode"));
        assertEquals("2", state());
    }

    @Test
    public void noStateIsZero() throws Exception {
        assertEquals("0", state());
        ask("setbinduserstate?state=1");
        // An empty state value must reset the stored state: after state=1, sending state= brings
        // the read back to "0".
        ask("setbinduserstate?state=");
        assertEquals("0", state());
    }

    @Test
    public void otherPathsAnswerMinusOne() throws Exception {
        // A path without the get or set prefix must be refused with -1 and must leave the state at
        // its starting "0".
        assertEquals(-1, ask("binduserstate?state=1").getInt("returnCode"));
        assertEquals("0", state());
    }
}
