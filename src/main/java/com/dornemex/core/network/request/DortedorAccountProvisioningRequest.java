/*
 * Provisions an account and returns an authorization code. The request carries the same fixed
 * OAuth out-of-band parameters as AuthorizationsRequest plus a client id. The response is read
 * with org.json, and only its "code" string is returned.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that provisions a dortedor account and returns the authorization code.
 */
public class DortedorAccountProvisioningRequest extends HBRequest<String> {

    public DortedorAccountProvisioningRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.DORTEDOR_ACCOUNT_PROVISIONING);

        addParam("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
        addParam("response_type", "code");
        addParam("scope", "public");
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public String parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing "code" key falls through and returns null.
            if (json.has("code")) {
                return json.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setClientId(String clientId) {
        addParam("client_id", clientId);
    }
}
