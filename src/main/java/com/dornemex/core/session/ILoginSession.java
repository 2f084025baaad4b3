package com.dornemex.core.session;

import com.dornemex.core.data.model.LoginResponse;

/**
 * This interface is responsible for maintaining session state.
 */
public interface ILoginSession {

    /**
     * @return true if the access/session token is expired.
     */
    boolean isAccessTokenExpired();

    /**
     * Login state is delegated to implementations; BaseSession forwards most of these calls
     * unchanged.
     */
    boolean isLoggedIn();

    /**
     * Method to clear an existing session
     */
    void clearLoginResponse();

    void setLoginResponse(LoginResponse loginResponse);

    LoginResponse getLoginResponse();

    /**
     * Returns the time the token will be expired
     */
    long getAccessTokenExpiry();

    long getAccessTokenCreated();

    String getAccessToken();

    String getRefreshToken();

    String getUserId();

    void setUserId(String userId);

    void setAccessTokenExpiry(long accessTokenExpiry);

    void setAccessToken(String accessToken);
}
