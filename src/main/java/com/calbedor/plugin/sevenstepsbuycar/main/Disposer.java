/*
 * Base for URI handlers; both execute overloads return an empty string unless a subclass overrides
 * them.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.net.Uri;

public abstract class Disposer {


    public String execute(Uri uri) {
        return "";
    }

    public String execute(int scene, Uri uri) {
        return "";
    }


}
