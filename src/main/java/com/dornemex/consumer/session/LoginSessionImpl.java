/*
 * Implements the login session from a LoginResponse that carries a creation time and a lifetime,
 * both in seconds. setLoginResponse fills in missing values and then writes the token, expiry,
 * creation time, refresh token and full response JSON to UserPreference. Getters refill their
 * cached fields from preferences when those fields are empty or zero. Expiry is checked as
 * creation time plus lifetime.
 */
package com.dornemex.consumer.session;

import android.text.TextUtils;

import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.session.ILoginSession;
import com.dornemex.core.session.UserPreference;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.concurrent.TimeUnit;

public class LoginSessionImpl implements ILoginSession {

    private static final String TAG = LoginSessionImpl.class.getSimpleName();
    /**
     * 5 hours is 18000 seconds. It is used when the response gives no positive lifetime.
     */
    private static final long defaultTokenLifetime = TimeUnit.HOURS.toSeconds(5);

    private String accessToken;
    private long accessTokenExpiry;
    private long accessTokenCreated;
    private LoginResponse loginResponse;
    private final UserPreference preference;

    public LoginSessionImpl(UserPreference userPreference) {
        this.preference = userPreference;
    }

    @Override
    public boolean isAccessTokenExpired() {
        accessTokenCreated = getAccessTokenCreated();
        accessTokenExpiry = getAccessTokenExpiry();
        // Creation time and lifetime are both in seconds. For example, created 1000 with lifetime
        // 18000 gives 19000 s, or 19000000 ms.
        long actualExpiryTime = (accessTokenCreated + accessTokenExpiry) * TimeUnit.SECONDS.toMillis(1);
        long currentTimeMillis = System.currentTimeMillis();
        boolean accessTokenExpired = actualExpiryTime < currentTimeMillis;
        LogUtils.d(TAG, "isATExpired cr: " + accessTokenCreated + " ex: " + accessTokenExpiry + " act: " + actualExpiryTime + " cur: " + currentTimeMillis + " " + accessTokenExpired);
        return accessTokenExpired;
    }

    @Override
    public boolean isLoggedIn() {
        String accessToken = getAccessToken();
        LogUtils.d(TAG, "isLoggedIn: " + !TextUtils.isEmpty(accessToken));
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public void clearLoginResponse() {
        // The cached expiry and creation time fields stay in memory. Their stored values are set
        // to 0.
        loginResponse = null;
        accessToken = null;
        preference.persist("ACCESS_TOKEN_KEY", null);
        preference.persist("LOGIN_RESPONSE_KEY", null);
        preference.persist("ACCESS_TOKEN_CREATED_KEY", 0L);
        preference.persist("ACCESS_TOKEN_EXPIRY_KEY", 0L);
        preference.persist("REFRESH_TOKEN_KEY", null);
    }


    @Override
    public String getUserId() {
        // No user id is tracked here. getUserId always returns null and setUserId ignores its
        // argument.
        return null;
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void setLoginResponse(LoginResponse loginResponse) {
        String jsonValue = JsonUtils.getInstance().toJson(loginResponse);
        LogUtils.d(TAG, "setLoginResponse");
        this.loginResponse = loginResponse;
        long accessTokenCreated = loginResponse.getCreatedAt();
        // A createdAt of 0 or less is replaced with the current time in seconds, computed as
        // milliseconds divided by 1000.
        if (accessTokenCreated <= 0) {
            accessTokenCreated = System.currentTimeMillis() / 1000;
        }
        long accessTokenExpiry = loginResponse.getExpiresIn();
        if (accessTokenExpiry <= 0) {
            accessTokenExpiry = defaultTokenLifetime;
        }

        // The expiry and creation time are written before the token, so all three are stored by
        // the time isLoggedIn sees a token.
        setAccessTokenExpiry(accessTokenExpiry);
        saveAccessTokenCreated(accessTokenCreated);
        setAccessToken(loginResponse.getAccessToken());
        saveRefreshToken(loginResponse.getRefreshToken());

        // The full response is also stored as JSON, so getLoginResponse can rebuild it after a
        // restart.
        preference.persist("LOGIN_RESPONSE_KEY", jsonValue);
    }

    @Override
    public void setAccessTokenExpiry(long expiry) {
        preference.persist("ACCESS_TOKEN_EXPIRY_KEY", expiry);
        accessTokenExpiry = expiry;
    }

    private void saveAccessTokenCreated(long current) {
        preference.persist("ACCESS_TOKEN_CREATED_KEY", current);
        accessTokenCreated = current;
    }

    @Override
    public void setAccessToken(String accessToken) {
        preference.persist("ACCESS_TOKEN_KEY", accessToken);
        this.accessToken = accessToken;
    }

    private void saveRefreshToken(String refreshToken) {
        preference.persist("REFRESH_TOKEN_KEY", refreshToken);
    }

    @Override
    public LoginResponse getLoginResponse() {
        if (loginResponse == null) {
            // A missing response is parsed from the default empty string. A null result is not
            // kept, so the next call parses again.
            loginResponse = JsonUtils.getInstance().fromJson(preference.getPersistedString("LOGIN_RESPONSE_KEY", ""), LoginResponse.class);
        }
        return loginResponse;
    }

    @Override
    public long getAccessTokenExpiry() {
        // A value of 0 or less counts as unset and is read again from preferences.
        if (accessTokenExpiry <= 0) {
            accessTokenExpiry = preference.getPersistedLong("ACCESS_TOKEN_EXPIRY_KEY", 0L);
        }
        return accessTokenExpiry;
    }

    @Override
    public long getAccessTokenCreated() {
        // A value of 0 or less counts as unset and is read again from preferences.
        if (accessTokenCreated <= 0) {
            accessTokenCreated = preference.getPersistedLong("ACCESS_TOKEN_CREATED_KEY", 0L);
        }
        return accessTokenCreated;
    }

    @Override
    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = preference.getPersistedString("ACCESS_TOKEN_KEY", null);
        }
        return accessToken;
    }

    @Override
    public String getRefreshToken() {
        // Read from preferences on every call. It is never cached in a field.
        return preference.getPersistedString("REFRESH_TOKEN_KEY", null);
    }

    @Override
    public String toString() {
        return "LoginSessionImpl{" +
                ", accessToken='" + accessToken + '\'' +
                ", accessTokenExpiry=" + accessTokenExpiry +
                ", accessTokenCreated=" + accessTokenCreated +
                ", loginResponse=" + loginResponse +
                '}';
    }
}
