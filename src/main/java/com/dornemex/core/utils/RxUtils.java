package com.dornemex.core.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Transformers that set where an Observable does its work (subscribeOn) and where its results
 * are delivered (observeOn).
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Work on the io pool, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applyIoMainSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn only picks where the subscription starts. A source that emits from
                // its own thread keeps that thread until observeOn.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Work on the computation pool, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applyComputationMainSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // The computation pool has as many threads as cores, so blocking calls belong on
                // io instead.
                return observable.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Work and results both on the io pool.
     */
    public static <T> Observable.Transformer<T, T> applyIOSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // observeOn adds a hop: results arrive in order on an io worker of their own,
                // apart from the work.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    /**
     * Work and results both on the computation pool.
     */
    public static <T> Observable.Transformer<T, T> applyComputationSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.computation());
            }
        };
    }

    /**
     * Subscribe and deliver on the main thread, for sources such as view clicks that must be
     * subscribed to there.
     */
    public static <T> Observable.Transformer<T, T> applyUISchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // On the main thread observeOn posts each item to the looper, so items arrive
                // after the current message, never inline.
                return observable.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
