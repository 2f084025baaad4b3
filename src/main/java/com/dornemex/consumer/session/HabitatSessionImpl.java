/*
 * Implements the login session using a user id, an access token and an absolute expiry in seconds.
 * Each value is held in a field and backed by UserPreference. Getters fill the fields lazily from
 * preferences, and setters write to preferences and the field together. Several interface methods
 * are fixed: setLoginResponse does nothing, getLoginResponse and getRefreshToken return null, and
 * getAccessTokenCreated returns 0.
 */
package com.dornemex.consumer.session;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.session.ILoginSession;
import com.dornemex.core.session.UserPreference;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class HabitatSessionImpl implements ILoginSession {

    private static final String TAG = HabitatSessionImpl.class.getSimpleName();

    private final UserPreference preference;
    private String userId;
    private String accessToken;
    private long accessTokenExpiry;

    private String qrCodeToken;
    private long qrCodeTokenExpiry;
    private PaymentDevice selectedPaymentDevice;

    public HabitatSessionImpl(UserPreference userPreference) {
        this.preference = userPreference;
    }

    @Override
    public void setLoginResponse(LoginResponse loginResponse) {
        // NOOP
    }

    @Override
    public boolean isAccessTokenExpired() {
        accessTokenExpiry = getAccessTokenExpiry();

        // The expiry is an absolute time in seconds, converted to milliseconds. For example, 100
        // becomes 100000 ms. When no expiry is stored it is 0, which is always earlier than now,
        // so the token counts as expired.
        long actualExpiryTime = accessTokenExpiry * TimeUnit.SECONDS.toMillis(1);
        long currentTimeMillis = System.currentTimeMillis();
        boolean accessTokenExpired = actualExpiryTime < currentTimeMillis;
        LogUtils.d(TAG, "ex: " + accessTokenExpiry + " act: " + actualExpiryTime + " cur: "
                + currentTimeMillis + " " + accessTokenExpired);
        return accessTokenExpired;
    }

    @Override
    public boolean isLoggedIn() {
        String accessToken = getAccessToken();
        LogUtils.d(TAG, "isLoggedIn: " + accessToken);
        // Both null and an empty string count as logged out.
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public void clearLoginResponse() {
        accessToken = userId = qrCodeToken = null;
        accessTokenExpiry = qrCodeTokenExpiry = 0;
        selectedPaymentDevice = null;

        // With UserPreferenceImpl, persisting null or 0 removes the key, so later reads return
        // their defaults.
        preference.persist("USER_ID", null);
        preference.persist("ACCESS_TOKEN_KEY", null);
        preference.persist("ACCESS_TOKEN_EXPIRY_KEY", 0L);
        preference.persist("PAYMENT_DEVICE_KEY", null);
    }

    @Override
    public LoginResponse getLoginResponse() {
        return null;
    }

    @Override
    public String getUserId() {
        // Only a null field is re-read, so an id set in memory takes precedence over the stored
        // value.
        if (userId == null) {
            userId = preference.getPersistedString("USER_ID", null);
        }
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        preference.persist("USER_ID", userId);
        this.userId = userId;
    }

    @Override
    public void setAccessTokenExpiry(long expiry) {
        preference.persist("ACCESS_TOKEN_EXPIRY_KEY", expiry);
        accessTokenExpiry = expiry;
    }

    @Override
    public long getAccessTokenCreated() {
        return 0;
    }

    @Override
    public void setAccessToken(String accessToken) {
        preference.persist("ACCESS_TOKEN_KEY", accessToken);
        this.accessToken = accessToken;
    }

    @Override
    public long getAccessTokenExpiry() {
        // A value of 0 or less counts as unset, so preferences are read again on every call until
        // a positive expiry exists.
        if (accessTokenExpiry <= 0) {
            accessTokenExpiry = preference.getPersistedLong("ACCESS_TOKEN_EXPIRY_KEY", 0L);
        }
        return accessTokenExpiry;
    }

    @Override
    public String getAccessToken() {
        // A null or empty field is refilled from preferences on each call.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = preference.getPersistedString("ACCESS_TOKEN_KEY", null);
        }
        return accessToken;
    }

    public PaymentDevice getSelectedPaymentDevice() {
        // A null result is not remembered, so each call parses the stored JSON again until a
        // device is found.
        if (selectedPaymentDevice == null) {
            Type type = new TypeToken<PaymentDevice>(){}.getType();
            try {
                selectedPaymentDevice = (PaymentDevice) JsonUtils.getInstance().fromJson(
                        preference.getPersistedString("PAYMENT_DEVICE_KEY", ""), type);
            } catch (JsonParseException e) {
                LogUtils.e(TAG, e);
            }
        }
        return selectedPaymentDevice;
    }

    public void setSelectedPaymentDevice(PaymentDevice selectedPaymentDevice) {
        this.selectedPaymentDevice = selectedPaymentDevice;
        // The field and the stored JSON are updated together, so a later instance reads the same
        // device.
        preference.persist("PAYMENT_DEVICE_KEY", JsonUtils.getInstance().toJson(selectedPaymentDevice));
    }

    @Override
    public String getRefreshToken() {
        return null;
    }

    @Override
    public String toString() {
        return "HabitatSessionImpl{" +
                ", userId='" + userId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", accessTokenExpiry=" + accessTokenExpiry +
                ", qrCodeToken='" + qrCodeToken + '\'' +
                ", qrCodeTokenExpiry=" + qrCodeTokenExpiry +
                ", selectedPaymentDevice=" + selectedPaymentDevice +
                '}';
    }

}
