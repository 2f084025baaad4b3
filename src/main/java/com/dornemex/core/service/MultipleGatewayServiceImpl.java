/*
 * Implements the payment gateway calls by turning each one into an HBObservable whose action
 * delegates to a private request method. Each private method builds one request (by constructor or
 * setters), attaches an EmitterNetworkResponseListener over the emitter so the network reply
 * reaches the subscriber, and sends it with sendSessionRequest. The gateway lookups read the
 * current country, and for one of them the service type, from the shared session when the action
 * runs, not when fetchPaymentGateway is called.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.BillingAddress;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.request.CheckoutRequest;
import com.dornemex.core.network.request.CybsCheckoutRequest;
import com.dornemex.core.network.request.PaymentGatewayRequest;
import com.dornemex.core.network.request.ThreeDSecureRequest;
import com.dornemex.core.network.request.UnityCheckoutRequest;
import com.dornemex.core.network.request.UnityOtpRequest;
import com.dornemex.core.network.response.CybsCheckoutResponse;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.network.response.ThreeDSource;
import com.dornemex.core.network.response.UnityOtpResponse;
import com.dornemex.core.session.BaseSession;

import rx.Emitter;
import rx.Observable;

public class MultipleGatewayServiceImpl extends BaseServiceImpl
        implements MultipleGatewayService {

    private static String TAG = "MultipleGatewayServiceImpl";

    /**
     * Passes both collaborators to BaseServiceImpl, which provides the networkService and session
     * fields used below.
     */
    public MultipleGatewayServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<PaymentGatewayResponse> fetchPaymentGateway(
            @SupportedPaymentMethod final String paymentMethod) {
        // Because the lambda defers to requestPaymentGateway, session values are read only when
        // HBObservable runs the action. A country change made before subscribing is therefore
        // picked up.
        return HBObservable.createDefaultObservable(emitter ->
                requestPaymentGateway(paymentMethod, emitter));
    }

    private void requestPaymentGateway(String paymentMethod, Emitter emitter) {
        // The service type comes from session.getCurrentServiceType().getValue(). If
        // getCurrentServiceType() returns null, this line throws NullPointerException before any
        // request is sent.
        PaymentGatewayRequest request = new PaymentGatewayRequest(
                session.getCurrentCountryCode(),
                session.getCurrentServiceType().getValue(),
                paymentMethod);
        request.setResponseListener(new EmitterNetworkResponseListener<PaymentGatewayResponse>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<PaymentGatewayResponse> fetchPaymentGateway(
            @SupportedPaymentMethod final String paymentMethod,
            final String countryCode) {
        // Country-specific lookup; the caller's countryCode is captured and passed through when
        // the action runs.
        return HBObservable.createDefaultObservable(emitter ->
                requestPaymentGatewayByCountry(
                        countryCode, paymentMethod, emitter));
    }

    private void requestPaymentGatewayByCountry(String countryCode,
                                                String paymentMethod, Emitter emitter) {
        // The session's current country code still fills the first argument; the caller's
        // countryCode goes in the second.
        PaymentGatewayRequest request = new PaymentGatewayRequest(
                session.getCurrentCountryCode(),
                countryCode,
                paymentMethod);
        request.setResponseListener(new EmitterNetworkResponseListener<PaymentGatewayResponse>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<CybsCheckoutResponse> cybsPurchaseAsync(String cartToken, String paymentDeviceId) {
        // Builds a checkout request from only the cart token and payment device, and emits a
        // CybsCheckoutResponse.
        return HBObservable.createDefaultObservable(emitter ->
                requestCybsPurchase(cartToken, paymentDeviceId, emitter));
    }

    private void requestCybsPurchase(String cartToken, String paymentDeviceId, Emitter emitter) {
        // Built empty and filled through setters; the listener is attached last, just before
        // sending.
        CybsCheckoutRequest request = new CybsCheckoutRequest();
        request.setCartToken(cartToken);
        request.setPaymentDeviceId(paymentDeviceId);
        request.setResponseListener(
                new EmitterNetworkResponseListener<CybsCheckoutResponse>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<UnityOtpResponse> unityOtpRequest(long amount,
                                                        String currency,
                                                        String phoneNumber,
                                                        String userNickname) {
        // Requests a Unity one-time password for the given amount, currency, phone number and
        // nickname.
        return HBObservable.createDefaultObservable(emitter ->
                requestUnityOtp(amount, currency, phoneNumber, userNickname, emitter));
    }

    private void requestUnityOtp(long amount, String currency, String phoneNumber,
                                 String userNickname, Emitter emitter) {
        // All four values go into the constructor; the reply is typed as UnityOtpResponse through
        // the listener.
        UnityOtpRequest request =
                new UnityOtpRequest(amount, currency, phoneNumber, userNickname);
        request.setResponseListener(
                new EmitterNetworkResponseListener<UnityOtpResponse>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Response> purchaseAsync(String cartToken,
                                              String paymentDeviceId,
                                              String gatewayName,
                                              String paymentToken,
                                              String paymentMethod,
                                              String iinNumber,
                                              BillingAddress billingAddress,
                                              String cardId) {
        // Arguments are forwarded in the same order to requestCheckout, which copies each one onto
        // a CheckoutRequest.
        return HBObservable.createDefaultObservable(emitter ->
                requestCheckout(cartToken, paymentDeviceId, gatewayName, paymentToken,
                        paymentMethod, iinNumber, billingAddress, cardId, emitter));
    }

    private void requestCheckout(String cartToken, String paymentDeviceId,
                                 String gatewayName, String paymentToken,
                                 String paymentMethod, String iinNumber,
                                 BillingAddress billingAddress,
                                 String cardId,
                                 Emitter emitter) {
        // Every field is set from its argument with no checks. The request is sent only after all
        // eight fields and the listener are in place.
        CheckoutRequest request = new CheckoutRequest();
        request.setCartToken(cartToken);
        request.setPaymentDeviceId(paymentDeviceId);
        request.setGatewayName(gatewayName);
        request.setPaymentToken(paymentToken);
        request.setPaymentMethod(paymentMethod);
        request.setIinNumber(iinNumber);
        request.setBillingAddress(billingAddress);
        request.setCardId(cardId);
        request.setResponseListener(
                new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Response> unityPurchaseAsync(String cartToken,
                                                   String currency, String phoneNumber,
                                                   String otpNumber) {
        // Unity checkout with an OTP; the reply is emitted as a generic Response.
        return HBObservable.createDefaultObservable(emitter ->
                requestUnityPurchase(cartToken, currency, phoneNumber, otpNumber, emitter));
    }

    private void requestUnityPurchase(String cartToken, String currency,
                                      String phoneNumber, String otpNumber, Emitter emitter) {
        // The four-argument UnityCheckoutRequest constructor carries the OTP. The wallet path
        // below uses a different constructor with a nonce and billing address.
        UnityCheckoutRequest request =
                new UnityCheckoutRequest(cartToken, currency, phoneNumber, otpNumber);
        request.setResponseListener(
                new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Response> unityForAndroidPayPurchaseAsync(String cartToken,
                                                                String currency,
                                                                String phoneNumber,
                                                                String nonceObj,
                                                                BillingAddress billingAddress) {
        // The lambda reorders arguments to match requestUnityForAndroidPay, which takes nonceObj
        // before phoneNumber. Passing them in the public order would put the phone number where
        // the nonce is expected.
        return HBObservable.createDefaultObservable(emitter ->
                requestUnityForAndroidPay(cartToken, currency, nonceObj,
                        phoneNumber, billingAddress, emitter));
    }

    private void requestUnityForAndroidPay(String cartToken, String currency,
                                      String nonceObj, String phoneNumber,
                                           BillingAddress billingAddresss, Emitter emitter) {
        // Uses the five-argument UnityCheckoutRequest constructor with the nonce and billing
        // address, and emits a generic Response like requestUnityPurchase.
        UnityCheckoutRequest request =
                new UnityCheckoutRequest(cartToken, currency, nonceObj,
                        phoneNumber, billingAddresss);
        request.setResponseListener(
                new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<ThreeDSource> requestThreeDSecure(long amount, String currency,
                                                        String phoneNumber,
                                                        String userNickname,
                                                        String cardToken,
                                                        String redirectUrl) {
        // All six values are captured and passed in order to sendThreeDSecureRequest when the
        // action runs.
        return HBObservable.createDefaultObservable(emitter ->
                sendThreeDSecureRequest(amount, currency, phoneNumber, userNickname, cardToken,
                        redirectUrl, emitter));
    }

    private void sendThreeDSecureRequest(long amount,
                                         String currency,
                                         String phoneNumber,
                                         String userNickname,
                                         String cardToken,
                                         String redirectUrl,
                                         Emitter emitter) {
        // Built through setters; the listener types the reply as ThreeDSource.
        ThreeDSecureRequest request = new ThreeDSecureRequest();
        request.setAmount(amount);
        request.setCurrency(currency);
        request.setCountryCode(phoneNumber);
        request.setPaymentDeviceId(userNickname);
        request.setSourceId(cardToken);
        request.setRedirectUrl(redirectUrl);
        request.setResponseListener(
                new EmitterNetworkResponseListener<ThreeDSource>(emitter));
        networkService.sendSessionRequest(request);
    }
}
