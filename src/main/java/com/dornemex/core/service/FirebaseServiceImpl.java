/*
 * Wraps a callback-based Firebase client in RxJava Observables so callers can authenticate and
 * then read, write or delete data under the root reference passed in. Writes, deletes and child
 * lookups all go through getChild, which first authenticates via the injected AuthService and
 * copies the resulting token, uid and expiry into the session. It then reports a uid that differs
 * from the session's cart token to the registered listener before resolving the child path.
 * Completion callbacks become a single emission or an error, and write and delete failures also go
 * to the remote logger.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * firebase related implementation
 */
public class FirebaseServiceImpl extends BaseServiceImpl implements FirebaseService {

    public static final String TAG = "FirebaseServiceImpl";

    /**
     * Root reference that every child path is resolved against; all auth state read in this class
     * comes from this reference's getAuth().
     */
    Firebase firebase;
    AuthService authService;
    /**
     * Listeners that clear() detaches from the root reference.
     */
    Set<ValueEventListener> valueListeners = new HashSet<>();

    /**
     * At most one listener of each kind is held: each listenTo call replaces the previous one, and
     * a null field means no notification is sent.
     */
    FirebaseUIDChangedListener uidChangedListener;
    FirebaseErrorListener errorListener;

    public FirebaseServiceImpl(NetworkServiceBase networkService, BaseSession session,
                               Firebase firebase, AuthService authService) {
        super(networkService, session);
        this.firebase = firebase;
        this.authService = authService;
        // Keeps the data at the root location synced locally, so reads under it can be served from
        // the client's local copy.
        firebase.keepSynced(true);
    }

    /**
     * AuthData expiry is in seconds and is scaled to milliseconds before the clock comparison; for
     * example an expiry of 1,500 becomes 1,500,000 ms and counts as expired once the current time
     * is past it.
     */
    private boolean isFirebaseTokenExpired(long time) {
        boolean expired = time * 1000 < System.currentTimeMillis();
        LogUtils.d(TAG, "isFirebaseTokenExpired: " + time + " RESULT: " + expired);
        return expired;
    }

    @Override
    public AuthData getAuth() {
        return firebase.getAuth();
    }

    @Override
    public Observable<AuthData> authFirebaseObs(final String token) {
        // The work runs per subscription, so each subscriber triggers its own check and, when
        // needed, its own authWithCustomToken call.
        return Observable.create(new Observable.OnSubscribe<AuthData>() {
            @Override
            public void call(final Subscriber<? super AuthData> subscriber) {
                LogUtils.d(TAG, "authenticating Firebase");
                // A null or empty token is rejected here, before the current auth is inspected or
                // any Firebase call is made.
                Preconditions.checkNotNull(Strings.emptyToNull(token));
                // don't re-auth if using same token
                if (firebase.getAuth() == null ||
                        !firebase.getAuth().getToken().equals(token) ||
                        //if current firebase token is expired
                        isFirebaseTokenExpired(firebase.getAuth().getExpires())) {
                    // A new sign-in runs when there is no current auth, the token differs, or the
                    // current auth has expired; otherwise the else branch emits the existing
                    // AuthData unchanged.
                    firebase.authWithCustomToken(token, new Firebase.AuthResultHandler() {
                        @Override
                        public void onAuthenticated(AuthData authData) {
                            LogUtils.d(TAG, "Firebase successfully authenticated:" + authData);
                            // The session is updated before emitting, so subscribers already see
                            // the new AuthData stored there.
                            session.setFirebaseAuthentication(authData);
                            subscriber.onNext(authData);
                        }

                        @Override
                        public void onAuthenticationError(FirebaseError firebaseError) {
                            LogUtils.e(TAG, "Firebase authentication failed: " + firebaseError);
                            //ERROR_TOKEN_EXPIRED
                            if (firebaseError.getCode() == -6) {
                                // Expired custom tokens get their own exception type, letting
                                // callers catch them separately; every other failure is converted
                                // through HBError.
                                subscriber.onError(new ExpiredCustomTokenException());
                            } else {
                                subscriber.onError(HBError.toHBError(firebaseError));
                            }
                        }
                    });
                } else {
                    subscriber.onNext(firebase.getAuth());
                }
            }
        });
    }

    @Override
    public void removeEventListener(ValueEventListener valueEventListener) {
        firebase.removeEventListener(valueEventListener);
    }

    @Override
    public void clear() {
        // Each listener is removed from the root reference; the set itself is not emptied, so a
        // repeated call removes the same listeners again.
        for (ValueEventListener listener : valueListeners) {
            removeEventListener(listener);
        }
    }

