/*
 * Runs the sign-up request for CreatePasswordFragment. signUp fills the SignUpInfo with the
 * password and with values taken from the session, then calls the user service. On success it
 * tracks the sign-up and restarts the cart before completing. The work goes through RxUtils' IO
 * and main schedulers, and both outcomes dismiss the loading view shown at the start. Failures
 * reach the view together with the sign-up email. The session's username and password are stored
 * before the request is sent, whatever its result.
 */
package com.dornemex.consumer.ui.signup;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.core.data.model.LoginResponse;
import com.dornemex.core.data.model.SignUpInfo;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.RxUtils;

import rx.Observable;

public class CreatePasswordPresenter extends BasePresenter {

    private CreatePasswordView view;
    private Session session;
    private UserService userService;
    private CartManager cartManager;
    private AnalyticsHandler analyticsHandler;
    private SignUpInfo signUpInfo;

    public CreatePasswordPresenter(final CreatePasswordView view, 
                                   final UserService userService,
                                   final Session session,
                                   final CartManager cartManager,
                                   final AnalyticsHandler analyticsHandler,
                                   final SignUpInfo info) {
        this.view = view;
        this.userService = userService;
        this.session = session;
        this.cartManager = cartManager;
        this.analyticsHandler = analyticsHandler;
        this.signUpInfo = info;
    }

    @Override
    public void loadData() {

    }

    void signUp(String password) {
        // Without SignUpInfo there is nothing to send; returning before showing the loading view
        // means no dismissal is needed.
        if (signUpInfo == null) {
            return;
        }
        view.showLoadingView();
        session.setUsername(signUpInfo.getEmail());
        session.setPassword(password);
        signUpInfo.setPassword(password);
        signUpInfo.setDefaultPostalCode(session.getCurrentPostalCode());
        signUpInfo.setGroceriesCartToken(session.getGroceriesCartToken());
        signUpInfo.setAgreement(true);
        signUpInfo.setCountryCode(session.getCurrentCountryCode());
        signUpInfo.setDefaultAddress(session.getCurrentAddress());
        // A missing address is accepted, and only a present but invalid one is reported; either
        // way the request still goes out with it as the default address.
        if (session.getCurrentAddress() != null && !AddressUtils.isValid(session.getCurrentAddress())) {
            view.onInvalidAddress(session.getCurrentAddress());
        }

        // flatMap chains the cart restart after the sign-up response, so completion is reported
        // when the restart emits, and an error from either step reaches onSignUpFailed.
        userService.signUpObs(signUpInfo, session.getCurrentCountryCode())
                .flatMap(loginResponse -> handleSignUpResponse(loginResponse))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        restart -> onSignUpCompleted(restart),
                        throwable -> onSignUpFailed(throwable));
    }

    private Observable<Boolean> handleSignUpResponse(LoginResponse loginResponse) {
        // Analytics is skipped when the response or its user is null, but the cart restart still
        // runs.
        if (loginResponse != null && loginResponse.getUser() != null) {
            analyticsHandler.trackSignUp(loginResponse.getUser());
        }
        return cartManager.restart();
    }

    private void onSignUpCompleted(Boolean restart) {
        view.dismissLoadingView();
    }

    private void onSignUpFailed(Throwable throwable) {
        view.dismissLoadingView();
        view.onSignUpError(throwable, signUpInfo.getEmail());
    }
}
