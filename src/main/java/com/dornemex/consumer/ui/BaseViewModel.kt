/*
 * Collects Rx subscriptions through addSubscription in one CompositeSubscription and unsubscribes
 * them all in onCleared when the ViewModel is discarded; RxJava then unsubscribes anything added
 * later at once.
 */
package com.dornemex.consumer.ui

import androidx.lifecycle.ViewModel
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseViewModel() : ViewModel() {

    private val compositeSubscription: CompositeSubscription = CompositeSubscription()

    protected val subscriptions: CompositeSubscription
        get() = compositeSubscription

    protected fun addSubscription(vararg subscriptions: Subscription) {

        compositeSubscription.addAll(*subscriptions)
    }

    public override fun onCleared() {
        super.onCleared()

        compositeSubscription.unsubscribe()
    }
}
