// Stand-in for the React Native event bridge's listener.
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

public interface IRNEventListener {
    void onReceiveEvent(String eventName, Bundle params);
}
