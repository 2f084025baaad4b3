/*
 * Wraps the payment-device, payment-method and signing-token network calls in RxJava 1
 * observables. Each public method returns an observable that builds a request, attaches a listener
 * that forwards the outcome to the emitter or subscriber, and sends it through the inherited
 * networkService. The session supplies country and service type for the device list. Most methods
 * go through HBObservable.createDefaultObservable. The two getPaymentMethods overloads use
 * Observable.create directly and replace errors that carry no volley error with a plain Exception.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import com.dornemex.core.data.model.FetchPaymentDeviceResponse;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CreatePaymentDeviceRequest;
import com.dornemex.core.network.request.CybsSignTokenRequest;
import com.dornemex.core.network.request.DeletePaymentDeviceRequest;
import com.dornemex.core.network.request.FinishOTPCheckingRequest;
import com.dornemex.core.network.request.MembershipThreeDSecureRequest;
import com.dornemex.core.network.request.PaymentGatewayRequest;
import com.dornemex.core.network.request.PaymentMethodRequest;
import com.dornemex.core.network.response.PaymentGatewayResponse;
import com.dornemex.core.session.BaseSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class PaymentDeviceServiceImpl extends BaseServiceImpl implements PaymentDeviceService {

    public PaymentDeviceServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    @Override
    public Observable<List<PaymentDevice>> getPaymentDevicesObs(String type) {
        // Hands the emitter to fetchCreditCardPaymentDevices, which drives it from the network
        // callback once the request it sends has answered.
        return HBObservable.createDefaultObservable(this::fetchCreditCardPaymentDevices);
    }

    private void fetchCreditCardPaymentDevices(Emitter emitter) {

        // Country code and service type are read from the session when the action runs, not when
        // the observable is built, so a later subscription picks up the session's state at that
        // moment.
        PaymentGatewayRequest request = new PaymentGatewayRequest(
                session.getCurrentCountryCode(),
                session.getCurrentServiceType().getValue(),
                "credit_card");

        request.setResponseListener(new NetworkResponseListener() {
            @Override
            public void handleResponse(HashMap requestParams, Object response, Bundle tag) {
                // The untyped response is cast to PaymentGatewayResponse before handling, so a
                // response of any other type would throw ClassCastException inside the listener.
                handlePaymentDevices(requestParams, (PaymentGatewayResponse) response, tag);
            }

            public void handlePaymentDevices(HashMap<String, String> requestParams, PaymentGatewayResponse paymentGatewayResponse, Bundle tag) {
                // A null response or a null device list becomes an empty ArrayList, so a
                // successful call always emits exactly one list and then completes. For example, a
                // gateway reply with no devices yields [] rather than an error.
                emitter.onNext(paymentGatewayResponse != null && paymentGatewayResponse.getPaymentDevices() != null ? paymentGatewayResponse.getPaymentDevices() : new ArrayList<>());
                emitter.onCompleted();
            }

            @Override
            public void onError(HBError hbError) {
                // The HBError reaches the emitter unchanged, with no substitution of the kind the
                // getPaymentMethods overloads apply.
                emitter.onError(hbError);
            }
        });

        // The listener is set before sending so the reply has a receiver to reach the emitter.
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Response> deletePaymentDeviceObs(String id) {
        // The lambda captures id, so each run of the action deletes the same device.
        return HBObservable.createDefaultObservable(emitter -> deletePaymentDevice(id, emitter));
    }

    private void deletePaymentDevice(String id, Emitter emitter) {

        DeletePaymentDeviceRequest paymentDeviceRequest =
                new DeletePaymentDeviceRequest();

        paymentDeviceRequest.setPaymentDeviceId(id);

        // EmitterNetworkResponseListener receives the raw emitter and bridges the reply to it.
        paymentDeviceRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));

        networkService.sendSessionRequest(paymentDeviceRequest);
    }

    @Override
    public Observable<FetchPaymentDeviceResponse> fetchPaymentDeviceObs(String paymentMethod, String tokenUuid, String ccv) {
        // Card token and ccv are passed straight into the request, and the reply type is
        // FetchPaymentDeviceResponse.
        return HBObservable.createDefaultObservable(emitter -> createPaymentDevice(paymentMethod, tokenUuid, ccv, emitter));
    }

    private void createPaymentDevice(String paymentMethod, String tokenUuid, String ccv, Emitter emitter) {

        CreatePaymentDeviceRequest paymentDeviceRequest =
                new CreatePaymentDeviceRequest(paymentMethod, tokenUuid, ccv);

        paymentDeviceRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));

        networkService.sendSessionRequest(paymentDeviceRequest);
    }

    @Override
    public Observable<PaymentDevice> finishOTPCheckingObs(String paymentMethod, String tokenUuid) {
        return HBObservable.createDefaultObservable(emitter -> finishOTPChecking(paymentMethod, tokenUuid, emitter));
    }

    private void finishOTPChecking(String paymentMethod, String tokenUuid, Emitter emitter) {

        FinishOTPCheckingRequest otpCheckingRequest =
                new FinishOTPCheckingRequest(paymentMethod, tokenUuid);

        otpCheckingRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));

        networkService.sendSessionRequest(otpCheckingRequest);
    }

    @Override
    public Observable<PaymentMethods> getPaymentMethods(final String countryCode) {
        // Observable.create calls this OnSubscribe once per subscriber, so every subscription
        // sends its own PaymentMethodRequest and nothing is shared between subscribers.
        return Observable.create(new Observable.OnSubscribe<PaymentMethods>() {
            @Override
            public void call(Subscriber<? super PaymentMethods> subscriber) {
                requestPaymentMethods(subscriber);
            }

            public void requestPaymentMethods(final Subscriber<? super PaymentMethods> subscriber) {
                PaymentMethodRequest request = new PaymentMethodRequest(countryCode);
                request.setResponseListener(new NetworkResponseListener() {
                    @Override
                    public void handleResponse(HashMap requestParams, Object response, Bundle tag) {
                        // The raw response is cast to PaymentMethods, and a response of any other
                        // type fails with ClassCastException here.
                        handlePaymentMethods(requestParams, (PaymentMethods) response, tag);
                    }

                    public void handlePaymentMethods(HashMap<String, String> requestParams, PaymentMethods paymentMethods, Bundle tag) {
                        // The value is forwarded without a null check, so a null body arrives as
                        // onNext(null) before completion.
                        subscriber.onNext(paymentMethods);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError hbError) {
                        // Only an HBError whose getVolleyError() is non-null reaches the
                        // subscriber as-is. A null error, or one with no volley error, becomes a
                        // bare Exception with no message.
                        subscriber.onError(hbError != null && hbError.getVolleyError() != null ? hbError : new Exception());
                    }
                });

                networkService.sendSessionRequest(request);
            }
        });
    }

    @Override
    public Observable<PaymentMethods> getPaymentMethods(final String countryCode, final String serviceType) {
        return Observable.create(new Observable.OnSubscribe<PaymentMethods>() {
            @Override
            public void call(Subscriber<? super PaymentMethods> subscriber) {
                requestPaymentMethods(subscriber);
            }

            public void requestPaymentMethods(final Subscriber<? super PaymentMethods> subscriber) {
                PaymentMethodRequest request = new PaymentMethodRequest(countryCode, serviceType);
                // DefaultNetworkResponseListener, built with the subscriber, handles success. Only
                // onError is overridden so that this overload applies the same error mapping as
                // the country-only one.
                request.setResponseListener(new DefaultNetworkResponseListener<PaymentMethods>(subscriber) {
                    @Override
                    public void onError(HBError hbError) {
                        subscriber.onError(hbError != null && hbError.getVolleyError() != null ? hbError : new Exception());
                    }
                });

                networkService.sendSessionRequest(request);
            }
        });
    }

    @Override
    public Observable<String> getCybsSignToken(final String merchantId, final String referenceId) {
        // An anonymous Action1 typed Emitter<String> is used, so the listener below infers String
        // as its element type.
        return HBObservable.createDefaultObservable(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                requestCybsSignToken(emitter);
            }

            public void requestCybsSignToken(Emitter<String> emitter) {
                CybsSignTokenRequest request =
                        new CybsSignTokenRequest(merchantId, referenceId);

                request.setResponseListener(new EmitterNetworkResponseListener<>(emitter));

                networkService.sendSessionRequest(request);
            }
        });
    }

    @Override
    public Observable<FetchPaymentDeviceResponse> getMembershipThreeDSecureObs(String paymentMethod, String tokenUuid, long membershipId) {
        // The membership id travels as a long alongside the card token, and the reply type matches
        // fetchPaymentDeviceObs.
        return HBObservable.createDefaultObservable(emitter -> requestMembershipThreeDSecure(paymentMethod, tokenUuid, membershipId, emitter));
    }

    private void requestMembershipThreeDSecure(String paymentMethod, String tokenUuid, long membershipId, Emitter emitter) {
        MembershipThreeDSecureRequest membershipThreeDSecureRequest = new MembershipThreeDSecureRequest(paymentMethod, tokenUuid, membershipId);
        membershipThreeDSecureRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(membershipThreeDSecureRequest);
    }
}
