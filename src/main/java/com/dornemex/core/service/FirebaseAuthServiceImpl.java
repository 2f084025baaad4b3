/*
 * Produces a Firebase custom token and signs a FirebaseService in with it. getFirebaseCustomToken
 * picks a guest or user path from the session. It reuses stored token data when that data is
 * present and unexpired; otherwise it fetches new data through UserService or a cart-token
 * request, whose reply is also written back to the session. authFirebaseService keeps the current
 * auth when it is unexpired and its uid equals the session's service cart token. Otherwise
 * authenticateWithRetry signs out a mismatched auth, fetches a token, signs in, checks the uid and
 * resubscribes on errors, after a policy that may reset session or Firebase state. The session and
 * the FirebaseService are the shared state read and changed along the way.
 */
package com.dornemex.core.service;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.firebase.client.AuthData;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CreateCartTokenResponse;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.CreateCartTokenRequest;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

public class FirebaseAuthServiceImpl extends BaseServiceImpl implements AuthService {
    /**
     * Supplies guest login, user login and the user-data refresh used by the token paths below.
     */
    UserService userService;

    public FirebaseAuthServiceImpl(NetworkServiceBase networkService, BaseSession session, UserService userService) {
        super(networkService, session);
        this.userService = userService;
    }

    /**
     * The result is one FirebaseAuthDTO holding a cart token, a custom token and its expiry, taken
     * either from the session or from a fresh network reply.
     */
    @Override
    public Observable<FirebaseAuthDTO> getFirebaseCustomToken() {
        // Wrapping the choice in defer makes the guest-or-user decision, and every session read
        // behind it, happen at subscription time. A retry that rebuilds the chain therefore sees
        // the session as the retry policy left it.
        return Observable.defer(new Func0<Observable<FirebaseAuthDTO>>() {
            @Override
            public Observable<FirebaseAuthDTO> call() {
                return resolveAuthentication();
            }

            public Observable<FirebaseAuthDTO> resolveAuthentication() {
                if (!session.isLoggedIn()) {
                    return authenticateAsGuest();
                } else {
                    return authenticateAsUser();
                }
            }
        }).doOnNext(new Action1<FirebaseAuthDTO>() {
            @Override
            public void call(FirebaseAuthDTO firebaseAuthDTO) {
                checkToken(firebaseAuthDTO);
            }

            public void checkToken(FirebaseAuthDTO firebaseAuthDTO) {
                // A DTO with a null custom token fails here, inside doOnNext, so the error reaches
                // the subscriber instead of a null token reaching authFirebaseObs.
                Preconditions.checkNotNull(firebaseAuthDTO.firebaseCustomToken);
            }
        });
    }

    /**
     * The current auth is reused only when all three checks hold: it is present, it is not expired
     * by FirebaseUtils.isFirebaseTokenExpired, and its uid equals the session's service cart
     * token. If any check fails, the full retrying chain runs. getAuth is read a second time for
     * the value returned.
     */
    @Override
    public Observable<AuthData> authFirebaseService(final FirebaseService firebaseService) {
        LogUtils.i(TAG, "Authenticating firebase..");
        AuthData authData = firebaseService.getAuth();
        LogUtils.d(TAG, dumpState());
        if (authData != null
                && !FirebaseUtils.isFirebaseTokenExpired(authData.getExpires())
                && session.getServiceCartToken().equals(authData.getUid())) {
            LogUtils.i(TAG, "Firebase already authenticated and looks OK.");
            return Observable.just(firebaseService.getAuth());
        } else {
            return authenticateWithRetry(firebaseService);
        }
    }

    /**
     * The chain runs in order: session cart token, then sign-out of a mismatched auth, then
     * custom-token fetch and sign-in, then the uid check. defer rebuilds it on each
     * resubscription, so the session cart token is read again after the retry policy has changed
     * state.
     */
    Observable<AuthData> authenticateWithRetry(final FirebaseService firebaseService) {
        return Observable.defer(new Func0<Observable<AuthData>>() {
            @Override
            public Observable<AuthData> call() {
                return buildAuthChain();
            }

            public Observable<AuthData> buildAuthChain() {
                return Observable.just(session.getServiceCartToken())
                        .flatMap(createAuthTokenMatchCheck(firebaseService))
                        .flatMap(createCustomTokenAuthenticator(firebaseService))
                        .doOnNext(verifyAuthState());
            }
        }).retry(createRetryPolicy(firebaseService));
    }

