/*
 * Holds the endpoint addresses for deleting a note and for fetching all notes, used by the step-5
 * servants.
 */
package com.calbedor.plugin.sevenstepsbuycar.step5.constant;

public interface UrlConstant {
    String STEP_5_DELETE_NOTE_DATA = "https://mobile.app.example/buycar5step_v9.0.5/buy/deletenotedata";
    String STEP_5_GET_ALL_NOTE_DATA = "https://mobile.app.example/buycar5step_v9.0.5/buy/getallnotedata";
}
