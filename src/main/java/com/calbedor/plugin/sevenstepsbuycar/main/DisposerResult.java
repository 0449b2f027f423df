/*
 * Builds the JSON reply string for disposers. returnCode and message are written on every call,
 * and result is written only when it is non-null. For example, (0, "", {}) formats as
 * {"returnCode":0,"message":"","result":{}}.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import org.json.JSONObject;

public class DisposerResult {

    private int returnCode = 0;
    private String message;
    private JSONObject result;

    public DisposerResult(int returncode, String message, JSONObject result) {
        this.returnCode = returncode;
        this.message = message;
        this.result = result;
    }

    /**
     * Leaves result null, so format omits the result key.
     */
    public DisposerResult(int returncode, String message) {
        this.returnCode = returncode;
        this.message = message;

    }

    public String format() {

        JSONObject json = new JSONObject();
        try {
            json.put("returnCode", returnCode);
            json.put("message", message);
            if (result != null) {
                json.put("result", result);
            }
        } catch (Exception e) {

        }

        // If a put throws, the empty catch lets this return whatever fields were added before the
        // failure.
        return json.toString();
    }
}
