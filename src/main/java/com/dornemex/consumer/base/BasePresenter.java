package com.dornemex.consumer.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<T> {

	private T view;
	/**
	 * One container for the presenter's whole life; clear(), not unsubscribe(), keeps it reusable
	 * after detach.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	/**
	 * Add a subscription that is cleared when detachView() is called.
	 * @param subscription - Observable Subscription.
	 */
	protected void addSubscription(Subscription subscription) {
		subscriptions.add(subscription);
	}

	protected void attachView(T view) {
		this.view = view;
	}
	/**
	 * Dropping the view before clearing means callbacks that race the clear see isViewAttached()
	 * false.
	 */
	public void detachView() {
		this.view = null;
		subscriptions.clear();
	}

	public boolean isViewAttached() {
		return view != null;
	}

	public T getView() {
		return view;
	}
}
