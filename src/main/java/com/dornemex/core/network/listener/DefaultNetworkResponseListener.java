/*
 * Adapts network callbacks to an RxJava Subscriber: a response becomes one onNext followed by
 * onCompleted, and an error goes to onError. Headers and bundle are dropped, and the inherited
 * three-argument onError also ends up here.
 */
package com.dornemex.core.network.listener;

import android.os.Bundle;

import com.dornemex.core.network.HBError;

import java.util.HashMap;

import rx.Subscriber;

public class DefaultNetworkResponseListener<T> extends NetworkResponseListener<T> {

    private final Subscriber<? super T> subscriber;

    public DefaultNetworkResponseListener(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    @Override public void handleResponse(HashMap<String, String> responseHeaders, T response, Bundle bundle) {
        subscriber.onNext(response);
        subscriber.onCompleted();
    }

    @Override public void onError(HBError error) {
        subscriber.onError(error);
    }
}
