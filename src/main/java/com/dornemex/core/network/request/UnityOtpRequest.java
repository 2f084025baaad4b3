/*
 * All four params are fixed in the constructor and there are no setters, so each instance
 * describes one check. The URL is the endpoint plus the API path, and an empty answer gives null.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.UnityOtpResponse;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Asks the Unity gateway whether a card payment of the amount (in cents) needs an OTP.
 */
public class UnityOtpRequest extends HBRequest<UnityOtpResponse> {

    public UnityOtpRequest(long amount, String currency, String countryCode, String paymentDeviceCode) {
        super(HBRequestType.HTTP, HBRequestAPI.UNITY_OTP_REQUEST);
        // The keys match ThreeDSecureRequest's amount, currency and country_code; the card goes
        // under payment_device_code.
        addParam("amount", amount);
        addParam("currency", currency);
        addParam("country_code", countryCode);
        addParam("payment_device_code", paymentDeviceCode);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public UnityOtpResponse parseResponse(String response) {
        // A null or empty answer gives null without parsing.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, UnityOtpResponse.class);
        }
        return null;
    }
}
