/*
 * Each setter adds one param under a snake_case key. The URL is the endpoint plus the API path
 * with no placeholder to fill. parseResponse returns null for an empty answer rather than parsing
 * it.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ThreeDSource;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Creates a 3-D Secure source for a card before a payment; the answer carries the page the user
 * confirms the payment on.
 */
public class ThreeDSecureRequest extends HBRequest<ThreeDSource> {

    public ThreeDSecureRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.THREE_D_SECURE);
    }

    /**
     * The amount is passed as a long and sent as given, with no conversion.
     */
    public void setAmount(long amount) {
        addParam("amount", amount);
    }

    public void setCurrency(String currency) {
        addParam("currency", currency);
    }

    public void setCountryCode(String countryCode) {
        addParam("country_code", countryCode);
    }

    public void setPaymentDeviceId(String paymentDeviceId) {
        addParam("payment_device_id", paymentDeviceId);
    }

    public void setSourceId(String sourceId) {
        addParam("source_id", sourceId);
    }

    public void setRedirectUrl(String redirectUrl) {
        addParam("redirect_url", redirectUrl);
    }

    @Override
    public String getFullUrl() {
        // The path has no placeholder; the params travel through the base class.
        return getEndpoint() + getApiUrl();
    }

    @Override
    public ThreeDSource parseResponse(String response) {
        // A null or empty answer gives null without calling the JSON parser.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, ThreeDSource.class);
        }
        return null;
    }
}
