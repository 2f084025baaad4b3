/*
 * Coordinates the end of checkout. It waits until the payment is authorized and the cart is known
 * to be checked out, then completes once by renewing the cart and updating shipping before it
 * tells its listener. Cart updates arrive through the CartManager callback registered in
 * subscribe; each update either marks the cart checked out or stores the latest non-empty cart.
 * The flags paymentAuthorized, checkedOut and completed are shared by setPaymentAuthorized,
 * onCartDataChanged and paymentTimeout. tryComplete acts only when the first two flags are set and
 * the third is not. Renewal runs on a new thread, and its results are delivered on the Android
 * main thread.
 */
package com.dornemex.consumer.controller;

import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.CrashUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItemFeeDetails;
import com.dornemex.core.exception.DuplicatedCartTokenException;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RetryWithDelay;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentController extends BaseController implements CartManager.CartDataChangedListener {
    private static final String logTag = PaymentController.class.getSimpleName();

    public interface Listener {
        void onPaymentCompleted(boolean success);
        void onPaymentError(Throwable error);
    }

    private Session session;
    private CartManager cartManager;
    private Address shippingAddress;
    private CartCalculateResponse cartCalculateResponse;

    /**
     * Completion gates: both of the first two must be true before tryComplete acts. completed then
     * stays true, so the payment is submitted at most once per instance.
     */
    private boolean paymentAuthorized;
    private boolean checkedOut;
    private boolean completed;
    private CartData cartData;
    private Listener listener;

    public PaymentController(Session session, CartManager cartManager) {
        this.session = session;
        this.cartManager = cartManager;
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        if (cartData == null) {
            return;
        }
        // A checked-out cart sets its gate and may trigger completion. A cart that is not checked
        // out is stored only if it has brand carts, so an empty cart never replaces the last known
        // one.
        if (cartData.isCheckedOut()) {
            checkedOut = true;
            tryComplete(false);
        } else if (cartData.getBrandCarts().size() > 0) {
            this.cartData = cartData;
        }
        CrashUtils.dump();
    }

    @Override
    public void subscribe() {
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void unsubscribe() {
        cartManager.removeCartDataChangedListeners(this);
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public CartData getCartData() {
        return cartData;
    }

    public void setPaymentAuthorized() {
        this.paymentAuthorized = true;
        tryComplete(false);
    }

    public CartCalculateResponse getCartCalculateResponse() {
        return cartCalculateResponse;
    }

    public void setCartCalculateResponse(CartCalculateResponse cartCalculateResponse) {
        this.cartCalculateResponse = cartCalculateResponse;
    }

    /**
     * Takes the total from the calculated cart first, then from the cart data's total price. It
     * falls back to 0 only when neither exists, and then logs which parts were missing. For
     * example, a response without a cart but with cartData set yields cartData's total price.
     */
    public double getTotal() {
        Double price = null;
        if (cartCalculateResponse != null) {
            CartItemFeeDetails cartItemFeeDetails = cartCalculateResponse.getCart();
            if (cartItemFeeDetails != null) {
                price = cartItemFeeDetails.getTotal();
            }
        }
        if (price == null) {
            if (cartData != null) {
                price = (double) cartData.getTotalPrice();
            } else {
                price = 0d;
                RemoteLogger.getInstance().logError("invalid_data",
                        "has response:" + (cartCalculateResponse != null) +
                        ", has cart item feed:" + (cartCalculateResponse != null && cartCalculateResponse.getCart() != null));
            }
        }

        return price;
    }

    /**
     * Sets the checked-out gate without waiting for a cart update, then tries to complete, passing
     * the negated flag on toward the listener.
     */
    public void paymentTimeout(boolean success) {
        this.checkedOut = true;
        tryComplete(!success);
    }

    /**
     * Fires on the first call that finds both gates set. Whichever of authorization and checkout
     * arrives second triggers it, so their order does not matter.
     */
    private void tryComplete(boolean success) {
        if (paymentAuthorized && checkedOut && !completed) {
            completed = true;
            TrackingUtils.completePayment(session, cartData, session.getServiceCartToken());
            submitPayment(success);
        }
    }

    private void submitPayment(boolean success) {
        // Captured before renewing so that checkDuplicateToken can tell whether renew produced a
        // new token.
        final String previousCartToken = session.getServiceCartToken();
        // The chain renews the cart and rejects an unchanged token. It retries that rejection
        // through RetryWithDelay, configured with 3 and 1500 ms and a filter that accepts only
        // duplicate-token errors. It then updates shipping and takes the first result.
        cartManager.renew()
                .map(result -> checkDuplicateToken(previousCartToken, result))
                .retryWhen(new RetryWithDelay(3, 1500, TimeUnit.MILLISECONDS, PaymentController::isDuplicateCartToken))
                .doOnNext(this::updateShipping)
                .first()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyPaymentCompleted(success, result),
                        error -> handlePaymentError(success, error));
    }

    /**
     * Compares the token captured before renew with the session's current token. If they are
     * equal, it raises DuplicatedCartTokenException; otherwise the result passes through
     * unchanged.
     */
    private Void checkDuplicateToken(String previousServiceCartToken, Void result) {
        String currentServiceCartToken = session.getServiceCartToken();
        if (previousServiceCartToken.equals(currentServiceCartToken)) {
            // throw exception to leverage with Observable#retryWhen
            throw new DuplicatedCartTokenException("Duplicate cart token");
        }
        return result;
    }

    private static boolean isDuplicateCartToken(Throwable throwable) {
        return throwable instanceof DuplicatedCartTokenException;
    }

    private void updateShipping(Void result) {
        cartManager.addOrUpdateShippingFromCart(shippingAddress);
    }

    private void notifyPaymentCompleted(boolean success, Void result) {
        if (listener != null) {
            listener.onPaymentCompleted(success);
        }
    }

    /**
     * A duplicate-token error that is still raised after the retries updates shipping, is reported
     * as completion and is logged remotely. Any other error is logged locally and sent to
     * onPaymentError.
     */
    private void handlePaymentError(boolean success, Throwable error) {
        if (error instanceof DuplicatedCartTokenException) {
            cartManager.addOrUpdateShippingFromCart(shippingAddress);
            if (listener != null) {
                listener.onPaymentCompleted(success);
            }
            RemoteLogger.getInstance().logError("invalid_data", error.getMessage(), error);
        } else {
            LogUtils.e(logTag, error);
            if (listener != null) {
                listener.onPaymentError(error);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
