package com.dornemex.consumer.ui.login;

import com.dornemex.consumer.dortedor.DortedorWrapper;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.UserService;
import com.dornemex.core.utils.RxUtils;

/**
 * Asks the server to send the password reset mail for the login password step and reports the
 * outcome through LoginPasswordView.
 */
public class LoginPasswordPresenter {

    private final LoginPasswordView view;
    private final UserService userService;
    private final DortedorWrapper dortedorWrapper;

    public LoginPasswordPresenter(LoginPasswordView view, UserService userService, DortedorWrapper dortedorWrapper) {
        this.view = view;
        this.userService = userService;
        this.dortedorWrapper = dortedorWrapper;
    }

    /**
     * The loading view stays up until the request ends; exactly one of the two view callbacks
     * follows.
     */
    void resetPassword(String email) {
        // Shown before subscribing, so an error raised at once still finds the dialog to dismiss.
        view.showLoadingView();
        // Both callbacks touch the view, so the results must reach them on the main thread.
        userService.forgotPasswordObs(email)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onResetPasswordSent, this::onResetPasswordFailed);
    }

    private void onResetPasswordSent(Response response) {
        view.dismissLoadingView();
        view.onForgotPasswordSuccess();
    }

    /**
     * The view reads the HTTP status from a Volley error, which the service's HBError carries.
     */
    private void onResetPasswordFailed(Throwable throwable) {
        view.dismissLoadingView();
        // An HBError without a Volley error, or any other throwable, is passed on unchanged.
        if (throwable instanceof HBError && ((HBError) throwable).getVolleyError() != null) {
            view.onForgotPasswordFail(((HBError) throwable).getVolleyError());
        } else {
            view.onForgotPasswordFail(throwable);
        }
    }
}
