/*
 * Creates RxJava observables from an emitter callback using BackpressureMode NONE, so emissions
 * get no buffering or dropping.
 */
package com.dornemex.core.data.utils;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class HBObservable {

    public static <T> Observable<T> createDefaultObservable(Action1<Emitter<T>> action1) {
        return Observable.create(action1, Emitter.BackpressureMode.NONE);
    }
}
