/*
 * Declares the payment gateway operations used at checkout. They cover looking up the gateway for
 * a payment method, card, Unity and wallet purchases for a cart token, requesting a Unity OTP, and
 * starting a 3-D Secure check. Every method returns an RxJava Observable, so callers subscribe to
 * receive the response or the error.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.response.CybsCheckoutResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.network.response.ThreeDSource;
import com.dornemex.core.network.response.UnityOtpResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;

public interface MultipleGatewayService {

    /**
     * Marker for payment-method strings. With SOURCE retention it is dropped at compile time, and
     * because it lists no allowed values it documents intent without checking anything.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SupportedPaymentMethod {
    }

    /**
     * The lookup country comes from the implementation's session; the overload below takes the
     * country from the caller.
     */
    Observable<PaymentGatewayResponse> fetchPaymentGateway(@SupportedPaymentMethod final String paymentMethod);

    Observable<PaymentGatewayResponse> fetchPaymentGateway(@SupportedPaymentMethod final String paymentMethod,
                                                           final String countryCode);

    Observable<CybsCheckoutResponse> cybsPurchaseAsync(String cartToken, String paymentDeviceId);

    Observable<UnityOtpResponse> unityOtpRequest(long amount,
                                                 String currency,
                                                 String phoneNumber,
                                                 String userNickname);

    /**
     * The implementation copies all eight values onto one CheckoutRequest through its setters as
     * given, so a null optional value such as cardId or billingAddress is passed along as null.
     */
    Observable<Response> purchaseAsync(String cartToken,
                                       String paymentDeviceId,
                                       String gatewayName,
                                       String paymentToken,
                                       String paymentMethod,
                                       String iinNumber,
                                       BillingAddress billingAddress,
                                       String cardId);

    Observable<Response> unityPurchaseAsync(String cartToken,
                                            String currency,
                                            String phoneNumber,
                                            String otpNumber);

    Observable<Response> unityForAndroidPayPurchaseAsync(String cartToken,
                                                         String currency,
                                                         String phoneNumber,
                                                         String nonceObj,
                                                         BillingAddress billingAddress);

    /**
     * Starts a 3-D Secure check and emits the resulting ThreeDSource.
     */
    Observable<ThreeDSource> requestThreeDSecure(long amount,
                                      String currency,
                                      String phoneNumber,
                                      String userName,
                                      String cardId,
                                      String returnUrl);
}
