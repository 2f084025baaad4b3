/*
 * Changes the card number of an existing membership: the id goes into the URL through a format
 * template, and the new card number goes into a JSON body built once in the constructor. The key
 * names come from MembershipCreateRequest, so both calls share one body shape.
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

public class MembershipUpdateRequest extends HBRequest<Membership> {
    private String requestBody;
    private int membershipId;

    public MembershipUpdateRequest(int membershipId, String cardNumber) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_UPDATE);

        this.membershipId = membershipId;

        Gson gson = new Gson();
        JsonObject membership = new JsonObject();
        membership.addProperty(MembershipCreateRequest.KEY_BODY_CARD_NUMBER, cardNumber);

        JsonObject root = new JsonObject();
        root.add(MembershipCreateRequest.KEY_BODY_MEMBERSHIP, membership);

        // Card "555" yields {"membership":{"card_number":"555"}}; unlike creation there is no
        // program id.
        this.requestBody = gson.toJson(root);
    }

    @Override
    public Membership parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Membership.class);
    }

    @Override
    public String getFullUrl(){
        // The endpoint plus API path serve as the format string, so they need one int placeholder
        // for membershipId.
        return String.format(getEndpoint()+getApiUrl(), membershipId);
    }

    @Override
    public StringRequest createRequest() {
        String queryString = getLocalizedQueryString();
        // getFullUrl already has the id filled in before the localized query string is appended
        // after "?".
        String url = String.format("%s?%s", getFullUrl(), queryString);

        return new HBStringRequest(api.getMethod(), url, this,  this, getHeaders(), getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // requestBody replaces the base body only for JSON content; otherwise the base
                // request builds the body.
                if (MembershipUpdateRequest.this.api.getContentType() != null && MembershipUpdateRequest.this.api.getContentType() == ContentType.JSON) {
                    if (requestBody != null) {
                        try {
                            return requestBody.getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException uee) {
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
