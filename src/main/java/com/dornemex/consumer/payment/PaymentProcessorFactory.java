/*
 * Picks how payment is taken: either a PaymentProcessor for a gateway name, or the fragment that
 * collects payment for a chosen method. Non-card methods get their fragment at once, wrapped in
 * Observable.just. For "credit_card", the gateway comes from the caller or is fetched from
 * MultipleGatewayService. Any fetch error becomes null, delivery switches to the main thread, and
 * createFragmentForGateway builds either a Stripe fragment or a generic one. A missing gateway
 * name ends the stream with an IllegalStateException after logging it remotely.
 */
package com.dornemex.consumer.payment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.dortedor.DortedorPaymentFragment;
import com.dornemex.consumer.payment.stripe.StripePaymentFragment;
import com.dornemex.consumer.payment.stripe.StripeProcessor;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.checkout.fragment.PaymentFragment;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.service.MultipleGatewayService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

/**
 * Returns appropriate {@link PaymentProcessor} or payment fragment according to payment gateway.
 */

public class PaymentProcessorFactory {

    public static final String PROCESSOR_STRIPE = "stripe";
    public static final String PROCESSOR_CYBER_SOURCE = "cybersource";

    /**
     * Returns a new instance on each call. The factory holds no fields, so every instance behaves
     * the same.
     */
    public static PaymentProcessorFactory getInstance() {
        return new PaymentProcessorFactory();
    }

    private PaymentProcessorFactory() {
        // restrict instantiation
    }

    /**
     * Only "stripe", compared without regard to case, yields a processor; any other name,
     * including null, gives null.
     */
    public static PaymentProcessor newPaymentProcessorInstance(Context context, String gateway) {
        if (PROCESSOR_STRIPE.equalsIgnoreCase(gateway)) {
            return new StripeProcessor(context);
        }
        return null;
    }

    /**
     * Creates the fragment for the given payment method. For credit cards this involves fetching
     * the payment gateway first, then creating the fragment that matches the gateway result.
     *
     * @param type              payment method name, e.g. "credit_card" or "dortedor"
     * @param cartIdentifier    the cart id / grocery id
     * @param isFoodCart        is it a food cart or grocery cart
     */
    public Observable<BasePaymentFragment> newPaymentFragment(String type,
                                                     BasePaymentFragment.Listener listener,
                                                     PaymentGatewayResponse paymentGateway,
                                                     double total,
                                                     boolean isFoodCart,
                                                     String cartIdentifier,
                                                     Coupon selectedCoupon) {

        // Takes the session and gateway service from app singletons so that the overload below can
        // receive them as parameters.
        return createPaymentFragment(type, listener, Session.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getMultipleGatewayService(),
                paymentGateway, total, isFoodCart, cartIdentifier, selectedCoupon);
    }

    @VisibleForTesting
    Observable<BasePaymentFragment> createPaymentFragment(String type, BasePaymentFragment.Listener listener,
                                                          Session session,
                                                          MultipleGatewayService multipleGatewayService,
                                                          PaymentGatewayResponse paymentGateway,
                                                          double total,
                                                          boolean isFoodCart,
                                                          String cartIdentifier,
                                                          Coupon selectedCoupon) {
        // type must be non-null, and case is ignored, so "Credit_Card" also takes the gateway
        // path.
        if (!type.equalsIgnoreCase("credit_card")) {
            BasePaymentFragment paymentFragment;
            // For example, "dortedor" gets the DorteDor fragment, while "cash" gets
            // PaymentFragment.newInstance("cash").
            if (type.equalsIgnoreCase("dortedor")) {
                paymentFragment = DortedorPaymentFragment.getInstance();
            } else {
                //for cash, corporate_account_credit
                paymentFragment = PaymentFragment.newInstance(type);
            }
            paymentFragment.setListener(listener);
            return Observable.just(paymentFragment);
        }

        // defer postpones the gateway lookup until subscription, so nothing is fetched while the
        // Observable is only being built. onErrorReturn turns any fetch error into null, which
        // createFragmentForGateway then rejects, so a network failure reaches the subscriber as
        // the IllegalStateException. observeOn moves fragment creation onto the main thread.
        return Observable.defer(() -> fetchPaymentGateway(paymentGateway, multipleGatewayService))
                .onErrorReturn(PaymentProcessorFactory::emptyGatewayOnError)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(it -> createFragmentForGateway(total, isFoodCart, cartIdentifier, selectedCoupon, type, listener, it));
    }

    // MARK: - Private methods

    private static Observable<PaymentGatewayResponse> fetchPaymentGateway(PaymentGatewayResponse paymentGateway,
                                                  MultipleGatewayService multipleGatewayService) {
        // A gateway already supplied by the caller skips the network request.
        if (paymentGateway != null) {
            return Observable.just(paymentGateway);
        }
        // Always asks for the credit card gateway, since only that method reaches this point.
        return multipleGatewayService.fetchPaymentGateway("credit_card");
    }

    private static Observable<BasePaymentFragment> createFragmentForGateway(double total, boolean isFoodCart,
                                                          String cartIdentifier, Coupon selectedCoupon,
                                                          String type, BasePaymentFragment.Listener listener,
                                                          PaymentGatewayResponse paymentGateway) {
        // Covers three cases: no response (including a fetch error mapped to null), no gateway
        // object, or a null or empty name.
        if (paymentGateway == null ||
                paymentGateway.getPaymentGateway() == null ||
                TextUtils.isEmpty(paymentGateway.getPaymentGateway().getName())) {

            RemoteLogger.getInstance().logError("payment", "[newPaymentFragment] PaymentGatewayResponse: " + paymentGateway);
            // Exceptions.propagate throws the exception unchecked. Because this runs inside
            // flatMap, RxJava delivers it to the subscriber's onError.
            throw Exceptions.propagate(new IllegalStateException("PaymentGatewayResponse is null!"));
        }

        BasePaymentFragment paymentFragment;
        // Case is ignored, so "Stripe" and "STRIPE" both get the Stripe fragment with the total,
        // cart id, cart kind and coupon. Any other name falls back to the generic fragment for the
        // method type.
        if (PROCESSOR_STRIPE.equalsIgnoreCase(paymentGateway.getPaymentGateway().getName())) {
            paymentFragment = StripePaymentFragment.newInstance(paymentGateway, total, cartIdentifier, isFoodCart, selectedCoupon);
        } else {
            // fallback if gateway isn't stripe
            paymentFragment = PaymentFragment.newInstance(type);
        }
        paymentFragment.setListener(listener);
        return Observable.just(paymentFragment);
    }

    // MARK: - Error handler

    private static PaymentGatewayResponse emptyGatewayOnError(Throwable it) {
        // The error itself is discarded; the null returned here is handled downstream as a missing
        // gateway.
        return null;
    }
}
