// Stand-in for the host app library's base Application.
package com.calbedor.mainlib.core;

import android.app.Application;

public class AHBaseApplication extends Application {
}
