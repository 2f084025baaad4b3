/*
 * Hosts the login flow and decides which first screen to show. The createIntent overloads put a
 * tab, a login option and an optional binding email and user name into the intent. onCreate reads
 * them and shows the password screen for OPTION_BINDING_ACCOUNT and the email screen otherwise.
 * After login, onLoggedIn either returns RESULT_OK to the caller or opens the home screen on the
 * stored tab, and onBack walks back through the fragment back stack before finishing.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.login.LoginEmailFragment;
import com.dornemex.consumer.ui.login.LoginPasswordFragment;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.utils.UIUtils;

public class LoginActivity extends BaseActivity {
    public static final String EXTRA_EMAIL = "EXTRA_BINDING_EMAIL";
    public static final String EXTRA_NAME = "EXTRA_BINDING_USER_NAME";
    public static final String LOGIN_OPTION = "LOGIN_OPTION";

    public static final int REQUEST_CODE_LOGIN = 1241;

    private static final String TAG = "LoginActivity";

    private String loginOption;

    /**
     * Tab passed to the login fragments and to the home screen after login; it stays 0 when the
     * intent carries no EXTRA_TAB, which only the tab overloads add.
     */
    private int tab = 0;

    /**
     * OPTION_NONE matches neither special option, so this leads to the email screen with the
     * existing-user flag false.
     */
    public static Intent createIntent(Context context){
        return createIntent(context,"OPTION_NONE",null,null);
    }

    public static Intent createIntent(Context context, int tab){
        return createIntent(context, tab, "OPTION_NONE",null,null);
    }

    public static Intent createIntent(Context context, int tab, String loginOption, String bindingEmail, String bindingUsername){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("EXTRA_TAB", tab);
        intent.putExtra(LOGIN_OPTION, loginOption);
        intent.putExtra(EXTRA_EMAIL, bindingEmail);
        intent.putExtra(EXTRA_NAME, bindingUsername);
        return intent;
    }

    public static Intent createIntent(Context context, String loginOption, String bindingEmail, String bindingUsername){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LOGIN_OPTION, loginOption);
        intent.putExtra(EXTRA_EMAIL, bindingEmail);
        intent.putExtra(EXTRA_NAME, bindingUsername);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        String bindingEmail = null, bindingUsername = null;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            tab = bundle.getInt("EXTRA_TAB", 0);
            loginOption = bundle.getString(LOGIN_OPTION);
            bindingEmail = bundle.getString(EXTRA_EMAIL);
            bindingUsername = bundle.getString(EXTRA_NAME);
        }

        ButterKnife.bind(this);

        setupToolbar();

        // Binding an account skips the email step, handing the known email and name straight to
        // the password screen.
        if("OPTION_BINDING_ACCOUNT".equals(loginOption)){
            showPasswordLogin(bindingEmail, bindingUsername);
        }else{
            showEmailLogin();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtils.hideKeyboard(this);
    }

    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        // Clears the Dortedor wrapper's state on login so data from before login is not reused.
        ApplicationEx.getInstance().getNetworkService().getDortedorWrapper().clean();
        if (isForResult()) {
            Session session = Session.getInstance();
            setResult(Activity.RESULT_OK, getIntent());
            finish();
            // The caller gets its result, but if the session still has no valid address the home
            // screen is opened as well, on the same tab.
            if (!AddressUtils.isValid(session.getCurrentAddress())) {
                displayHomeScreen(tab);
            }
        } else {
            displayHomeScreen(tab);
        }
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButton();
        Utils.setToolbarWithoutElevation(this);
    }

    private void showEmailLogin() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The email screen goes on the back stack, so the first entry is this screen, and onBack
        // relies on that count. commitAllowingStateLoss lets the commit proceed even if the
        // activity state was already saved.
        fragmentTransaction.replace(R.id.fragment_container, LoginEmailFragment.newInstance(tab,"OPTION_EXISTED_USER".equals(loginOption)));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showPasswordLogin(String email, String name) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so when login starts here the count stays 0 and onBack
        // finishes at once.
        fragmentTransaction.replace(R.id.fragment_container, LoginPasswordFragment.newInstance(tab,email, name, "OPTION_BINDING_ACCOUNT".equals(loginOption)));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onBack() {
        // With more than one entry, a pushed screen is popped; with one or none, popping would
        // leave an empty container, so the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        return true;
    }
}
