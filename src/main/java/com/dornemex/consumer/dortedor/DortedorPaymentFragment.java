/*
 * Starts a purchase of the current session's service cart as soon as the fragment's view exists,
 * then reports the result. An emitted response tells the listener that the payment was authorized.
 * An error is logged and, when the fragment can still show UI, displayed in a server error dialog.
 * The subscription is kept in a list that onViewCreated creates and onDestroy clears, so onDestroy
 * depends on onViewCreated having run first.
 */
package com.dornemex.consumer.dortedor;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.BasePaymentFragment;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * Checkout with Dortedor.
 */
public class DortedorPaymentFragment extends BasePaymentFragment {

    private SubscriptionList subscriptions;

    public static DortedorPaymentFragment getInstance() {
        return new DortedorPaymentFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before subscribeToPurchase runs, because that method adds its subscription to
        // this list.
        this.subscriptions = new SubscriptionList();
        subscribeToPurchase();
    }

    private void subscribeToPurchase(){
        Subscription sub = createPurchaseObservable().subscribe(new Action1<Response>() {
            @Override
            public void call(Response response) {
                // The response content is not inspected; any emitted Response counts as an
                // authorized payment.
                notifyPaymentAuthorized();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleServerError(throwable);
            }
        });
        subscriptions.add(sub);
    }

    private void notifyPaymentAuthorized() {
        listener.onPaymentAuthorized();
    }

    private Observable<Response> createPurchaseObservable(){
        return ApplicationEx.getInstance().getNetworkService()
                .getDortedorCheckoutService()
                .purchaseAsync(Session.getInstance().getServiceCartToken());
    }

    private void handleServerError(Throwable e) {
        LogUtils.e(TAG, e);
        if (!isSafe()) { return; }
        DialogUtils.showErrorFromServerDialog(getContext(), e);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the pending purchase so that neither callback runs after the fragment is
        // destroyed.
        this.subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dortedor_payment;
    }
}
