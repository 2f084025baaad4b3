/*
 * Creates a membership by sending a JSON body rather than form parameters: the constructor
 * serializes the program id and card number once, and createRequest wires that string into the
 * outgoing request's body. Localized query parameters still travel in the URL.
 */
package com.dornemex.core.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;

public class MembershipCreateRequest extends HBRequest<Membership> {
    protected static final String KEY_BODY_MEMBERSHIP = "membership";
    protected static final String KEY_BODY_CARD_NUMBER = "card_number";
    private String requestBody;

    public MembershipCreateRequest(int membershipProgramId, String cardNumber) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_CREATE);

        Gson gson = new Gson();
        JsonObject membership = new JsonObject();
        membership.addProperty("membership_program_id", membershipProgramId);
        membership.addProperty(KEY_BODY_CARD_NUMBER, cardNumber);

        JsonObject root = new JsonObject();
        root.add(KEY_BODY_MEMBERSHIP, membership);

        // With id 7 and card "123" this gives
        // {"membership":{"membership_program_id":7,"card_number":"123"}}.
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
                // The JSON body is used only when the API is declared as JSON content and a body
                // exists; otherwise the base request supplies its own body.
                if (MembershipCreateRequest.this.api.getContentType() != null && MembershipCreateRequest.this.api.getContentType() == ContentType.JSON) {
                    if (requestBody != null) {
                        try {
                            return requestBody.getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException uee) {
                            // The checked encoding error is wrapped because getBody may only throw
                            // AuthFailureError.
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
