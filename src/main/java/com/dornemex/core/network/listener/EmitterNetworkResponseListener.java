/*
 * Adapts network callbacks to an RxJava Emitter: a response is emitted once and then completes,
 * and an error is passed to onError. Headers and bundle are dropped, and the inherited
 * three-argument onError forwards here.
 */
package com.dornemex.core.network.listener;

import android.os.Bundle;

import com.dornemex.core.network.HBError;

import java.util.HashMap;

import rx.Emitter;

public class EmitterNetworkResponseListener<T> extends NetworkResponseListener<T> {

    private final Emitter<? super T> emitter;

    public EmitterNetworkResponseListener(Emitter<? super T> emitter) {
        this.emitter = emitter;
    }

    @Override public void handleResponse(HashMap<String, String> responseHeaders, T response, Bundle bundle) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override public void onError(HBError error) {
        emitter.onError(error);
    }
}
