package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.SignUpInfo;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Creates an account; the answer is the login of the new user. All params go in the JSON body.
 */
public class SignUpRequest extends HBRequest<LoginResponse> {

    public static final String USER_PARAM = "user";

    public SignUpRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.SIGN_UP);
    }

    public void setSignUpInfo(SignUpInfo signUpInfo) {
        // The whole info object goes in as a single param under "user".
        addParam(USER_PARAM, signUpInfo);
    }

    public void setCountry(String country) {
        addParam("country", country);
    }

    public void setClientId(String clientId) {
        addParam(PARAMS_CLIENT_ID, clientId);
    }

    @NonNull
    @Override
    public String getQueryString() {
        // The password is in the body, so no param goes into the URL.
        return "";
    }

    @Override
    public LoginResponse parseResponse(String response) {
        // Parsed as a LoginResponse, the same type a login gives back.
        return JsonUtils.getInstance().fromJson(response, LoginResponse.class);
    }
}
