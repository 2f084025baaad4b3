/*
 * Sends the checkout call on HABITAT_CHECKOUT with a JSON body the caller has already serialized.
 * The constructor registers five params through the base class, two of them fixed (a device id of
 * 0 and unityEnabled set to true). createRequest then builds an HBStringRequest whose getBody
 * sends the prepared string whenever one is present, and parseResponse maps the reply into
 * HabitatCheckoutResponse.
 */
package com.dornemex.core.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.HabitatCheckoutResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

public class HabitatCheckoutRequest extends HBRequest<HabitatCheckoutResponse> {
    private String body;

    public HabitatCheckoutRequest(String countryCode, String paymentMethod,
                                  String payDevCode, String body) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_CHECKOUT);
        this.body = body;
        addParam("countryCode", countryCode);
        addParam("paymentMethod", paymentMethod);
        addParam("payment_device_code", payDevCode);
        addParam("payment_device_id", 0);
        addParam("unityEnabled", true);
    }


    @Override
    public HabitatCheckoutResponse parseResponse(String jsonStr) {
        LogUtils.d(HabitatCheckoutRequest.class.getSimpleName(), jsonStr);
        return JsonUtils.getInstance().fromJson(jsonStr, HabitatCheckoutResponse.class);
    }

    @Override
    public StringRequest createRequest() {
        // The query string follows a literal "?" after the full URL.
        String url = String.format("%s?%s", getFullUrl(), getLocalizedQueryString());
        // This request is passed as both success and error listener, so it has to implement both
        // Volley listener interfaces.
        return new HBStringRequest(api.getMethod(), url, this, this, getHeaders(), getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // the prepared JSON body replaces the serialized params when present
                if (api.getContentType() != null && api.getContentType() == ContentType.JSON
                        && null != body) {
                    try {
                        // Encoded with the same charset that getBodyContentType advertises, so the
                        // header and the bytes agree.
                        return body.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
                    }
                } else {
                    return super.getBody();
                }
            }
        };
    }
}
