/*
 * Password step of login, which works in two modes chosen by the arguments. In normal mode, the
 * email from the previous step and the typed password go to HBLoginManager. In binding mode, the
 * current Facebook access token and the password are sent to link Facebook to an existing account,
 * and the screen shows a connect button and binding analytics. onViewCreated builds a
 * LoginPasswordPresenter for password resets and an HBLoginManager for login, and passes this
 * fragment as the callback to both. Results come back through the overridden callback methods,
 * which show dialogs or field errors and broadcast logged-in or login-error events.
 */
package com.dornemex.consumer.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.FacebookLoginProcessor;
import com.dornemex.consumer.controller.HBLoginManager;
import com.dornemex.consumer.controller.LoginCallback;
import com.dornemex.consumer.controller.LoginErrorMsg;
import com.dornemex.consumer.controller.PasswordLoginProcessor;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.InputDialogBuilder;
import com.dornemex.consumer.ui.Validator;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.signup.PhoneVerificationActivity;
import com.dornemex.consumer.view.BottomPopUpUtils;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.error.CreateCartTokenFailureError;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class LoginPasswordFragment extends BaseFragment implements LoginCallback,LoginPasswordView {

    /**
     * Argument keys written by newInstance and read back by initArguments.
     */
    private static final String EXTRA_TAB = "EXTRA_TAB";
    private static final String EXTRA_BINDING_EMAIL = "EXTRA_BINDING_EMAIL";
    private static final String EXTRA_BINDING_USER_NAME = "EXTRA_BINDING_USER_NAME";
    private static final String OPTION_BINDING_ACCOUNT = "OPTION_BINDING_ACCOUNT";

    @BindView(R.id.layout_password)
    TextInputLayout layoutPassword;
    @BindView(R.id.text_password)
    EditText textPassword;
    @BindView(R.id.login_hint)
    TextView loginHint;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.ic_password_visibility)
    ImageView icPasswordVisibility;
    @BindView(R.id.binding_account_hint)
    TextView bindingAccountHint;
    @BindView(R.id.btn_connect_to_fb)
    Button btnConnectToFacebook;

    private final Validator validator = new Validator();
    private int tab = 0;
    private Session session;
    private boolean passwordVisible;
    /**
     * Created in onViewCreated and used by forgotPassword; its results return through
     * onForgotPasswordSuccess and onForgotPasswordFail.
     */
    private LoginPasswordPresenter presenter;

    private String email;
    private String userName;
    /**
     * True when this screen is linking a Facebook login to an existing account rather than doing a
     * plain password login.
     */
    private boolean bindingAccount;

    private HBLoginManager loginManager;

    private final TrackManager trackManager =  new TrackManager();

    /**
     * Normal login: there is no user name and binding mode is off.
     */
    public static LoginPasswordFragment newInstance(int tab, String email) {
        return newInstance(tab, email, null, false);
    }

    public static LoginPasswordFragment newInstance(int tab, String email, String userName, boolean bindingAccount) {
        LoginPasswordFragment fragment = new LoginPasswordFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TAB, tab);
        args.putString(EXTRA_BINDING_EMAIL, email);
        args.putString(EXTRA_BINDING_USER_NAME, userName);
        args.putBoolean(OPTION_BINDING_ACCOUNT, bindingAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Assigned before any clickable span is set up, since the terms and privacy links read the
        // country code from this session when tapped.
        session  = getSession();
        presenter = new LoginPasswordPresenter(this,
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper());
        // The login manager reports every outcome back through this fragment's LoginCallback
        // methods.
        loginManager = new HBLoginManager(
                session,
                RemoteLogger.getInstance(),
                Repository.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getUserService(),
                ApplicationEx.getInstance().getNetworkService().getCartService(),
                ApplicationEx.getInstance().getNetworkService().getHabitatService(),
                ApplicationEx.getInstance().getNetworkService().getLocalCartActor(),
                cartManager,
                ApplicationEx.getInstance().getNetworkService().getDortedorWrapper(),
                this, AnalyticsHandler.getInstance());

        // Depends on bindingAccount, userName and email, which come from the arguments.
        updateBindingUi();

        // Runs in both modes, even though binding mode has already hidden loginHint.
        setupAgreementLinks();
        UIUtils.showKeyboard(textPassword, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the binding-mode screen event is sent again each time the
        // screen comes back to the foreground.
        trackPasswordScreen();
    }

    @Override
    public void onPause() {
        UIUtils.hideKeyboard(getActivity());
        super.onPause();
    }

    @OnEditorAction(R.id.text_password)
    boolean onEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return true;
        }
        return false;
    }

    /**
     * Builds the agreement sentence and makes the terms and privacy phrases tappable links to
     * WebActivity pages for the current country.
     */
    private void setupAgreementLinks() {
        String agreementTemplate = getString(R.string.create_account_agreement);
        String termsOfUse = getString(R.string.terms_of_use);
        String privacyPolicy = getString(R.string.privacy_policy);

        // The template takes the terms phrase as its first placeholder and the privacy phrase as
        // its second.
        String text = String.format(agreementTemplate, termsOfUse, privacyPolicy);
        SpannableString content = new SpannableString(text);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                final Intent intent = WebActivity.createIntent(getActivity(),
                        getString(R.string.terms_of_use),
                        "/mobile-terms-of-use",
                        session.getCurrentCountryCode());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the theme color with no underline.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.shamrock_03));
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                final Intent intent = WebActivity.createIntent(getActivity(),
                        getString(R.string.privacy_policy),
                        "/mobile-privacy-policy",
                        session.getCurrentCountryCode());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.shamrock_03));
            }
        };

        // indexOf finds the first occurrence. For example, if the formatted text has "Terms of
        // Use" starting at 27, the span covers 27 to 39. If the same phrase appears earlier in the
        // template, the link lands on that earlier copy.
        int index1 = text.indexOf(termsOfUse);
        content.setSpan(clickableSpan1, index1, index1 + termsOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index2 = text.indexOf(privacyPolicy);
        content.setSpan(clickableSpan2, index2, index2 + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginHint.setText(content);
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        loginHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * In normal mode the layout's default visibility is kept. In binding mode the agreement text
     * and login button are swapped for the connect button and a hint naming the user and email.
     */
    private void updateBindingUi() {
        if(bindingAccount) {
            loginHint.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            btnConnectToFacebook.setVisibility(View.VISIBLE);
            bindingAccountHint.setVisibility(View.VISIBLE);
            bindingAccountHint.setText(getString(R.string.existing_account_connect_to_facebook, userName, email));
        }
    }


    @Override
    public void initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        tab = arguments.getInt(EXTRA_TAB);
        email = arguments.getString(EXTRA_BINDING_EMAIL);
        userName = arguments.getString(EXTRA_BINDING_USER_NAME);
        bindingAccount = arguments.getBoolean(OPTION_BINDING_ACCOUNT);
    }

    private void attemptLogin() {
        // The password is trimmed before it is checked or sent, so leading and trailing spaces
        // never reach the server.
        String password = textPassword.getText().toString().trim();

        if (!validator.validatePassword(password, layoutPassword)) {
            return;
        }

        if(bindingAccount) {
            //Login with facebook
            FacebookLoginProcessor facebookLoginProcessor = new FacebookLoginProcessor(AccessToken.getCurrentAccessToken().getToken(), password);
            loginManager.login(facebookLoginProcessor);
        } else {
            PasswordLoginProcessor loginProcessor = new PasswordLoginProcessor(email, password);
            loginManager.login(loginProcessor);
        }
    }


    /**
     * In binding mode, the reset goes straight to the bound email. Otherwise, a dialog prefilled
     * with the email lets the user change the address before it is checked and sent.
     */
    @OnClick(R.id.text_forgot_password)
    void forgotPassword() {
        if(bindingAccount) {
            //In a login with facebook case, we ask server to send reset password email.
            presenter.resetPassword(email);
            trackForgotPasswordTap();
        } else {
            AnalyticsHandler.getInstance().trackScreenResetPassword();
            InputDialogBuilder builder = new InputDialogBuilder(getActivity());
            builder.setTitle(R.string.forgot_password_title);
            builder.setHint(R.string.email_address);
            builder.setRemarks(R.string.forgot_password_remarks);
            builder.setText(this.email);
            builder.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            builder.setNegativeButton(R.string.cancel);
            builder.setPositiveButton(R.string.reset_password, new InputDialogBuilder.OnClickListener() {
                @Override
                public boolean onValidate(String content, TextInputLayout layoutEmail) {
                    // The address is checked on the positive button, against the dialog's own
                    // input layout.
                    return new Validator().validateEmail(content, layoutEmail);
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i, String email) {
                    //ask server to send reset password mail
                    presenter.resetPassword(email);
                }
            });

            // The dialog is only shown when the fragment reports it is safe to show UI.
            if (isSafe()) {
                builder.show();
            }
        }

    }

    @OnClick(R.id.btn_login)
    void onClickLoginBtn() {
        attemptLogin();
    }

    @OnClick(R.id.btn_connect_to_fb)
    void onClickConnectToFB(){
        trackConnectFacebookTap();
        attemptLogin();
    }

    /**
     * Each tap toggles the flag. The first tap makes the password plain text and shows the
     * "invisible" icon, and the next tap switches back to a masked field and the "visible" icon.
     */
    @OnClick(R.id.ic_password_visibility)
    void setPasswordVisibility() {
        passwordVisible = !passwordVisible;
        int visibilityIcon = R.drawable.ic_visible_dark;
        int passwordInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        if (passwordVisible) {
            visibilityIcon = R.drawable.ic_invisible_dark;
            passwordInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        textPassword.setInputType(passwordInputType);
        icPasswordVisibility.setImageResource(visibilityIcon);
    }

    @Override
    public void onForgotPasswordSuccess() {
        if (!isSafe()) {
            return;
        }
        AnalyticsHandler.getInstance().trackForgotPasswordSuccess();
        DialogUtils.showAlertDialog(getActivity(), R.string.check_your_email_to_reset_password);
    }

    @Override
    public void onForgotPasswordFail(@NonNull Throwable t) {
        if (!isSafe()) {
            return;
        }
        // The Volley error is attached so the HTTP error code can be read. A not-found code means
        // the email is not registered; a missing code or any other code gives the generic message.
        HBError error = new HBError(t);
        if (t instanceof VolleyError) {
            error.setVolleyError((VolleyError) t);
        }
        if (error.getErrorCode().isPresent() && error.getErrorCode().get() == HBError.ERROR_CODE_NOT_FOUND) {
            DialogUtils.showAlertDialog(getActivity(), R.string.email_not_registered);
        } else {
            DialogUtils.showAlertDialog(getActivity(), R.string.something_went_wrong);
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    /**
     * Navigation after login is not done here. Other listeners react to the logged-in broadcast,
     * and binding mode also records a successful connection.
     */
    @Override
    public void loginSuccess() {
        if (bindingAccount) {
            trackManager.submitTrack(AnalyticsHandler.TrackType.SCREEN, "FB Connect Successful", buildSignupProperties());
        }
        LogUtils.i(TAG, "Logged in successfully");
        //broadcast to other class that user logged in
        BroadcastHandler.sendLoggedInEvent();
    }

    /**
     * The message is ignored, and the user is sent to phone verification for this email. Nothing
     * happens when no email was passed in.
     */
    @Override
    public void phoneVerificationError(@NonNull String message) {
        if (!isSafe() || TextUtils.isEmpty(email)) {
            return;
        }
        startActivity(PhoneVerificationActivity.createIntent(getActivity(), tab, email, true, "Login Page"));
    }

    /**
     * Empty: these failures show nothing on this screen and send no broadcast.
     */
    @Override
    public void missFieldError(Throwable error) {

    }

    /**
     * Empty: nothing is shown here and no broadcast is sent for an existing-user result.
     */
    @Override
    public void userExistError(String fbId, String fbAccessToken, String fbEmail) {

    }

    @Override
    public void accountPasswordError(@NonNull Throwable error) {
        LogUtils.e(TAG, "Login error - Invalid username/Password.", error);
        if (isSafe()) {
            // In binding mode, the server's raw message is parsed as JSON and its translated text
            // is shown in a bottom popup, or an empty popup if parsing gives null. In normal mode,
            // the password field shows the generic invalid-credentials error.
            if(bindingAccount && error instanceof HBError) {
                String errorStr =  ((HBError)error).getRawMessage();
                LoginErrorMsg errorMsg = JsonUtils.getInstance().fromJson(errorStr, LoginErrorMsg.class);
                BottomPopUpUtils.showBottomPop(getActivity(), errorMsg == null ? "" : errorMsg.getTranslatedMessage());
                trackManager.submitTrack(AnalyticsHandler.TrackType.SCREEN, "FB Connect Fail", buildSignupProperties());
            } else {
                layoutPassword.setError(getString(R.string.invalid_username_password));
            }

        }
        //broadcast to other class that login error
        BroadcastHandler.sendLoginErrorEvent();
    }

    @Override
    public void networkDefaultError(@NonNull Throwable error) {
        LogUtils.e(TAG, "an error occurred", error);
        if (isSafe()) {
            DialogUtils.showNetworkErrorDialog(getContext(), error);
        }
        //broadcast to other class that login error
        BroadcastHandler.sendLoginErrorEvent();
    }

    @Override
    public void createCreateTokenError(@NonNull CreateCartTokenFailureError error) {
        // The remote log is written before the UI check, so it is recorded even when no dialog can
        // be shown. This path sends no broadcast.
        RemoteLogger.getInstance().logError("caught_exception", error.toString());
        if (!isSafe()) {
            return;
        }
        DialogUtils.showErrorDialog(getActivity(), R.string.something_went_wrong_and_contact_us);
    }

    /**
     * This helper and the next two send events only in binding mode, and all of them use the same
     * category and label.
     */
    private void trackPasswordScreen(){
        if(!bindingAccount){
            return;
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.SCREEN,"FB - Enter Password", buildSignupProperties());
    }

    private void trackConnectFacebookTap(){
        if(!bindingAccount){
            return;
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK,"Connect Facebook - Signup", buildSignupProperties());
    }

    private void trackForgotPasswordTap(){
        if(!bindingAccount){
            return;
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK,"FB - Forgot password", buildSignupProperties());
    }

    /**
     * Builds a new property set on every call, so one event's data is never shared with another.
     */
    private PropertyData buildSignupProperties(){
        PropertyData data = new PropertyData();
        data.putCategory("Signup");
        data.putLabel("Facebook login");
        return data;
    }
}
