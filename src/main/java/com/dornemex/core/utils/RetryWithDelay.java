package com.dornemex.core.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Usable with Observable.retryWhen. Each failure that is under maxRetries and passes the condition
 * resubscribes after the delay. Otherwise the error is passed downstream.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delay;
    private final TimeUnit delayUnit;
    private ShouldRetryWithCondition retryCondition;
    /**
     * The count is never reset, so one instance allows maxRetries retries in total across every
     * subscription that shares it.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayInSeconds, TimeUnit delayUnit, ShouldRetryWithCondition retryCondition) {
        this.maxRetries = maxRetries;
        // Despite the parameter name, the unit is delayUnit, not always seconds.
        this.delay = delayInSeconds;
        this.delayUnit = delayUnit;
        this.retryCount = 0;
        this.retryCondition = retryCondition;
    }

    /**
     * Whether retry condition is met
     */
    public interface ShouldRetryWithCondition {
        /**
         * @param throwable throwable being caught
         * @return true if the retry should go on.
         */
        boolean shouldRetry(Throwable throwable);
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // A null condition retries on any error.
                        if (retryCount < maxRetries && (retryCondition == null || retryCondition.shouldRetry(throwable))) {
                            retryCount++;
                            // When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            return Observable.timer(delay, delayUnit);
                        }
                        // Max retries hit or condition not met. Just pass the error along.
                        return Observable.error(throwable);
                    }
                });
    }
}
