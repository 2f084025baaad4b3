/*
 * Wraps one checkout call for a cart token in an Observable. Each subscription builds a
 * CheckoutRequest, sends it as a session request, emits the server's Response once and completes.
 * Failures are logged under TAG and passed on as the HBError, or as a bare Exception when the
 * error or its Volley error is null.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CheckoutRequest;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Places an order for a cart, using Dortedor as both the payment method and the gateway.
 */
public class DortedorCheckoutService extends BaseServiceImpl {

    private static String TAG = DortedorCheckoutService.class.getSimpleName();

    public DortedorCheckoutService(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    /**
     * cartToken is passed through unchecked. Each subscription sends its own checkout request, so
     * subscribing twice places two requests for the same cart.
     */
    public Observable<Response> purchaseAsync(final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(final Subscriber<? super Response> subscriber) {
                CheckoutRequest checkoutRequest = new CheckoutRequest();
                checkoutRequest.setCartToken(cartToken);
                // Payment method and gateway name are both fixed to "dortedor"; any other payment
                // method needs a different request setup.
                checkoutRequest.setPaymentMethod("dortedor");
                checkoutRequest.setGatewayName("dortedor");
                checkoutRequest.setResponseListener(new NetworkResponseListener<Response>() {
                    @Override
                    public void handleResponse(HashMap<String, String> requestHeaders, Response response, Bundle doNotShareExtra) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        LogUtils.e(TAG, error);
                        // An HBError without a Volley error arrives as a plain Exception with no
                        // message, so subscribers can't tell it apart from a null error.
                        subscriber.onError(error == null ? new Exception() : error.getVolleyError() == null ? new Exception() : error);
                    }
                });
                networkService.sendSessionRequest(checkoutRequest);
            }
        });
    }
}
