/*
 * Builds the login call: the constructor fixes the endpoint, a phone-verification flag, a custom
 * timeout and the default field selection, and each setter writes one parameter through addParam.
 * The grant type chosen decides which credential setters matter (password, refresh token or
 * assertion), and it is also kept in a field so callers can read it back. The reply is turned into
 * a LoginResponse by the shared JSON helper.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.ApiVersion;

public class LoginRequest extends HBRequest<LoginResponse>{
    /**
     * Collects every field passed to addField so the "fields" parameter can be rebuilt from the
     * whole set each time; a field added twice is kept once.
     */
    private HashSet<String> requestedFields = new HashSet<>();

    public static final String BEE_CONTEXT_FIELD = "bee_context";
    public static final String DEFAULT_ADDRESS = "defaultAddress";

    public enum GrantType {
        PASSWORD("password"),
        REFRESH_TOKEN("refresh_token"),
        ASSERTION("assertion");

        private String title;

        /**
         * The title is the exact string sent as grant_type, e.g. REFRESH_TOKEN sends
         * "refresh_token".
         */
        GrantType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }
    }

    GrantType grantType;

    public GrantType getGrantType(){
        return this.grantType;
    }

    public LoginRequest(){
        super(HBRequestType.HTTP, HBRequestAPI.LOGIN);
        addParam("supportPhoneVerification", true);
        setCustomTimeout(600000);
        // requestedFields already exists here because field initializers run before this
        // constructor body.
        addField("user,context");
    }

    public void setGrantType(@NonNull GrantType grantType){
        addParam("grant_type", grantType.getTitle());

        // Stored as well as sent, so getGrantType reflects the last value set.
        this.grantType = grantType;
    }

    public void setAssertion(@NonNull String assertion){
        addParam("assertion", assertion);
    }

    public void setRefreshToken(@NonNull String refreshToken) {
        addParam("refresh_token", refreshToken);
    }

    public void setUsername(String username){
        addParam("username", username);
    }

    public void setPassword(String password){
        addParam("password", password);
    }

    public void setClientId(String clientId){
        addParam("client_id", clientId);
    }

    public void setClientSecret(String clientSecret){
        addParam("client_secret", clientSecret);
    }

    public void setGuestCartToken(String guestCartToken){
        addParam("guest_cart_token", guestCartToken);
    }

    public void setDefaultAddress(Address defaultAddress) {
        if (defaultAddress != null) {
            addParam(DEFAULT_ADDRESS, defaultAddress);
        } else {
            // A null address still sends the defaultAddress key, as an empty map, rather than
            // leaving it out.
            addParam(DEFAULT_ADDRESS, new HashMap<>());
        }
    }

    public void setUserToken(String userToken){
        addParam("user_token", userToken);
    }

    // Field selection is only sent for API versions other than v1
    public void addField(@NonNull String field) {
        if (getApiVersion() != ApiVersion.v1) {
            requestedFields.add(field);
            // Rewrites the whole "fields" parameter from the set, so after the constructor and
            // addField("address") both "user,context" and "address" are passed to
            // extractFieldsString.
            addParam("fields", HttpUtils.extractFieldsString(requestedFields));
        }
    }

    @Override
    public LoginResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, LoginResponse.class);
    }

    @NonNull
    @Override
    public String getQueryString() {
        return "";
    }
}
