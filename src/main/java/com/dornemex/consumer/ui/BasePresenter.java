/*
 * Ties a presenter's RxJava work to its view. subscribe marks the cache dirty, clears the
 * unsubscribed flag and starts loadData, while unsubscribe sets the flag and clears all tracked
 * subscriptions.
 */
package com.dornemex.consumer.ui;

import androidx.annotation.NonNull;

import com.dornemex.core.utils.LogUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {

    @NonNull
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean unsubscribed;
    public boolean cacheIsDirty = false;

    public void subscribe() {
        LogUtils.d(this.getClass().getSimpleName(), "subscribe");
        cacheIsDirty = true;
        unsubscribed = false;
        loadData();
    }

    public void unsubscribe() {
        LogUtils.d(this.getClass().getSimpleName(), "unsubscribe");
        unsubscribed = true;
        // clear unsubscribes every tracked subscription but leaves the composite usable, so a
        // later subscribe can add new ones.
        subscriptions.clear();
    }

    public boolean isUnsubscribe() {
        return unsubscribed;
    }

    protected abstract void loadData();

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void removeSubscription(Subscription subscription) {
        subscriptions.remove(subscription);
    }

}
