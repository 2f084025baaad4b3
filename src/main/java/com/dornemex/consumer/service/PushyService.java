/*
 * Wraps Pushy device registration and topic subscription in RxJava Observables built by
 * HBObservable. Each Observable calls Pushy in its emitter lambda, emits one value, and completes.
 * Registration failures end the stream with an error. Subscribe and unsubscribe failures are only
 * logged, and those streams still emit true.
 */
package com.dornemex.consumer.service;

import android.content.Context;

import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.utils.LogUtils;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

import rx.Emitter;
import rx.Observable;
import rx.exceptions.Exceptions;

public class PushyService {

    private static final String TAG = PushyService.class.getSimpleName();

    public static Observable<String> registerPushy(Context context) {
        return HBObservable.createDefaultObservable(emitter -> registerInBackground(context, emitter));
    }

    private static void registerInBackground(Context context, Emitter emitter) {
        String deviceToken;
        try {
            // Register the device for notifications
            deviceToken = Pushy.register(context);
        } catch (PushyException exc) {
            // Exceptions.propagate wraps the checked PushyException in an unchecked exception so
            // it can leave the lambda. No token is emitted and the lines below do not run.
            throw Exceptions.propagate(exc);
        }

        // Logging
        RemoteLogger.getInstance().log("pushy", "[DeviceToken][Registered]: " + deviceToken);

        // Emits exactly one token and then completes.
        emitter.onNext(deviceToken);
        emitter.onCompleted();
    }

    public static Observable<Boolean> subscribePushyTopicObs(Context context, String topic) {
        return HBObservable.createDefaultObservable(emitter -> subscribeInBackground(topic, context, emitter));
    }

    private static void subscribeInBackground(String topic, Context context, Emitter emitter) {
        try {
            Pushy.subscribe(topic, context);
        } catch (PushyException exc) {
            // The error is only logged. The code below still emits true and completes, so
            // subscribers cannot tell that the subscription failed.
            LogUtils.e(TAG, exc);
        }

        emitter.onNext(true);
        emitter.onCompleted();
    }

    public static Observable<Boolean> unsubscribePushyTopicObs(Context context, String topic) {
        return HBObservable.createDefaultObservable(emitter -> unsubscribeInBackground(topic, context, emitter));
    }

    private static void unsubscribeInBackground(String topic, Context context, Emitter emitter) {
        try {
            Pushy.unsubscribe(topic, context);
        } catch (PushyException exc) {
            LogUtils.e(TAG, exc);
        }

        // As with subscribing, true is emitted even when Pushy threw.
        emitter.onNext(true);
        emitter.onCompleted();
    }


}
