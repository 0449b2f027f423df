/*
 * Groups string keys as interface constants, which are implicitly public static final: three share
 * keys, two note event names, and four parameter keys whose values are the strings shown.
 */
package com.calbedor.plugin.sevenstepsbuycar.constant;

public interface UMSContant {

    String SHARE_EVENT = "share_event";
    String SHARE_TYPE = "share_type";
    String SHARE_RETURN_STATE = "share_return_state";

    String SEVEN_POEM_STORE_CAR_NOTE = "seven_poem_store_car_note";
    String SEVEN_POEM_STORE_NOTE_MODULE = "seven_poem_store_note_module";
    String SERIES_ID = "seriesid";
    String SPEC_ID = "specid";
    String DLR = "dlr";
    String TYPE_ID = "typeid";
}
