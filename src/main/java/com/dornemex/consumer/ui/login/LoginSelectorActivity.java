package com.dornemex.consumer.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.controller.FacebookLoginProcessor;
import com.dornemex.consumer.controller.HBLoginManager;
import com.dornemex.consumer.controller.LoginCallback;
import com.dornemex.consumer.controller.LoginErrorMsg;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.signup.PhoneVerificationActivity;
import com.dornemex.consumer.ui.signup.SignUpActivity;
import com.dornemex.consumer.view.BottomPopUpUtils;
import com.dornemex.consumer.view.LoginSelectionsView;
import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.error.CreateCartTokenFailureError;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Lets a logged-out user choose how to sign in: Facebook, sign up, or email login. The screen
 * knows the tab the user came from (the analytics login step) and the home tab to open once
 * logged in; started for a result, it returns RESULT_OK instead of opening home.
 */
public class LoginSelectorActivity extends BaseActivity implements LoginCallback,
        LoginSelectionsView.OnClickSelectionListener {

    private static final String EXTRA_FROM_TAB = "EXTRA_FROM_TAB";
    private static final String EXTRA_TAB = "EXTRA_TAB";

    /**
     * The Facebook LoginManager is shared by the whole app. The callback registered on it is
     * removed in onDestroy so it does not keep this activity alive.
     */
    private final LoginManager facebookLoginManager = LoginManager.getInstance();
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private HBLoginManager loginManager;

    private int fromTab;
    private int tab;

    /**
     * Used where no tab is known, e.g. after a forced logout: home opens on the shop tab.
     */
    public static Intent createIntent(Context context) {
        return createIntent(context, MainActivity.TAB_ORIGINAL, MainActivity.TAB_SHOP);
    }

    /**
     * The user comes from the given tab and returns to it once logged in.
     */
    public static Intent createIntent(Context context, int tab) {
        return createIntent(context, tab, tab);
    }

    /**
     * @param fromTab the tab the login was started from (MainActivity.TAB_*, TAB_ORIGINAL when
     *                unknown); it is the login step of the analytics events
     * @param tab     the home tab opened after login
     */
    public static Intent createIntent(Context context, int fromTab, int tab) {
        Intent intent = new Intent(context, LoginSelectorActivity.class);
        intent.putExtra(EXTRA_FROM_TAB, fromTab);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selector);
        // Must run before any click handler, since they all read fromTab and tab.
        getBundleData();

        getToolbarView().reset();
        getToolbarView().showUpButton();
        getToolbarView().show();

        LoginSelectionsView loginSelectionsView = findViewById(R.id.login_selection_view);
        loginSelectionsView.setOnClickSelectionListener(this);
        initFacebookLogin();
    }

    @Override
    public void getBundleData() {
        // The defaults match createIntent(Context), so an intent without extras acts like the
        // forced-logout case.
        fromTab = getIntent().getIntExtra(EXTRA_FROM_TAB, MainActivity.TAB_ORIGINAL);
        tab = getIntent().getIntExtra(EXTRA_TAB, MainActivity.TAB_SHOP);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenLogin();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no Facebook result arrives for a destroyed activity.
        facebookLoginManager.unregisterCallback(callbackManager);
        super.onDestroy();
    }

    private void initFacebookLogin() {
        NetworkService networkService = ApplicationEx.getInstance().getNetworkService();
        // This activity is the LoginCallback, so every server login outcome comes back through the
        // methods below.
        loginManager = new HBLoginManager(session, RemoteLogger.getInstance(), Repository.getInstance(),
                networkService.getUserService(), networkService.getCartService(), networkService.getHabitatService(),
                networkService.getLocalCartActor(), cartManager, networkService.getDortedorWrapper(), this,
                AnalyticsHandler.getInstance());

        facebookLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The server login runs only when every requested permission was granted.
                if (!loginResult.getRecentlyGrantedPermissions().containsAll(HBLoginManager.PERMISSION_FACEBOOK)) {
                    BottomPopUpUtils.showBottomPop(LoginSelectorActivity.this, getString(R.string.missing_facebook_permissions));
                } else {
                    // Only the token string goes to the server login. The rest of the result is
                    // dropped.
                    loginManager.login(new FacebookLoginProcessor(loginResult.getAccessToken().getToken()));
                    AnalyticsHandler.getInstance().trackFBAuthSuccessful();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook dialog only closes the loading dialog. Nothing is tracked.
                dismissLoadingDialog();
            }

            @Override
            public void onError(FacebookException e) {
                // A stale Facebook session is dropped so the next attempt starts fresh.
                if (e instanceof FacebookAuthorizationException) {
                    // logOut runs only when a token exists.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        facebookLoginManager.logOut();
                    }
                    AnalyticsHandler.getInstance().trackFBAuthFail(e.toString());
                }
                dismissLoadingDialog();
                // Shown for every Facebook error, authorization or not.
                DialogUtils.showErrorDialog(LoginSelectorActivity.this, e.toString(), (dialog, which) -> dialog.dismiss());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook delivers its login result through here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFbLoginClick() {
        AnalyticsHandler analyticsHandler = AnalyticsHandler.getInstance();
        analyticsHandler.trackLoginAction(fromTab, "Continue with Facebook",
                session.getCurrentServiceType(), session.getCurrentCountryCode());
        // Stored before the Facebook dialog opens, so the login type is already set when the
        // result comes back.
        session.setLoginType(HBLoginManager.FACEBOOK);
        analyticsHandler.trackSignupPage(HBLoginManager.FACEBOOK);

        // Drops any current Facebook token so each tap runs a fresh login and a fresh permission
        // request.
        facebookLoginManager.logOut();
        facebookLoginManager.logInWithReadPermissions(this, HBLoginManager.PERMISSION_FACEBOOK);
    }

    @Override
    public void onSignUpClick() {
        AnalyticsHandler.getInstance().trackLoginAction(fromTab, "Sign Up",
                session.getCurrentServiceType(), session.getCurrentCountryCode());
        // Not started for a result, so this screen stays underneath sign up.
        startActivity(SignUpActivity.createIntent(this, tab));
    }

    /**
     * The login screen is started for a result, so it comes back here and this screen opens home
     * with everything its own intent carries.
     */
    @Override
    public void onLoginClick() {
        AnalyticsHandler.getInstance().trackLoginAction(fromTab, "Login",
                session.getCurrentServiceType(), session.getCurrentCountryCode());
        // No login option, email or name is passed, unlike userExistError.
        startActivityForResult(LoginActivity.createIntent(this, tab, HBLoginManager.OPTION_NONE, null, null),
                LoginActivity.REQUEST_CODE_LOGIN);
    }

    /**
     * Reached through the logged-in broadcast, whichever way the user logged in.
     */
    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        // A caller that wanted a result gets RESULT_OK and stays in charge of navigation; home is
        // not opened.
        if (isForResult()) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        Intent intent = getHomeScreenIntent(this, tab);
        // A habitat link opened before login carries the location to show.
        if (getIntent().hasExtra(DeeplinkHandler.EXTRA_LOCATION_ID)) {
            intent.putExtra(DeeplinkHandler.EXTRA_LOCATION_ID,
                    getIntent().getIntExtra(DeeplinkHandler.EXTRA_LOCATION_ID, -1));
        }
        startActivity(intent);
        // Finished so Back from home does not return to this screen.
        finish();
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadingView() {
        dismissLoadingDialog();
    }

    @Override
    public void loginSuccess() {
        LogUtils.i(TAG, "Logged in successfully");
        // Only broadcasts; the screen moves on in onLoggedIn when the broadcast arrives.
        BroadcastHandler.sendLoggedInEvent();
    }

    @Override
    public void networkDefaultError(@NonNull Throwable throwable) {
        LogUtils.e(TAG, "an error occurred", throwable);
        DialogUtils.showNetworkErrorDialog(this, throwable);
        // Also broadcast so other screens waiting on the login see it end.
        BroadcastHandler.sendLoginErrorEvent();
    }

    @Override
    public void accountPasswordError(@NonNull Throwable throwable) {
        LogUtils.e(TAG, "Login error - Invalid username/Password.", throwable);
        // Logged and broadcast only; this screen shows no dialog for it.
        BroadcastHandler.sendLoginErrorEvent();
    }

    @Override
    public void missFieldError(@NonNull Throwable throwable) {
        // Assumes an HBError; any other throwable type throws ClassCastException here.
        HBError hbError = (HBError) throwable;
        LoginErrorMsg loginErrorMsg = JsonUtils.getInstance().fromJson(hbError.getRawMessage(), LoginErrorMsg.class);
        // A raw message that does not parse gives a pop-up with empty text.
        BottomPopUpUtils.showErrorBottomPop(this, loginErrorMsg == null ? "" : loginErrorMsg.getTranslatedMessage());
    }

    @Override
    public void phoneVerificationError(@NonNull String userName) {
        startActivity(PhoneVerificationActivity.createIntent(this, tab, userName, true, "Login Page"));
    }

    /**
     * The Facebook email already has an account: the login screen opens on the password step for
     * that account.
     */
    @Override
    public void userExistError(@NonNull String loginOption, String email, String name) {
        startActivityForResult(LoginActivity.createIntent(this, tab, loginOption, email, name),
                LoginActivity.REQUEST_CODE_LOGIN);
    }

    @Override
    public void createCreateTokenError(@NonNull CreateCartTokenFailureError error) {
        // The details go to the remote log; the user sees only a generic message.
        RemoteLogger.getInstance().logError("caught_exception", error.toString());
        DialogUtils.showErrorDialog(this, R.string.something_went_wrong_and_contact_us);
    }
}
