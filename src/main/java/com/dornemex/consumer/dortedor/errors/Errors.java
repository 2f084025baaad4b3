/*
 * Builds Rx error callbacks that log a Throwable under a given tag, with the option of running an
 * action first.
 */
package com.dornemex.consumer.dortedor.errors;

import com.dornemex.core.utils.LogUtils;

import rx.functions.Action1;

public final class Errors {
    public interface PostActions {
        void execute();
    }

    public static Action1<Throwable> handler(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.e(tag, throwable);
            }
        };
    }

    public static Action1<Throwable> handler(final String tag, final PostActions postActions) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The action runs before logging, so if it throws, the error is not logged.
                postActions.execute();
                handler(tag).call(throwable);
            }
        };
    }
}
