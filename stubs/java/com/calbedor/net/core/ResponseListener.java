// Working replacement for the host app's network library callback (com.calbedor.net.core.ResponseListener).
package com.calbedor.net.core;

import android.util.Log;

import com.calbedor.net.error.AHError;

public abstract class ResponseListener<T> {

    public abstract void onReceiveData(T data, EDataFrom from, Object tag);

    public void onFailure(AHError error, Object tag) {
        Log.w("ResponseListener", "request failed: " + error.message, error.exception);
    }
}