    @Override
    public Observable<Firebase> getChild(final String childPath) {
        // The cart token is read when getChild is called, not on subscription, so a session change
        // after this point is not seen by the uid comparison below.
        final String cartToken = session.getServiceCartToken();
        // AuthService receives this service and does the authentication; each emitted AuthData
        // then passes through the error, session and uid steps below before it becomes a child
        // reference.
        return authService.authFirebaseService(this)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is only reported to the listener here; it still propagates to
                        // the subscriber.
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        if (errorListener != null)
                            errorListener.onError(throwable);
                    }
                })
                .doOnNext(new Action1<AuthData>() {
                    @Override
                    public void call(AuthData authData) {
                        handleAuth(authData);
                    }

                    private void handleAuth(AuthData authData) {
                        // Every successful auth overwrites the Firebase token, uid and expiry
                        // stored in the session.
                        session.setFirebaseAuthData(
                                authData.getToken(),
                                authData.getUid(),
                                authData.getExpires()
                        );

                        // A mismatch is only logged and reported, and the chain still resolves the
                        // child; for example cart token A with uid B calls onUIDChanged(A, B).
                        if (!cartToken.equals(authData.getUid())) {
                            LogUtils.w(TAG, "AuthData and current cart token do not match! authData: " +
                                    authData.getUid() + " currentCartToken: " + cartToken);
                            if (uidChangedListener != null) {
                                uidChangedListener.onUIDChanged(cartToken, authData.getUid()
                                );
                            }
                        }
                    }
                })
                .flatMap(new Func1<AuthData, Observable<Firebase>>() {
                    @Override
                    public Observable<Firebase> call(AuthData authData) {
                        return toChild(authData);
                    }

                    private Observable<Firebase> toChild(AuthData authData) {
                        // The AuthData is not used past this point; the child is resolved from the
                        // root with the path exactly as given.
                        return Observable.just(firebase.child(childPath));
                    }
                });
    }

    @Override
    public Observable<Void> updateFirebaseData(@NonNull final String url, @NonNull final Object data) {
        // Serialization and the round trip into a map happen at call time, before anyone
        // subscribes.
        String jsonText = JsonUtils.getInstance().toJson(data);
        LogUtils.d(TAG, "updateFirebaseData: " + url + " data: " + jsonText);

        try {
            // Re-reading the JSON as a HashMap hands updateChildren plain nested maps and values
            // instead of the model object.
            final Map<String, Object> map = new ObjectMapper().readValue(jsonText, HashMap.class);

            return getChild(url)
                    .flatMap(new Func1<Firebase, Observable<? extends Void>>() {
                        @Override
                        public Observable<? extends Void> call(Firebase child) {
                            return toUpdate(child);
                        }

                        private Observable<? extends Void> toUpdate(final Firebase firebase) {
                            return Observable.create(new Observable.OnSubscribe<Void>() {
                                @Override
                                public void call(final Subscriber<? super Void> subscriber) {
                                    // updateChildren writes only the keys present in the map and
                                    // leaves the other children of this location in place, whereas
                                    // setFirebaseData replaces the whole value.
                                    firebase.updateChildren(map, new Firebase.CompletionListener() {
                                        @Override
                                        public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                            if (firebaseError == null) {
                                                // Success is signalled by a single null item.
                                                subscriber.onNext(null);
                                            } else {
                                                RemoteLogger.getInstance().logError(
                                                        "firebase",
                                                        "[updateFirebaseData] url: " + url + " data: " + map,
                                                        firebaseError.toException()
                                                );
                                                subscriber.onError(firebaseError.toException());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            RemoteLogger.getInstance().logError(
                    "firebase",
                    "[updateFirebaseData] url: " + url + " data: " + jsonText,
                    e
            );
            // A conversion failure returns an Observable that errors on subscription, so no auth
            // or network call is made.
            return Observable.error(new RuntimeException(e));
        }
    }

    /**
     * Converts any object to a HashMap through its JSON form; if parsing fails the original object
     * is returned unchanged, so setFirebaseData still writes it instead of erroring.
     */
    private Object sanitizeData(Object data) {
        //convert data to HashMap
        String jsonText = JsonUtils.getInstance().toJson(data);
        try {
            return new ObjectMapper().readValue(jsonText, HashMap.class);
        } catch (IOException e) {
            LogUtils.w(TAG, "Cannot sanitize data");
            return data; //return the original
        }
    }

    @Override
    public Observable<Void> setFirebaseData(@NonNull final String url, @NonNull final Object data) {
        LogUtils.d(TAG, "setFirebaseData: " + url + " data: " + data);
        final Object sanitized = sanitizeData(data);
        return getChild(url).
                flatMap(new Func1<Firebase, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Firebase child) {
                        return toSet(child);
                    }

                    private Observable<? extends Void> toSet(final Firebase firebase) {
                        return Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(final Subscriber<? super Void> subscriber) {
                                // setValue replaces everything at this location with the sanitized
                                // value.
                                firebase.setValue(sanitized, new Firebase.CompletionListener() {
                                    @Override
                                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                        if (firebaseError == null) {
                                            subscriber.onNext(null);
                                        } else {
                                            RemoteLogger.getInstance().logError(
                                                    "firebase",
                                                    "[setFirebaseData] url: " + url + " data: " + sanitized,
                                                    firebaseError.toException()
                                            );
                                            subscriber.onError(firebaseError.toException());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Void> removeFirebaseData(@NonNull final String path) {
        LogUtils.d(TAG, "removeFirebaseData: " + path);
        return getChild(path)
                .flatMap(new Func1<Firebase, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Firebase child) {
                        return toRemove(child);
                    }

                    private Observable<? extends Void> toRemove(final Firebase firebase) {
                        return Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(final Subscriber<? super Void> subscriber) {
                                // Deletes the value at this child together with everything beneath
                                // it.
                                firebase.removeValue(new Firebase.CompletionListener() {
                                    @Override
                                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                        if (firebaseError == null) {
                                            subscriber.onNext(null);
                                        } else {
                                            RemoteLogger.getInstance().logError(
                                                    "firebase",
                                                    "[removeFirebaseData] url: " + path,
                                                    firebaseError.toException()
                                            );
                                            subscriber.onError(firebaseError.toException());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Boolean> checkConnection(final String path) {
        LogUtils.d(TAG, "checkConnection");
        // The session's expiry check runs at call time; if it reports expired the result is false
        // without contacting Firebase, and this method never attempts authentication.
        if (session.isFirebaseTokenExpired()) {
            return Observable.just(false);
        }
        return Observable
                .create(
                        new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                //request snapshot of child at path
                                firebase.child(path)
                                        .addListenerForSingleValueEvent(
                                                new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        // Any snapshot counts as a working connection,
                                                        // including one with no data at the path; only a
                                                        // cancelled read becomes an error.
                                                        LogUtils.d(TAG, "snapshot retrieved successfully");
                                                        //return true for successful retrieval
                                                        subscriber.onNext(true);
                                                    }

                                                    @Override
                                                    public void onCancelled(FirebaseError firebaseError) {
                                                        LogUtils.e(TAG, "firebase error occurred:", firebaseError.toException());
                                                        subscriber.onError(firebaseError.toException());
                                                    }
                                                });
                            }
                        }
                );
    }

    @Override
    public Observable<Void> unauth() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // On success this emits null and then completes, which lets reAuthFirebaseObs go
                // on to authentication.
                firebase.unauth(new Firebase.CompletionListener() {
                    @Override
                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                        if (firebaseError == null) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(firebaseError.toException());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void listenToUIDChanges(FirebaseUIDChangedListener listener) {
        this.uidChangedListener = listener;
    }

    @Override
    public void listenToFirebaseErrors(FirebaseErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public String dumpState() {
        // Reports the current auth and the session for debugging.
        return MoreObjects.toStringHelper(FirebaseServiceImpl.class)
                .add("firebase", firebase.getAuth())
                .add("session", session)
                .toString();
    }

    @Override
    public void goOnline() {
        // Firebase.goOnline is static and applies to the client's connections as a whole, not only
        // to this reference.
        Firebase.goOnline();
    }

    /**
     * Signs out first and authenticates only after unauth emits, so after a successful unauth the
     * reuse check in authFirebaseObs finds no current auth and a new sign-in is made; an unauth
     * error skips authentication.
     */
    public Observable<AuthData> reAuthFirebaseObs(final String token) {
        return unauth()
                .flatMap(new Func1<Void, Observable<AuthData>>() {
                    @Override
                    public Observable<AuthData> call(Void aVoid) {
                        return toAuth(aVoid);
                    }

                    private Observable<AuthData> toAuth(Void aVoid) {
                        return authFirebaseObs(token);
                    }
                });

    }

    /**
     * Goes online and unauths the current firebase session, if any.
     * Errors and timeouts are logged and swallowed.
     */
    @Override
    public Observable<Void> resetFirebaseAuths() {
        LogUtils.d(TAG, "calling resetFirebaseAuths");
        // goOnline and getAuth run when this method is called, not on subscription, so the auth
        // state checked is the one present at that moment.
        goOnline();
        //if already authed
        return Observable.just(getAuth())
                .flatMap(new Func1<AuthData, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(AuthData authData) {
                        return unauthIfNeeded(authData);
                    }

                    private Observable<Void> unauthIfNeeded(AuthData authData) {
                        if (authData != null) {
                            return unauth();
                        }
                        // With no current auth a single null is emitted, so the rest of the chain
                        // behaves as it does after a successful unauth.
                        return Observable.just(null);
                    }
                })
                .timeout(1, TimeUnit.SECONDS)
                .onErrorReturn(new Func1<Throwable, Void>() {
                    @Override
                    public Void call(Throwable throwable) {
                        return handleTimeout(throwable);
                    }

                    private Void handleTimeout(Throwable throwable) {
                        LogUtils.e(TAG, "an error occurred: " + throwable);
                        return null;
                    }
                })
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        logUnauthed(aVoid);
                    }

                    private void logUnauthed(Void aVoid) {
                        LogUtils.d(TAG, "firebase unauthed successfully");
                    }
                });
    }

    @Override
    public Observable<AuthData> authFirebaseService() {
        // Performs the same authentication that getChild uses, without the session update or the
        // uid check.
        return authService.authFirebaseService(this);
    }

}
