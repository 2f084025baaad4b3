/*
 * Revokes an access token: the one token given to the constructor is sent both as access_token and
 * as the token to revoke, the URL is the bare endpoint plus API path with an empty query string,
 * and the raw reply text is returned unparsed.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;

public class LogoutRequest extends HBRequest<String> {
    public LogoutRequest(@NonNull String accessToken) {
        super(HBRequestType.HTTP, HBRequestAPI.LOGOUT);

        setAccessToken(accessToken);
        setTokenToRevoke(accessToken);
    }

    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);
        addParam("access_token",  accessToken);
    }

    public void setTokenToRevoke(@NonNull String accessToken){
        addParam("token", accessToken);
    }

    @Override
    public String getFullUrl(){
        return this.getEndpoint()+getApiUrl();
    }

    @NonNull
    @Override
    public String getQueryString() {
        return "";
    }

    @Override
    public String parseResponse(String response) {
        return response;
    }
}
