/*
 * Subscribes to a membership program with a JSON body assembled by one of two constructors: one
 * for a payment device id with an optional 3-D Secure source, one for a payment device code. Both
 * nest the program id under "membership" and put country and payment method at the top level.
 * createRequest then sends that prebuilt string as the body when the API is JSON-typed, and the
 * reply is parsed as a Membership.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

public class MembershipSubscribeRequest extends HBRequest<Membership> {
    private String requestBody;

    public MembershipSubscribeRequest(int membershipProgramId, String paymentDeviceId, String paymentMethod, String countryCode, String threeDSecureSource) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_SUBSCRIBE);

        Gson gson = new Gson();
        JsonObject membership = new JsonObject();
        membership.addProperty("membershipProgramId", membershipProgramId);

        JsonObject root = new JsonObject();
        root.add("membership", membership);
        root.addProperty("paymentDeviceId", paymentDeviceId);
        root.addProperty("countryCode", countryCode);
        root.addProperty("paymentMethod", paymentMethod);
        // The flag is sent as the string "false", not a JSON boolean.
        root.addProperty("unity_enabled", Boolean.toString(false));
        // Null and empty sources are both skipped, so the key appears only with a real value.
        if (!TextUtils.isEmpty(threeDSecureSource)) {
            root.addProperty("three_d_secure_source", threeDSecureSource);
        }
        this.requestBody = gson.toJson(root);
    }

    public MembershipSubscribeRequest(int membershipProgramId, String paymentDeviceCode, String paymentMethod, String countryCode) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_SUBSCRIBE);

        Gson gson = new Gson();
        JsonObject membership = new JsonObject();
        membership.addProperty("membershipProgramId", membershipProgramId);

        JsonObject root = new JsonObject();
        root.add("membership", membership);
        root.addProperty("payment_device_code", paymentDeviceCode);
        // This variant always sends a numeric paymentDeviceId of 0 next to the code, and
        // unity_enabled as the string "true".
        root.addProperty("paymentDeviceId", 0);
        root.addProperty("countryCode", countryCode);
        root.addProperty("paymentMethod", paymentMethod);
        root.addProperty("unity_enabled", Boolean.toString(true));
        this.requestBody = gson.toJson(root);
    }

    @Override
    public Membership parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Membership.class);
    }

    @Override
    public StringRequest createRequest() {
        String queryString = getLocalizedQueryString();
        String url = String.format("%s?%s", getFullUrl(), queryString);
        return new HBStringRequest(api.getMethod(), url, this,  this, getHeaders(), getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // requestBody is used only for JSON content with a body present; otherwise the
                // base implementation builds the body.
                if (MembershipSubscribeRequest.this.api.getContentType() != null && MembershipSubscribeRequest.this.api.getContentType() == ContentType.JSON) {
                    if (requestBody != null) {
                        try {
                            return requestBody.getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException uee) {
                            // The checked encoding error must be wrapped because getBody may only
                            // throw AuthFailureError.
                            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
                        }
                    }
                }
                return super.getBody();
            }
        };
    }

    @Override
    public String getBody() {
        return this.requestBody;
    }
}
