/*
 * Declares the Firebase sign-in steps as Observables: fetch a custom token together with a cart
 * token, then authenticate a FirebaseService. dumpState gives a text view of the implementation's
 * state. FirebaseAuthDTO carries the fetched tokens with an expiry time in seconds and can report
 * whether that time has passed.
 */
package com.dornemex.core.service;

import com.firebase.client.AuthData;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;

public interface AuthService {

    /**
     * Computed once when the interface is initialized, from the simple class name, so it reads
     * "AuthService". FirebaseAuthDTO's log line uses it.
     */
    String TAG = createTag();

    static String createTag() {
        return AuthService.class.getSimpleName();
    }

    String dumpState();

    /**
     * Get firebase auth token and cart token string.
     * @return Observable of FirebaseAuthDTO
     */
    Observable<FirebaseAuthDTO> getFirebaseCustomToken();

    /**
     * authenticate firebase service
     * @param firebaseService: Firebase service
     * @return observable of authentication data
     */
    Observable<AuthData> authFirebaseService(FirebaseService firebaseService);

    class FirebaseAuthDTO {
        String cartToken;
        String firebaseCustomToken;
        long expiryTime;

        public FirebaseAuthDTO(String cartToken, String firebaseCustomToken, long expiryTime) {
            this.cartToken = cartToken;
            this.firebaseCustomToken = firebaseCustomToken;
            this.expiryTime = expiryTime;
        }

        public String getFirebaseCustomToken() {
            return firebaseCustomToken;
        }

        public void setFirebaseCustomToken(String firebaseCustomToken) {
            this.firebaseCustomToken = firebaseCustomToken;
        }

        public long getExpiryTime() {
            return expiryTime;
        }

        public void setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
        }

        public String getCartToken() {
            return cartToken;
        }

        public void setCartToken(String cartToken) {
            this.cartToken = cartToken;
        }

        /** Note, expiryTime is in SECOND unit. */
        public boolean isFirebaseTokenExpired() {
            LogUtils.d(TAG, "isFirebaseTokenExpired: " + expiryTime + " RESULT: " + (expiryTime * 1000 < System.currentTimeMillis()));
            // expiryTime is in seconds and currentTimeMillis in milliseconds, hence the * 1000.
            // With expiryTime 5, the token counts as expired once the clock passes 5000 ms, and an
            // expiry equal to the current millisecond still counts as valid.
            return expiryTime * 1000 < System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("cartToken", cartToken)
                    .add("firebaseCustomToken", firebaseCustomToken)
                    .add("expiryTime", expiryTime)
                    .toString();
        }
    }
}
