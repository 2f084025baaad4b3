package com.dornemex.core.service;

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

import java.util.List;

import rx.Observable;

/**
 * User APIs.
 */
public interface UserService {
    /**
     * Request registration of a user
     *
     * @param signUpInfo the information to sign up the user with
     * @param password   password for the account to sign up
     * @param callback   to be executed on success
     */
    void signUp(SignUpInfo signUpInfo, String password, Callback<LoginResponse> callback);

    /**
     * Requests the authorization code of the user for OAuth2 purposes
     *
     * @return authorization code after a user session is login ed in
     */
    Observable<String> fetchAuthorizationCode(ServiceType currentServiceType);

    /**
     * Login a user with the given the facebook token
     *
     * @param facebookToken facebook token of the user
     * @param cartId        optional
     */
    Observable<LoginResponse> loginFacebookUserObs(String facebookToken, String cartId);

    /**
     * Login a user with the given the facebook token
     *
     * @param facebookToken facebook token of the user
     * @param address       optional
     * @param cartId        optional
     */
    Observable<LoginResponse> loginFacebookUserObs(String facebookToken, Address address, String cartId);

    /**
     * Forgot password
     *
     * @param email the email of a user
     */
    Observable<Response> forgotPasswordObs(String email);

    /**
     * Fetch all credit accounts for the userId.
     *
     * @param userId userId of the user.
     * @param serviceType service type of the accounts.
     * @param callback {@link Callback} to be executed once response has returned.
     */
    void getCreditAccounts(String userId, ServiceType serviceType, Callback<List<CreditAccount>> callback);

    /**
     * Observable version of {@link #getCreditAccounts(String, ServiceType, Callback)}
     *
     * @param userId  userId of the user
     * @return the list of {@link CreditAccount} enclosed in the Observable
     */
    Observable<List<CreditAccount>> getCreditAccountsObs(String userId);
    /**
     * Observable version of {@link #getCreditAccounts(String, ServiceType, Callback)}
     *
     * @param userId  userId of the user
     * @param serviceType service type of the accounts.
     * @return the list of {@link CreditAccount} enclosed in the Observable
     */
    Observable<List<CreditAccount>> getCreditAccountsObs(String userId, ServiceType serviceType);

    /**
     * Request for getting/refreshing of the access token.
     */
    Observable<LoginResponse> refreshToken();

    /**
     * Request for getting the user data, such as preferences, favorites and the user's id.
     *
     * @param callback to be notified when user data has been retrieved
     */
    void getUserData(String userId, Callback<UserResponse> callback);

    /**
     * Observable of {@link UserService#getUserData}.
     *
     * @param userId
     * @return the user object of the logged in user
     */
    Observable<UserResponse> getUserDataObs(String userId);

    /**
     * Refresh the access token of the logged in user.
     *
     * @param refreshToken   for getting the UserResponse, such as preferences, favorites and the user's id
     * @param profileVersion version number of the user's profile
     */
    void renewToken(String refreshToken, String profileVersion, Callback<UserResponse> callback);

    /**
     * Observable of {@link UserService#renewToken}.
     *
     * @param refreshToken
     * @param profileVersion
     * @return the refreshed UserResponse object of the logged in user
     */
    Observable<UserResponse> renewTokenObs(String refreshToken, String profileVersion);

    /**
     * Change password for the logged in user.
     *
     * @param oldPassword         password before changing
     * @param newPassword         new password
     * @param newConfirmPassword
     */
    Observable<Response> changePassword(String oldPassword, String newPassword, String newConfirmPassword);

    /**
     * Log in the user with the given email and password.
     *
     * @param email     email of the user
     * @param password  password of the user
     */
    Observable<LoginResponse> loginUserObs(String email, String password);

    /**
     * Log in the user with the given email, password and address.
     *
     * @param email
     * @param password
     * @param address
     * @return Observable of {@link LoginResponse}
     */
    Observable<LoginResponse> loginUserObs(String email, String password, Address address);

    /**
     * Update the information of the user.
     *
     * @param updatedInfo The user information that was updated
     */
    void updateBasicInfo(UserBasicInfo updatedInfo, Callback<Response> callback);

    /**
     * Observable of {@link UserService#updateBasicInfo(UserBasicInfo, Callback)}
     *
     * @param updatedInfo information that was updated
     */
    Observable<Response> updateBasicInfoObs(UserBasicInfo updatedInfo);

    /**
     * Get referral information of the user
     *
     * @param userId user ID of the user
     */
    void getReferralInfo(String userId, Callback<ReferralInfo> callback);

    /**
     * Signs up the user from the given the information in {@code signUpInfo}
     *
     * @param signUpInfo user information used to created the new user
     * @return Observable of {@link LoginResponse}
     */
    Observable<LoginResponse> signUpObs(SignUpInfo signUpInfo, String password);

    /**
     * Log out request
     *
     * @return Success message
     */
    Observable<String> logout();

    /**
     * Disconnect the external account (e.g.: facebook, google) from the user's account
     *
     * @param accountType External account type (e.g.: facebook, google)
     */
    Observable<Boolean> disconnectExternalAccount(String accountType);

    /**
     * Observable that logs in as a guest and emits the guest cart response.
     */
    Observable<GuestCartResponse> loginGuest();
}