    private Func1<String, Observable<Void>> createAuthTokenMatchCheck(final FirebaseService firebaseService) {
        return new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String serviceCartToken) {
                return checkAuthTokenMatch(serviceCartToken);
            }

            // When the current auth belongs to another uid, Firebase is signed out first and the
            // chain continues from unauth's output. When there is no auth or the uid already
            // matches, a single null item lets the next flatMap run.
            public Observable<Void> checkAuthTokenMatch(String serviceCartToken) {
                AuthData authData = firebaseService.getAuth();
                if (authData != null && !serviceCartToken.equals(authData.getUid())) {
                    LogUtils.d(TAG, "Firebase auth and token did not match!!");
                    LogUtils.d(TAG, "current: " + serviceCartToken + " authData: " + authData.getUid());
                    return firebaseService.unauth();
                } else {
                    return Observable.just(null);
                }
            }
        };
    }

    private Func1<Void, Observable<AuthData>> createCustomTokenAuthenticator(final FirebaseService firebaseService) {
        return new Func1<Void, Observable<AuthData>>() {
            @Override
            public Observable<AuthData> call(Void v) {
                return requestCustomToken(v);
            }

            // The Void argument is ignored. The token comes from getFirebaseCustomToken, so the
            // guest-or-user decision is made again on every pass through the chain, and serialize
            // delivers its notifications one at a time to the sign-in step.
            public Observable<AuthData> requestCustomToken(Void v) {
                return getFirebaseCustomToken()
                        .serialize()
                        .flatMap(new Func1<FirebaseAuthDTO, Observable<AuthData>>() {
                            @Override
                            public Observable<AuthData> call(FirebaseAuthDTO firebaseAuthDTO) {
                                return authenticateWithToken(firebaseAuthDTO);
                            }

                            public Observable<AuthData> authenticateWithToken(FirebaseAuthDTO firebaseAuthDTO) {
                                LogUtils.d(TAG, "Firebase custom token retrieved successfully from server, authenticating with: " + firebaseAuthDTO);
                                return firebaseService.authFirebaseObs(firebaseAuthDTO.getFirebaseCustomToken());
                            }
                        });
            }
        };
    }

    private Action1<AuthData> verifyAuthState() {
        return new Action1<AuthData>() {
            @Override
            public void call(AuthData authData) {
                verifyState(authData);
            }

            public void verifyState(AuthData authData) {
                LogUtils.i(TAG, "Firebase authenticated successfully! Verifying state..");
                LogUtils.d(TAG, "AuthData: " + authData);
                // A sign-in whose uid is null or empty is turned into
                // CartService.IllegalStateException. The retry policy answers that error by
                // signing out and trying again.
                if (Strings.isNullOrEmpty(authData.getUid())) {
                    throw new CartService.IllegalStateException();
                } else {
                    LogUtils.i(TAG, "Application state looks OK! returning..");
                }
            }
        };
    }

    /**
     * In RxJava's retry, this predicate gets an attempt count that is 1 on the first failure.
     * Returning false ends the retries and passes the current error on to the subscriber. Every
     * branch below returns true, except the count limit and the timeout case where the auth
     * already looks valid.
     */
    private Func2<Integer, Throwable, Boolean> createRetryPolicy(final FirebaseService firebaseService) {
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer retryCount, Throwable throwable) {
                return shouldRetry(retryCount, throwable);
            }

            public Boolean shouldRetry(Integer retryCount, Throwable throwable) {
                LogUtils.e(TAG, "Oops! Something went wrong: retryCount: " + retryCount, throwable);
                // Counts 1 to 3 may retry, so the chain is subscribed at most four times. For
                // example, the third failure has retryCount 3 and may retry; the fourth has 4 and
                // stops.
                if (retryCount > 3) {
                    return false;
                } else if (throwable instanceof CartService.TokenDoesNotMatchException) {
                    // A token mismatch resets both sides: session auth data is cleared, then
                    // Firebase is signed out. This thread blocks until unauth emits its first
                    // item, so the next attempt starts signed out.
                    LogUtils.w(TAG, "Token doesn't match for some reason, resetting and retrying.. ");
                    session.clearFirebaseAuthData();
                    firebaseService.unauth().toBlocking().first();
                    return true;
                } else if (throwable instanceof FirebaseService.ExpiredCustomTokenException) {
                    // An expired custom token is retried without resetting anything; the next
                    // attempt asks getFirebaseCustomToken again, which reads the session anew.
                    LogUtils.w(TAG, "Custom token is expired, retrying.. " + retryCount);
                    return true;
                } else if (throwable instanceof TimeoutException) {
                    LogUtils.w(TAG, "Authentication timed out, retrying.. " + retryCount);
                    // After a timeout, the same three checks as authFirebaseService decide the
                    // outcome. If the auth now looks valid, retrying stops, which still hands the
                    // TimeoutException to the subscriber.
                    AuthData authData = firebaseService.getAuth();
                    LogUtils.d(TAG, dumpState());
                    if (authData != null
                            && !FirebaseUtils.isFirebaseTokenExpired(authData.getExpires())
                            && session.getServiceCartToken().equals(authData.getUid())) {
                        LogUtils.w(TAG, "timed out but seems to be fine, not retrying anymore.. ");
                        return false;
                    } else {
                        return true;
                    }
                } else if (throwable instanceof CartService.IllegalStateException) {
                    LogUtils.w(TAG, "ILLEGAL STATE DETECTED!! recovering.. " + retryCount);
                    // For an empty uid, only Firebase is signed out, blocking as above; the
                    // session's Firebase data is left as it is.
                    firebaseService.unauth().toBlocking().first();
                    return true;
                } else {
                    LogUtils.w(TAG, "Unhandled error occurred while authenticating, resetting firebase: " + throwable);
                    // Any other error clears the session's Firebase data but does not sign
                    // Firebase out before the next attempt.
                    session.clearFirebaseAuthData();
                    return true;
                }
            }
        };
    }

    @Override
    public String dumpState() {
        // Logged at debug level before auth decisions; it shows only the session's own toString.
        return MoreObjects.toStringHelper(this)
                .add("session", session.toString())
                .toString();
    }

    /**
     * Called only from getFirebaseCustomToken when the session is not logged in, so the isLoggedIn
     * operand is false on that path. A new guest login is made when an access token is stored, the
     * Firebase token has expired, or no custom access token is stored. Otherwise the stored cart
     * token, custom token and expiry are reused without a network call.
     */
    private Observable<FirebaseAuthDTO> authenticateAsGuest() {
        LogUtils.i(TAG, "Authenticating as guest..");
        if (!Strings.isNullOrEmpty(session.getAccessToken())
                || session.isLoggedIn()
                || session.isFirebaseTokenExpired()
                || Strings.isNullOrEmpty(session.getFirebaseCustomAccessToken())) {
            return userService.loginGuest()
                    .map(new Func1<GuestCartResponse, FirebaseAuthDTO>() {
                        @Override
                        public FirebaseAuthDTO call(GuestCartResponse guestCartResponse) {
                            return mapGuestCartResponse(guestCartResponse);
                        }

                        public FirebaseAuthDTO mapGuestCartResponse(GuestCartResponse guestCartResponse) {
                            LogUtils.i(TAG, "Successfully authenticated as guest.." + guestCartResponse.getCurrentCartToken());
                            // The guest reply's expiry is converted with Long.valueOf before it
                            // goes into the DTO; the user and cart-token replies pass theirs
                            // unchanged.
                            return new FirebaseAuthDTO(
                                    guestCartResponse.getCurrentCartToken(),
                                    guestCartResponse.getFirebaseCustomToken(),
                                    Long.valueOf(guestCartResponse.getFirebaseCustomTokenExpires()));
                        }
                    });
        } else {
            FirebaseAuthDTO firebaseAuthDTO = new FirebaseAuthDTO(
                    session.getServiceCartToken(),
                    session.getFirebaseCustomAccessToken(),
                    session.getFirebaseCustomTokenExpiry());
            LogUtils.d(TAG, "Already authenticated as guest and is still valid.. " + firebaseAuthDTO);
            return Observable.just(firebaseAuthDTO);
        }
    }

    /**
     * The outer test reuses the session values only when five checks hold: an access token is
     * stored and unexpired, a login response is stored, the Firebase token is unexpired, and a
     * custom access token is stored. Any failing check leads to a network path.
     */
    private Observable<FirebaseAuthDTO> authenticateAsUser() {
        LogUtils.i(TAG, "Authenticating as an existing user..");
        if (Strings.isNullOrEmpty(session.getAccessToken())
                || session.getLoginResponse() == null
                || session.isAccessTokenExpired()
                || session.isFirebaseTokenExpired()
                || Strings.isNullOrEmpty(session.getFirebaseCustomAccessToken())) {

            // Refresh only when the access token is still valid and the firebase token has expired
            if (Strings.isNullOrEmpty(session.getAccessToken())
                    || session.getLoginResponse() == null
                    || session.isAccessTokenExpired()
                    || !session.isFirebaseTokenExpired()) {

                // The inner test, traced: with a valid access token and login response but an
                // expired Firebase token, the refresh branch runs. With a valid access token and
                // an unexpired Firebase token but an empty custom token, this full-login branch
                // runs, because !isFirebaseTokenExpired is true.
                if (session.getCurrentServiceType() == ServiceType.GROCERIES) {
                    // For groceries, a full login repeats the username and password login stored
                    // in the session; the new cart token is read from the returned user.
                    return userService.loginUserObs(session.getUsername(), session.getPassword())
                            .map(new Func1<LoginResponse, FirebaseAuthDTO>() {
                                @Override
                                public FirebaseAuthDTO call(LoginResponse loginResponse) {
                                    return mapLoginResponse(loginResponse);
                                }

                                public FirebaseAuthDTO mapLoginResponse(LoginResponse loginResponse) {
                                    LogUtils.d(TAG, "Successfully authenticated as user: " + loginResponse);
                                    return new FirebaseAuthDTO(
                                            loginResponse.getUser().getCurrentCartToken(),
                                            loginResponse.getFirebaseCustomToken(),
                                            loginResponse.getFirebaseCustomTokenExpires());
                                }
                            });
                } else {
                    // Non-groceries types take this cart-token request in both inner branches, so
                    // for them a refresh and a full login are the same call.
                    return observeCartToken(session.getCurrentServiceType(), session.getCurrentCountryCode())
                            .map(new Func1<CreateCartTokenResponse, FirebaseAuthDTO>() {
                                @Override
                                public FirebaseAuthDTO call(CreateCartTokenResponse createCartTokenResponse) {
                                    return mapCartTokenResponse(createCartTokenResponse);
                                }

                                public FirebaseAuthDTO mapCartTokenResponse(CreateCartTokenResponse createCartTokenResponse) {
                                    return new FirebaseAuthDTO(createCartTokenResponse.getCartToken(), createCartTokenResponse.getCustomAccessToken(), createCartTokenResponse.getExpires());
                                }
                            });
                }
            } else {
                LogUtils.i(TAG, "Refreshing token..");
                if (session.getCurrentServiceType() == ServiceType.GROCERIES) {
                    // A grocery refresh reuses the current access token to fetch user data, whose
                    // cart token, custom token and expiry fill the DTO.
                    return userService.getUserDataObs(session.getAccessToken())
                            .map(new Func1<UserResponse, FirebaseAuthDTO>() {
                                @Override
                                public FirebaseAuthDTO call(UserResponse userResponse) {
                                    return mapUserResponse(userResponse);
                                }

                                public FirebaseAuthDTO mapUserResponse(UserResponse userResponse) {
                                    LogUtils.d(TAG, "Successfully refreshed token: " + userResponse);
                                    return new FirebaseAuthDTO(userResponse.getUser().getCurrentCartToken(),
                                            userResponse.getFirebaseCustomToken(), userResponse.getFirebaseCustomTokenExpires());
                                }
                            });
                } else {
                    return observeCartToken(session.getCurrentServiceType(), session.getCurrentCountryCode())
                            .map(new Func1<CreateCartTokenResponse, FirebaseAuthDTO>() {
                                @Override
                                public FirebaseAuthDTO call(CreateCartTokenResponse createCartTokenResponse) {
                                    return mapCartTokenResponse(createCartTokenResponse);
                                }

                                public FirebaseAuthDTO mapCartTokenResponse(CreateCartTokenResponse createCartTokenResponse) {
                                    return new FirebaseAuthDTO(createCartTokenResponse.getCartToken(), createCartTokenResponse.getCustomAccessToken(), createCartTokenResponse.getExpires());
                                }
                            });
                }
            }
        } else {
            LogUtils.i(TAG, "User already logged in.. access token and firebase token not expired");
            // All five checks passed, so no request is made and the session's stored values are
            // returned as a single item.
            FirebaseAuthDTO firebaseAuthDTO = new FirebaseAuthDTO(
                    session.getServiceCartToken(),
                    session.getFirebaseCustomAccessToken(),
                    session.getFirebaseCustomTokenExpiry());
            LogUtils.d(TAG, "Returning: " + firebaseAuthDTO);
            return Observable.just(firebaseAuthDTO);
        }
    }

    /**
     * Builds a cart-token request from the country, the service type value and cart JSON derived
     * from the session. The request is sent as a synchronized session request, and its outcome is
     * reported only through the callback.
     */
    private void sendCartTokenRequest(@NonNull ServiceType serviceType,
                                      @NonNull String country,
                                      final Callback<CreateCartTokenResponse> callback) {

        CreateCartTokenRequest cartTokenRequest;
        cartTokenRequest = new CreateCartTokenRequest(country,
                serviceType.getValue(),
                buildCartData().generateFullJson(serviceType));

        cartTokenRequest.setResponseListener(new NetworkResponseListener<CreateCartTokenResponse>() {
            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }

            @Override
            public void handleResponse(
                    final HashMap<String,
                            String> headers,
                    final CreateCartTokenResponse data,
                    final Bundle extra) {
                handleCartTokenResponse(headers, data, extra);
            }

            public void handleCartTokenResponse(HashMap<String, String> headers, CreateCartTokenResponse data, Bundle extra) {
                // The session is updated before onSuccess, so code reacting to the callback
                // already reads the new token data from the session. On error the session is left
                // untouched.
                session.setFirebaseAuthData(data.getCustomAccessToken(), data.getCartToken(), data.getExpires());
                callback.onSuccess(data);
            }
        });
        networkService.sendSynchronizedSessionRequest(cartTokenRequest);
    }

    /**
     * Filled only from the session's current country, currency and address. It is rebuilt on each
     * cart-token request, so it follows any session change between calls.
     */
    @NonNull
    private CartData buildCartData() {
        CartData cartData = new CartData();
        cartData.setCountryCode(session.getCurrentCountryCode());
        cartData.setCurrency(session.getCurrentCurrencyCode());
        cartData.setShippingAddress(session.getCurrentAddress());
        return cartData;
    }

    private Observable<CreateCartTokenResponse> observeCartToken(@NonNull final ServiceType serviceType, @NonNull final String countryCode) {
        // Each subscription sends one cart-token request. Success emits the reply once and then
        // completes; failure passes the HBError to onError.
        return Observable.create(new Observable.OnSubscribe<CreateCartTokenResponse>() {
            @Override
            public void call(Subscriber<? super CreateCartTokenResponse> subscriber) {
                subscribeCartToken(subscriber);
            }

            public void subscribeCartToken(final Subscriber<? super CreateCartTokenResponse> subscriber) {
                sendCartTokenRequest(serviceType, countryCode, new Callback<CreateCartTokenResponse>() {
                            @Override
                            public void onSuccess(CreateCartTokenResponse cartToken) {
                                deliverCartToken(cartToken);
                            }

                            public void deliverCartToken(CreateCartTokenResponse cartToken) {
                                subscriber.onNext(cartToken);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(HBError e) {
                                subscriber.onError(e);
                            }
                        }
                );
            }
        });
    }
}
