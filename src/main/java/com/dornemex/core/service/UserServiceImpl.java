package com.dornemex.core.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.GuestCartResponse;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.ReferralInfo;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.SignUpInfo;
import com.dornemex.core.data.model.UserBasicInfo;
import com.dornemex.core.data.model.UserResponse;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.error.VerificationError;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.AuthorizationsRequest;
import com.dornemex.core.network.request.ChangePasswordRequest;
import com.dornemex.core.network.request.CreditAccountsRequest;
import com.dornemex.core.network.request.DisconnectRequest;
import com.dornemex.core.network.request.FetchReferralnfoRequest;
import com.dornemex.core.network.request.ForgotPasswordRequest;
import com.dornemex.core.network.request.GuestCartTokenRequest;
import com.dornemex.core.network.request.LoginRequest;
import com.dornemex.core.network.request.LogoutRequest;
import com.dornemex.core.network.request.SignUpRequest;
import com.dornemex.core.network.request.UpdateUserBasicInfoRequest;
import com.dornemex.core.network.request.UserRequest;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserServiceImpl extends BaseServiceImpl implements UserService {

    /**
     * Log tag passed to every LogUtils call in this class, so all of its log lines can be filtered
     * together.
     */
    public static final String TAG = UserServiceImpl.class.getSimpleName();

    /**
     * Get login response and get new access token if it is expired
     */
    private Func1<LoginResponse, Observable<LoginResponse>> refreshOnExpiry = new Func1<LoginResponse, Observable<LoginResponse>>() {
        @Override
        public Observable<LoginResponse> call(LoginResponse loginResponse) {
            // Checks the session rather than the emitted response; the login listeners call
            // session.setLoginResponse before invoking the callback, so the session already holds
            // the just-received tokens when this runs. When expired, the original response is
            // dropped and the stream switches to refreshToken(), whose refreshed LoginResponse is
            // emitted instead.
            if (session.isAccessTokenExpired()) {
                return refreshToken();
            }
            // Not expired: the login response passes through unchanged as a one-item observable.
            return Observable.just(loginResponse);
        }
    };

    /**
     * Hands the network service and session to the base class, which keeps them as the fields
     * every method here reads.
     */
    public UserServiceImpl(NetworkServiceBase networkService, BaseSession session) {
        super(networkService, session);
    }

    /**
     * Login request with username/password
     *
     * @param username user login name
     * @param password user password
     */
    private void loginWithPassword(String username, String password, Address address,
                                  final Callback<LoginResponse> callback) {

        // A fresh listener is built per call and captures this call's callback, so each login
        // request reports only to the callback passed with it.
        NetworkResponseListener<LoginResponse> responseListener = new NetworkResponseListener<LoginResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, LoginResponse response, Bundle bundle) {

                handleLogin(headers, response, bundle);
            }

            // The response is stored in the session first so that everything after it, including
            // the caller's callback and the refreshOnExpiry check downstream, runs against the new
            // tokens; the installation data, connection details, channel registration and
            // onLoggedIn notification follow before the callback is finally told of success.
            public void handleLogin(HashMap<String, String> headers, final LoginResponse loginResponse, Bundle params) {
                LogUtils.i(TAG, "Successfully logged in as user");

                session.setLoginResponse(loginResponse);
                networkService.updateParseInstallationData();

                networkService.updateConnectionDetails(loginResponse.getUser());
                networkService.registerParseChannel(loginResponse);
                networkService.onLoggedIn(loginResponse);

                callback.onSuccess(loginResponse);
            }

            @Override
            public void onError(HBError error) {
                LogUtils.d(TAG, "login error");
                // The error may be null; it is only logged when present, but the possibly null
                // value is still handed on to the network service notification and the callback.
                if (error != null) {
                    LogUtils.d(TAG, "--> message: " + error.toString());
                }

                // The network service hears about every failed login before the caller's callback
                // runs.
                networkService.onLoginError();
                callback.onError(error);
            }

        };

        LoginRequest request = new LoginRequest();
        request.setResponseListener(responseListener);
        request.setUsername(username);
        request.setPassword(password);

        // The guest cart token goes out only when it is non-empty and the current service type is
        // GROCERIES; with a stored token but any other service type, the login request is sent
        // without it.
        String serviceCartToken = session.getServiceCartToken();
        if (!TextUtils.isEmpty(serviceCartToken) && session.getCurrentServiceType() == ServiceType.GROCERIES) {
            request.setGuestCartToken(serviceCartToken);
        }
        // The password grant carries the app's client id and secret from connectionDetail along
        // with the user's credentials; the address can be null, as the two-argument loginUserObs
        // passes, and is set as given.
        request.setClientId(connectionDetail.getClientId());
        request.setClientSecret(connectionDetail.getClientSecret());
        request.setGrantType(LoginRequest.GrantType.PASSWORD);
        request.setDefaultAddress(address);
        networkService.sendRequest(request);
    }

    /**
     * Assertion-grant login; the password and an existing session access token are optional
     * extras, added only when present.
     */
    private void loginWithAssertion(String assertion, Address address, String password,
                                    final Callback<LoginResponse> callback) {
        NetworkResponseListener<LoginResponse> responseListener = new NetworkResponseListener<LoginResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, LoginResponse response, Bundle bundle) {

                handleLogin(headers, response, bundle);
            }

            public void handleLogin(HashMap<String, String> headers, final LoginResponse loginResponse, Bundle params) {
                // A server response for an unverified user is turned into a failure: the session
                // is left untouched, onLoginError fires and the callback receives a
                // VerificationError carrying the user's email, so subscribers see an error even
                // though the request itself succeeded.
                if(loginResponse.getUser().isUnverified()){
                    networkService.onLoginError();
                    callback.onError(new VerificationError(loginResponse.getUser().getEmail(), "Needs phone verification"));
                } else {
                    LogUtils.i(TAG, "Successfully logged in as user");

                    // Verified users go through the same steps, in the same order, as the password
                    // login handler.
                    session.setLoginResponse(loginResponse);
                    networkService.updateParseInstallationData();

                    networkService.updateConnectionDetails(loginResponse.getUser());
                    networkService.registerParseChannel(loginResponse);
                    networkService.onLoggedIn(loginResponse);

                    callback.onSuccess(loginResponse);
                }
            }

            @Override
            public void onError(HBError error) {
                LogUtils.d(TAG, "login error");
                if (error != null) {
                    LogUtils.d(TAG, "--> message: " + error.toString());
                }

                // Network-level failures take the same path as in the password login: log, notify
                // the network service, forward to the callback.
                networkService.onLoginError();
                callback.onError(error);
            }

        };

        LoginRequest request = new LoginRequest();
        request.setResponseListener(responseListener);
        String serviceCartToken = session.getServiceCartToken();
        // Same guest cart rule as the password login: sent only for a non-empty token while the
        // current service type is GROCERIES.
        if (!TextUtils.isEmpty(serviceCartToken) && session.getCurrentServiceType() == ServiceType.GROCERIES) {
            request.setGuestCartToken(serviceCartToken);
        }
        // TextUtils.isEmpty is true for both null and zero-length strings, so in either case the
        // password field is simply left unset.
        if (!TextUtils.isEmpty(password)) {
            request.setPassword(password);
        }
        // When the session already has an access token it is sent as the user token; with none
        // stored, that field stays unset.
        if (!TextUtils.isEmpty(session.getAccessToken())) {
            request.setUserToken(session.getAccessToken());
        }
        request.setClientId(connectionDetail.getClientId());
        request.setClientSecret(connectionDetail.getClientSecret());
        request.setGrantType(LoginRequest.GrantType.ASSERTION);
        request.setAssertion(assertion);
        request.setDefaultAddress(address);

        networkService.sendRequest(request);
    }


    /**
     * Refresh login request to generate new access token
     */
    private void refreshSession(final Callback<LoginResponse> callback) {

        NetworkResponseListener<LoginResponse> responseListener = new NetworkResponseListener<LoginResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, LoginResponse response, Bundle bundle) {

                handleLogin(headers, response, bundle);
            }

            // The refresh handler does fewer steps than the password login: it stores the
            // response, updates connection details and calls onLoggedIn, but does not update
            // installation data or register a channel.
            public void handleLogin(HashMap<String, String> headers, final LoginResponse loginResponse, Bundle params) {
                session.setLoginResponse(loginResponse);
                networkService.updateConnectionDetails(loginResponse.getUser());
                networkService.onLoggedIn(loginResponse);

                callback.onSuccess(loginResponse);
            }

            @Override
            public void onError(HBError error) {
                LogUtils.d(TAG, "login error");
                if (error != null) {
                    LogUtils.d(TAG, "--> message: " + error.toString());
                }

                // A failed refresh is reported through onLoginError just like a failed login.
                networkService.onLoginError();
                callback.onError(error);
            }
        };

        LoginRequest request = new LoginRequest();
        request.setResponseListener(responseListener);

        // Both tokens are read from the session at send time, so this only works after an earlier
        // login has stored them.
        request.setRefreshToken(session.getRefreshToken());
        request.setAccessToken(session.getAccessToken());

        String serviceCartToken = session.getServiceCartToken();
        // Unlike the two login paths, the guest cart token is attached whenever it is non-empty,
        // whatever the current service type.
        if (!TextUtils.isEmpty(serviceCartToken)) {
            request.setGuestCartToken(serviceCartToken);
        }
        request.setClientId(connectionDetail.getClientId());
        request.setClientSecret(connectionDetail.getClientSecret());
        request.setGrantType(LoginRequest.GrantType.REFRESH_TOKEN);

        networkService.sendRequest(request);
    }

    @Override
    public Observable<LoginResponse> loginUserObs(String username, String password) {
        // Delegates with a null address.
        return this.loginUserObs(username, password, null);
    }

    @Override
    public Observable<LoginResponse> loginUserObs(String username, String password, Address address) {

        // Each subscription sends its own login request; the result then goes through
        // refreshOnExpiry, while errors skip the flatMap and reach the subscriber directly.
        return Observable.create(new Observable.OnSubscribe<LoginResponse>() {
            @Override
            public void call(Subscriber<? super LoginResponse> subscriber) {
                loginWithPassword(username, password, address, new Callback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {

                        subscriber.onNext(loginResponse);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        // Subscribers receive the volley error wrapped inside the HBError, not the
                        // HBError itself.
                        subscriber.onError(error.getVolleyError());
                    }

                });
            }
        }).flatMap(refreshOnExpiry);

    }

    @Override
    public Observable<LoginResponse> loginFacebookUserObs(String assertion, String password) {
        // Delegates with a null address, keeping the assertion and password arguments.
        return loginFacebookUserObs(assertion, null, password);
    }

    @Override
    public Observable<LoginResponse> loginFacebookUserObs(String assertion, Address address, String password) {

        // Same adapter as loginUserObs written as a lambda, except onError forwards the HBError
        // itself rather than getVolleyError(), so subscribers here can receive the
        // VerificationError raised for unverified users.
        return Observable.<LoginResponse>create(subscriber -> {
                    loginWithAssertion(assertion, address, password, new Callback<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            subscriber.onNext(loginResponse);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(HBError error) {
                            subscriber.onError(error);
                        }
                    });
                }
        ).flatMap(refreshOnExpiry);
    }

    @Override
    public Observable<LoginResponse> refreshToken() {
        // No refreshOnExpiry is applied here, so the refreshed response is emitted as it is and a
        // refresh never chains into another refresh.
        return Observable.create(new Observable.OnSubscribe<LoginResponse>() {
            @Override
            public void call(Subscriber<? super LoginResponse> subscriber) {
                refreshSession(new Callback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {

                        subscriber.onNext(loginResponse);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }

                });
            }
        });
    }

    /**
     * Logout user
     *
     * @param callback callback
     */
    private void sendLogoutRequest(final Callback<String> callback) {

        // The access token is read once, up front, and the same value is given to both the
        // constructor and setAccessToken.
        final String accessToken = session.getAccessToken();
        LogoutRequest request = new LogoutRequest(accessToken);
        NetworkResponseListener<String> responseListener = new NetworkResponseListener<String>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, String response, Bundle bundle) {

                handleLogout(headers, response, bundle);
            }

            public void handleLogout(HashMap<String, String> headers, String response, Bundle params) {
                LogUtils.d(TAG, "Logout request sent: " + response);

                // The local session is cleared on success and again in onError, so the user is
                // logged out locally even when the server call fails; the caller still receives
                // that error.
                clearSession();

                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                LogUtils.e(TAG, "Error when trying to logout: " + error.toString());
                clearSession();
                callback.onError(error);
            }
        };

        request.setResponseListener(responseListener);
        request.setAccessToken(accessToken);

        networkService.sendRequest(request);
    }

    private void clearSession() {
        // The user id is read before any clearing so that the unsubscribe and logged-out
        // notifications get the id of the user being logged out.
        String userId = session.getUserId();
        session.clearLoginResponse();
        session.clearFirebaseAuthData();
        networkService.unSubscribeAllParseChannels(userId);
        networkService.onLoggedOut(userId);
    }

    /**
     * Logout a user
     */
    @Override
    public Observable<String> logout() {
        // Emits the server's logout response string; on failure the session has already been
        // cleared when the volley error reaches the subscriber.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                sendLogoutRequest(new Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }

    @Override
    public void getCreditAccounts(String countryCode, ServiceType serviceType, Callback<List<CreditAccount>> callback) {

        // The request carries the country code, the service type and the session access token, and
        // is sent with sendSessionRequest rather than the sendRequest used for the login calls.
        CreditAccountsRequest request = new CreditAccountsRequest(countryCode);
        request.setServiceType(serviceType);
        request.setAccessToken(session.getAccessToken());
        request.setResponseListener(new NetworkResponseListener<List<CreditAccount>>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, List<CreditAccount> response, Bundle bundles) {
                handleAccounts(headers, response, bundles);
            }

            // The list is passed through as received; nothing is stored in the session.
            public void handleAccounts(HashMap<String, String> headers, List<CreditAccount> response, Bundle bundles) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                callback.onError(error);
            }
        });

        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<List<CreditAccount>> getCreditAccountsObs(String countryCode, ServiceType serviceType) {

        return Observable.create(new Observable.OnSubscribe<List<CreditAccount>>() {
            @Override
            public void call(Subscriber<? super List<CreditAccount>> subscriber) {
                // Adapts the callback version: the list becomes a single emission followed by
                // completion, and failures become the volley error.
                getCreditAccounts(countryCode, serviceType, new Callback<List<CreditAccount>>() {
                    @Override
                    public void onSuccess(List<CreditAccount> creditAccounts) {
                        subscriber.onNext(creditAccounts);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }

                });
            }
        });
    }

    @Override
    public Observable<List<CreditAccount>> getCreditAccountsObs(final String countryCode) {
        // This variant builds the request inside the subscription and lets
        // DefaultNetworkResponseListener drive the subscriber directly, without a Callback layer;
        // it sets no service type or access token on the request.
        return Observable.create(new Observable.OnSubscribe<List<CreditAccount>>() {
            @Override
            public void call(Subscriber<? super List<CreditAccount>> subscriber) {
                CreditAccountsRequest request = new CreditAccountsRequest(countryCode);
                request.setResponseListener(new DefaultNetworkResponseListener<>(subscriber));

                networkService.sendSessionRequest(request);
            }
        });
    }

    private void sendGuestCartRequest(final Callback<GuestCartResponse> callback) {

        // Requests a guest cart token without any login; the response is stored in the session
        // before the callback sees it.
        GuestCartTokenRequest request = new GuestCartTokenRequest();
        request.setResponseListener(new NetworkResponseListener<GuestCartResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, GuestCartResponse response, Bundle bundles) {
                handleGuestCart(headers, response, bundles);
            }

            public void handleGuestCart(HashMap<String, String> headers, GuestCartResponse response, Bundle bundles) {
                LogUtils.i(TAG, "Successfully logged in as guest..");

                // The response is always stored under ServiceType.GROCERIES, whatever the
                // session's current service type is.
                session.setGuestCartResponse(ServiceType.GROCERIES, response);

                callback.onSuccess(response);
            }

            @Override
            public void onError(HBError error) {
                LogUtils.e(TAG, "An error occurred while logging in as guest..");
                callback.onError(error);
            }
        });

        String serviceCartToken = session.getServiceCartToken();
        // When the session already holds a cart token it is sent as the current token, so a repeat
        // guest login carries the token it already has.
        if (!TextUtils.isEmpty(serviceCartToken)) {
            request.setCurrentCartTokenToken(serviceCartToken);
        }

        networkService.sendRequest(request);
    }

    /**
     * Guest login
     */
    @Override
    public Observable<GuestCartResponse> loginGuest() {
        // Each subscription sends one guest cart request and emits its response once, then
        // completes.
        return Observable.create(new Observable.OnSubscribe<GuestCartResponse>() {

            @Override
            public void call(Subscriber<? super GuestCartResponse> subscriber) {
                sendGuestCartRequest(new Callback<GuestCartResponse>() {
                    @Override
                    public void onSuccess(GuestCartResponse guestCartResponse) {
                        subscriber.onNext(guestCartResponse);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }
                });
            }
        });
    }

    /**
     * Get user data
     *
     * @param userId   String
     * @param callback callback
     */
    @Override
    public void getUserData(String userId, final Callback<UserResponse> callback) {

        // The request carries only the session access token and is sent with sendSessionRequest.
        UserRequest request = new UserRequest();
        request.setAccessToken(session.getAccessToken());
        request.setResponseListener(new NetworkResponseListener<UserResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, UserResponse response, Bundle bundles) {
                handleUser(headers, response, bundles);
            }

            public void handleUser(HashMap<String, String> headers, final UserResponse user, Bundle params) {

                // A null response is not stored in the session, yet it is still passed to the
                // callback as null.
                if (user != null) {
                    session.setUserResponse(user);
                }

                callback.onSuccess(user);
            }

            public void onError(HBError error) {
                callback.onError(error);
            }
        });

        networkService.sendSessionRequest(request);
    }

    @Override
    public void renewToken(String userId, String password, final Callback<UserResponse> callback) {

        // Builds and handles the same UserRequest as getUserData: the session access token goes
        // out, and a non-null UserResponse is stored in the session before the callback gets it.
        UserRequest request = new UserRequest();
        request.setAccessToken(session.getAccessToken());
        request.setResponseListener(new NetworkResponseListener<UserResponse>() {

            @Override
            public void handleResponse(HashMap<String, String> headers, UserResponse response, Bundle bundles) {
                handleUser(headers, response, bundles);
            }

            public void handleUser(HashMap<String, String> headers, final UserResponse user, Bundle params) {

                if (user != null) {
                    session.setUserResponse(user);
                }

                callback.onSuccess(user);
            }

            public void onError(HBError error) {
                callback.onError(error);
            }
        });

        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<UserResponse> getUserDataObs(String email) {
        return Observable.create(new Observable.OnSubscribe<UserResponse>() {
            @Override
            public void call(Subscriber<? super UserResponse> subscriber) {
                // A null user from the server is emitted as a null item before completion.
                getUserData(email, new Callback<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }

                });
            }
        });
    }

    @Override
    public Observable<UserResponse> renewTokenObs(String email, String password) {
        return Observable.create(new Observable.OnSubscribe<UserResponse>() {
            @Override
            public void call(Subscriber<? super UserResponse> subscriber) {
                // Adapts renewToken the same way getUserDataObs adapts getUserData, turning
                // failures into the volley error.
                renewToken(email, password, new Callback<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError error) {
                        subscriber.onError(error.getVolleyError());
                    }

                });
            }
        });
    }

    /**
     * Send forgot password request
     *
     * @param email            User email address
     * @param responseListener DefaultNetworkResponseListener
     */
    private void sendForgotPasswordRequest(String email, NetworkResponseListener<Response> responseListener) {
        // Sent with sendRequest and with no access token, so it needs no logged-in session; only
        // the email is set.
        ForgotPasswordRequest request = new ForgotPasswordRequest();

        request.setEmail(email);
        request.setResponseListener(responseListener);

        networkService.sendRequest(request);
    }

    /**
     * Send forgot password request for user
     *
     * @param email User email address
     */
    @Override
    public Observable<Response> forgotPasswordObs(String email) {

        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                // DefaultNetworkResponseListener is bound to the subscriber, so the response or
                // error reaches it without a Callback in between.
                sendForgotPasswordRequest(email, new DefaultNetworkResponseListener<Response>(subscriber));
            }
        });
    }

    /**
     * @param signUpInfo Signup information
     * @param country    country code
     * @param callback   callback
     */
    @Override
    public void signUp(SignUpInfo signUpInfo, String country, final Callback<LoginResponse> callback) {

        // Sign-up sends the client id but, unlike the login requests, no client secret.
        SignUpRequest request = new SignUpRequest();
        request.setSignUpInfo(signUpInfo);
        request.setCountry(country);
        request.setClientId(connectionDetail.getClientId());
        request.setResponseListener(new NetworkResponseListener<LoginResponse>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, LoginResponse response, Bundle bundles) {
                handleSignUp(headers, response, bundles);
            }

            // A successful sign-up logs the user in: the response is stored, connection details
            // are updated, the auth state is reset with the custom token from the response, and
            // the channel and onLoggedIn steps run before the callback.
            public void handleSignUp(HashMap<String, String> headers, final LoginResponse loginResponse, Bundle params) {
                session.setLoginResponse(loginResponse);
                networkService.updateConnectionDetails(loginResponse.getUser());
                networkService.resetFirebaseAuth(loginResponse.getFirebaseCustomToken());
                networkService.registerParseChannel(loginResponse);
                networkService.onLoggedIn(loginResponse);
                callback.onSuccess(loginResponse);
            }

            // Errors are passed on untouched; no onLoginError notification is made here, unlike
            // the login paths.
            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        networkService.sendRequest(request);
    }

    /**
     * Signup new user
     *
     * @param signUpInfo Signup information
     * @param country    country code
     */
    @Override
    public Observable<LoginResponse> signUpObs(SignUpInfo signUpInfo, String country) {
        return Observable.create(new Observable.OnSubscribe<LoginResponse>() {
            @Override
            public void call(Subscriber<? super LoginResponse> subscriber) {
                // Adapts signUp, emitting the new LoginResponse once and turning failures into the
                // volley error.
                signUp(signUpInfo, country, new Callback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse user) {
                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError e) {
                        subscriber.onError(e.getVolleyError());
                    }
                });
            }
        });
    }

    /**
     * Update Profile basic info
     *
     * @param userBasicInfo Basic info
     * @param callback      callback
     */
    @Override
    public void updateBasicInfo(UserBasicInfo userBasicInfo, final Callback<Response> callback) {

        // Only the basic info is set on the request; it goes out through sendSessionRequest, and
        // the session is not updated with the result.
        UpdateUserBasicInfoRequest request = new UpdateUserBasicInfoRequest();
        request.setUserBasicInfo(userBasicInfo);

        request.setResponseListener(new NetworkResponseListener<Response>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, Response response, Bundle bundles) {
                handleUpdate(headers, response, bundles);
            }

            public void handleUpdate(HashMap<String, String> headers, final Response response, Bundle params) {
                callback.onSuccess(response);
            }

            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<Response> updateBasicInfoObs(UserBasicInfo userBasicInfo) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                // One update request per subscription, emitting the server Response once.
                updateBasicInfo(userBasicInfo, new Callback<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(HBError e) {
                        subscriber.onError(e.getVolleyError());
                    }
                });
            }
        });
    }

    /**
     * Change password
     *
     * @param currentPassword         current password
     * @param newPassword             new password
     * @param newPasswordConfirmation new password confirmation
     * @return Response
     */
    @Override
    public Observable<Response> changePassword(final String currentPassword, final String newPassword, final String newPasswordConfirmation) {

        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {

                // The access token is read from the session inside the subscription, so it is the
                // token current at subscribe time.
                ChangePasswordRequest request = new ChangePasswordRequest();

                request.setDetails(session.getAccessToken(), currentPassword, newPassword, newPasswordConfirmation);
                request.setResponseListener(new NetworkResponseListener<Response>() {
                    @Override
                    public void handleResponse(HashMap<String, String> headers, Response response, Bundle bundles) {
                        handleChange(headers, response, bundles);
                    }

                    // Success and server-side validation failures both arrive as onNext, so
                    // subscribers must inspect the Response status instead of relying on onError.
                    public void handleChange(HashMap<String, String> responseHeaders, Response response, Bundle bundle) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    public void onError(HBError e) {

                        // With no message body there is nothing to parse, so the volley error is
                        // reported as a real error.
                        if (Strings.isNullOrEmpty(e.getMessage())) {
                            subscriber.onError(e.getVolleyError());
                            return;
                        }

                        // The error body is parsed as a Response; if that parse yields null the
                        // volley error is reported, otherwise the parsed response is emitted as a
                        // normal item and the stream completes.
                        Response errorResponse = JsonUtils.getInstance().fromJson(e.getMessage(), Response.class);

                        if (errorResponse != null) {
                            // A body with no status field is parsed again as a map from field name
                            // to message list, and a status is built from it; for example code
                            // "422" and body {"new_password":["is too short"]} give the status
                            // "422" with "new password is too short".
                            if (errorResponse.getStatus() == null) {
                                Type type = new TypeToken<Map<String, List<String>>>() {
                                }.getType();
                                Map<String, List<String>> errorMessages = JsonUtils.getInstance().fromJson(e.getMessage(), type);

                                // The return value is not needed here because applyErrorStatus
                                // changes errorResponse in place.
                                applyErrorStatus(errorResponse, e.getResponseCode(), errorMessages);
                            }

                            subscriber.onNext(errorResponse);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e.getVolleyError());
                        }
                    }
                });

                networkService.sendSessionRequest(request);
            }
        });

    }

    /**
     * Sets a status on the given response and returns the same object; a null map leaves the
     * response unchanged.
     */
    private Response applyErrorStatus(Response response, String responseCode, Map<String, List<String>> errorMessages) {

        if (errorMessages != null) {
            // only the first field error is shown
            for (String key : errorMessages.keySet()) {
                // Underscores in the field name become spaces, so "password_confirmation" reads as
                // "password confirmation" in the message, followed by that field's first message.
                String label = key.replace("_", " ");
                response.setStatus(new Response.Status(responseCode, label + " " + errorMessages.get(key).get(0)));
                break;
            }
        }

        return response;
    }

    @Override
    public void getReferralInfo(String countryCode, Callback<ReferralInfo> callback) {

        // The listener and country code are both set before the single sendSessionRequest call, so
        // their order does not matter.
        FetchReferralnfoRequest request = new FetchReferralnfoRequest();
        request.setResponseListener(new NetworkResponseListener<ReferralInfo>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, ReferralInfo response, Bundle bundles) {
                handleReferral(headers, response, bundles);
            }

            public void handleReferral(HashMap<String, String> headers, ReferralInfo referralInfo, Bundle params) {
                // The referral info goes to the callback as received, without being stored in the
                // session.
                callback.onSuccess(referralInfo);
            }

            public void onError(HBError error) {
                callback.onError(error);
            }
        });
        request.setCountryCode(countryCode);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<String> fetchAuthorizationCode(final ServiceType serviceType) {

        return HBObservable.createDefaultObservable(new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> emitter) {
                AuthorizationsRequest authorizationsRequest = new AuthorizationsRequest();
                // HABITAT uses its own client id and secret from connectionDetail; every other
                // service type, including null, uses the default pair.
                if (serviceType == ServiceType.HABITAT) {
                    authorizationsRequest.setClientId(connectionDetail.getHabitatClientId());
                    authorizationsRequest.setClientSecret(connectionDetail.getHabitatClientSecret());
                } else {
                    authorizationsRequest.setClientId(connectionDetail.getClientId());
                    authorizationsRequest.setClientSecret(connectionDetail.getClientSecret());
                }
                // EmitterNetworkResponseListener hands the response or error straight to the
                // emitter.
                authorizationsRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
                networkService.sendSessionRequest(authorizationsRequest);
            }
        });
    }

    @Override
    public Observable<Boolean> disconnectExternalAccount(String type) {

        // Delegates to disconnectAccount, which sends the request and reports through the emitter.
        return HBObservable.createDefaultObservable(emitter -> disconnectAccount(type, emitter));
    }

    private void disconnectAccount(String type, Emitter emitter) {
        // The request carries the session access token together with the given account type
        // string.
        DisconnectRequest disconnectRequest = new DisconnectRequest(session.getAccessToken(), type);
        disconnectRequest.setResponseListener(new EmitterNetworkResponseListener<>(emitter));
        networkService.sendSessionRequest(disconnectRequest);
    }


}
