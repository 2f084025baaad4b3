/*
 * Declares payment-device operations, each returning an Observable: listing and deleting saved
 * devices, fetching the payment methods for a cart, fetching a device or finishing its OTP check
 * with a payload string, getting a sign token for a cart and membership, and a membership step
 * keyed by a process id and a numeric device id.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.FetchPaymentDeviceResponse;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.PaymentMethods;
import com.dornemex.core.data.model.Response;

import java.util.List;

import rx.Observable;

/**
 * Payment device related services
 */
public interface PaymentDeviceService {
    Observable<List<PaymentDevice>> getPaymentDevicesObs(String deviceType);

    Observable<Response> deletePaymentDeviceObs(String deviceTokenId);

    Observable<PaymentMethods> getPaymentMethods(String cartToken);

    /**
     * Takes a country id as well as the cart token. The other overload takes only the cart token.
     */
    Observable<PaymentMethods> getPaymentMethods(String countryId, String cartToken);

    Observable<FetchPaymentDeviceResponse> fetchPaymentDeviceObs(String paymentDeviceId, String emvc3Payload, String checkoutToken);

    Observable<PaymentDevice> finishOTPCheckingObs(String paymentDeviceId, String emvc3Payload);

    Observable<String> getCybsSignToken(String cartToken, String memberhsip);

    Observable<FetchPaymentDeviceResponse> getMembershipThreeDSecureObs(String membershipId, String processId, long deviceId);
}
