/*
 * Base callback for network results: subclasses handle a response with its headers and bundle, and
 * handle an error.
 */
package com.dornemex.core.network.listener;

import android.os.Bundle;

import com.dornemex.core.network.HBError;

import java.util.HashMap;

public abstract class NetworkResponseListener<T> {

    /**
     * Headers and bundle are dropped, so subclasses that only override the one-argument onError
     * still receive these errors.
     */
    public void onError(HBError error, HashMap<String, String> responseHeaders, Bundle bundle) {
        onError(error);
    }

    public abstract void handleResponse(HashMap<String, String> responseHeaders, T response, Bundle bundle);
    public abstract void onError(HBError error);
}
