/*
 * Declares the Firebase operations that services use: writing, updating and removing data at child
 * paths, checking connections, signing in with a custom token, signing out, and reading the
 * current AuthData, plus hooks for uid changes and errors. FirebaseAuthServiceImpl drives sign-in
 * through getAuth, authFirebaseObs and unauth, and treats ExpiredCustomTokenException as a reason
 * to retry.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;

import rx.Observable;

public interface FirebaseService {

    /**
     * Unchecked, so it can travel through Rx onError; the auth retry policy retries on it without
     * resetting any state.
     */
    final class ExpiredCustomTokenException extends RuntimeException {
    }

    interface FirebaseUIDChangedListener {
        void onUIDChanged(String uid, String refreshedUID);
    }

    interface FirebaseErrorListener {
        void onError(Throwable throwable);
    }

    String dumpState();

    void clear();

    void goOnline();

    Observable<Void> setFirebaseData(@NonNull final String firebaseChild,
                                     @NonNull final Object data);

    Observable<Void> updateFirebaseData(@NonNull final String firebaseChild,
                                        @NonNull final Object data);

    Observable<Void> removeFirebaseData(@NonNull final String firebaseChild);

    Observable<Firebase> getChild(String firebaseChild);

    Observable<AuthData> authFirebaseService();

    Observable<Boolean> checkConnection(String channelToOpen);

    Observable<AuthData> authFirebaseObs(String token);

    Observable<Void> unauth();

    void removeEventListener(ValueEventListener valueEventListener);

    AuthData getAuth();

    void listenToUIDChanges(FirebaseUIDChangedListener uidChangeListener);

    void listenToFirebaseErrors(FirebaseErrorListener firebaseErrorListener);

    Observable<Void> resetFirebaseAuths();
}
