/*
 * Defines the contract for processors that pay for a cart through a gateway service. Each subclass
 * implements the card-based purchase itself. The token-based overload is shared: it forwards its
 * arguments to MultipleGatewayService.purchaseAsync in a reordered parameter list, with null in
 * the seventh position.
 */
package com.dornemex.consumer.payment;

import com.dornemex.core.data.model.Response;
import com.dornemex.core.service.MultipleGatewayService;

import rx.Observable;

/**
 * {@link com.dornemex.consumer.payment.stripe.StripeProcessor}
 */
public abstract class PaymentProcessor {

    /**
     * Each subclass supplies its own card purchase. The gateway service is passed in on every call
     * rather than held by the processor.
     */
    public abstract Observable<Response> purchaseAsync(String cartId,
                                              Card card,
                                              String gatewayName,
                                              String deviceId,
                                              MultipleGatewayService multipleGatewayService);

    public Observable<Response> purchaseAsync(String cartId,
                                                 String paymentMethod,
                                                 String gatewayName,
                                                 String currencyCode,
                                                 String priceInString,
                                                 String paymentToken,
                                                 MultipleGatewayService multipleGatewayService,
                                                 String deviceId) {
        // deviceId moves to the last argument and null fills the slot before it, so callers of
        // this overload have no way to set that value.
        return multipleGatewayService.purchaseAsync(cartId,
                                                    paymentMethod,
                                                    gatewayName,
                                                    currencyCode,
                                                    priceInString,
                                                    paymentToken,
                                                    null,
                                                    deviceId);
    }
}
