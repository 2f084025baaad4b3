/*
 * Partial session that answers each login-token call by passing it to loginSession, and each
 * Firebase and cart-token call by passing it to firebaseSession together with a service type.
 * Subclasses fill both fields and supply the user, password, address, cart type, country, currency
 * and current service type. The Firebase methods that take no ServiceType read
 * getCurrentServiceType() on every call. Changing the current service therefore changes which
 * stored token they read or write.
 */
package com.dornemex.core.session;

import com.firebase.client.AuthData;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.utils.LogUtils;

/**
 * Class that represents a {@link ILoginSession} session and delegates login and firebase
 * session handling to the provided services.
 */
public abstract class BaseSession implements ILoginSession {
    private static final String TAG = BaseSession.class.getSimpleName();

    /*
     * Expect classes that extend BaseSession to provide these services
     */
    protected ILoginSession loginSession;
    /**
     * Both delegates are used with no null check, so each must be set before any delegating method
     * runs, or that call throws NullPointerException.
     */
    protected IFirebaseSession firebaseSession;

    /**
     * The ILoginSession methods from here to clearLoginResponse pass straight to loginSession.
     * getUserId, setUserId, setAccessTokenExpiry and setAccessToken are not implemented in this
     * class, so a concrete subclass has to supply them.
     */
    @Override
    public boolean isAccessTokenExpired() {
        return loginSession.isAccessTokenExpired();
    }

    @Override
    public boolean isLoggedIn() {
        return loginSession.isLoggedIn();
    }

    @Override
    public void setLoginResponse(LoginResponse loginResponse) {
        loginSession.setLoginResponse(loginResponse);
    }

    @Override
    public LoginResponse getLoginResponse() {
        return loginSession.getLoginResponse();
    }

    @Override
    public long getAccessTokenExpiry() {
        return loginSession.getAccessTokenExpiry();
    }

    @Override
    public long getAccessTokenCreated() {
        return loginSession.getAccessTokenCreated();
    }

    @Override
    public String getAccessToken() {
        return loginSession.getAccessToken();
    }

    @Override
    public String getRefreshToken() {
        return loginSession.getRefreshToken();
    }

    /**
     * Reads the loyalty id through getUser() and gives null when there is no user, rather than
     * throwing.
     */
    public String getLoyaltyUserId() {
        UserDetails userDetails = getUser();
        if (userDetails != null) {
            return userDetails.getLoyaltyUserId();
        }
        return null;
    }

    @Override
    public void clearLoginResponse() {
        loginSession.clearLoginResponse();
    }

    /**
     * Stores authData under whatever getCurrentServiceType() returns at this moment.
     */
    public void setFirebaseAuthentication(AuthData authData) {
        firebaseSession.setFirebaseAuthentication(getCurrentServiceType() ,authData);
    }

    public boolean isFirebaseTokenExpired() {
        return firebaseSession.isFirebaseTokenExpired(getCurrentServiceType());
    }

    public long getFirebaseCustomTokenExpiry() {
        return firebaseSession.getFirebaseCustomTokenExpiry(getCurrentServiceType());
    }

    public String getFirebaseCustomAccessToken() {
        return firebaseSession.getFirebaseCustomAccessToken(getCurrentServiceType());
    }

    public abstract String getUsername();

    /**
     * There are three ways to read a cart token: for the current service, for a given service, or
     * always for GROCERIES whatever the current service is.
     */
    public String getServiceCartToken() {
        return firebaseSession.getServiceCartToken(getCurrentServiceType());
    }
    public String getServiceCartToken(ServiceType serviceType) {
        return firebaseSession.getServiceCartToken(serviceType);
    }
    public String getGroceriesCartToken() {
        return firebaseSession.getServiceCartToken(ServiceType.GROCERIES);
    }

    /**
     * This overload writes for an explicit service type, while the three-argument one below uses
     * the current one. guestToken is passed into the delegate's cartToken position.
     */
    public void setFirebaseAuthData(ServiceType serviceType, String guestToken, String firebaseCustomToken, long exp) {
        firebaseSession.setFirebaseAuthData(serviceType , guestToken, firebaseCustomToken, exp);
    }

    public void setFirebaseAuthData(String guestToken, String firebaseCustomToken, long exp) {
        firebaseSession.setFirebaseAuthData(getCurrentServiceType(), guestToken, firebaseCustomToken, exp);
    }

    /**
     * Calls the delegate's no-argument clear rather than its ServiceType overload, so no service
     * type is passed.
     */
    public void clearFirebaseAuthData() {
        LogUtils.d(TAG, "[clearFirebaseAuthData]");
        firebaseSession.clearFirebaseAuthData();
    }

    public void setGuestCartResponse(ServiceType serviceType, GuestCartResponse guestCartResponse) {
        firebaseSession.setGuestCartResponse(serviceType, guestCartResponse);
    }

    public abstract String getPassword();

    /**
     * True exactly when getDornemexMember returns non-null, so also false when there is no user.
     */
    public boolean isDornemexMember() {
        return getDornemexMember() != null;
    }

    /**
     * Calls getUser() twice. Gives null when there is no user, and otherwise the user's
     * membership, which may itself be null.
     */
    public UserDetails.Membership getDornemexMember() {
        return getUser() == null ? null : getUser().getDornemexMembership();
    }

    /**
     * Fixed to false here; a subclass can override it.
     */
    public boolean isUserAMonkey() {
        return false;
    }

    public abstract void setUserResponse(UserResponse userResponse);

    public abstract UserDetails getUser();

    public abstract Address getCurrentAddress();

    public abstract CartType getCurrentCartType();

    public abstract String getCurrentCountryCode();

    public abstract String getCurrentCurrencyCode();

    /**
     * Supplies the key for every Firebase call above that takes no ServiceType argument.
     */
    public abstract ServiceType getCurrentServiceType();
}
