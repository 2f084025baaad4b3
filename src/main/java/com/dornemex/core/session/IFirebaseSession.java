/*
 * Per-service store of Firebase auth state. Every method except the no-argument clear takes a
 * ServiceType, so tokens, expiries, cart tokens and guest cart responses are set and read per
 * service, and getFirebaseAuthData hands back a service's data as an AuthService.FirebaseAuthDTO.
 */
package com.dornemex.core.session;

import com.firebase.client.AuthData;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.service.AuthService;

public interface IFirebaseSession {

    void setFirebaseAuthentication(ServiceType serviceType, AuthData authData);

    boolean isFirebaseTokenExpired(ServiceType serviceType);

    long getFirebaseCustomTokenExpiry(ServiceType serviceType);

    String getFirebaseCustomAccessToken(ServiceType serviceType);

    String getServiceCartToken(ServiceType serviceType);

    void setFirebaseAuthData(ServiceType serviceType, String cartToken, String firebaseCustomToken, long expiry);

    void clearFirebaseAuthData();

    /**
     * Per-service counterpart of the no-argument clear above.
     */
    void clearFirebaseAuthData(ServiceType serviceType);

    void setGuestCartResponse(ServiceType serviceType, GuestCartResponse guestCartResponse);

    AuthService.FirebaseAuthDTO getFirebaseAuthData(ServiceType serviceType);
}
