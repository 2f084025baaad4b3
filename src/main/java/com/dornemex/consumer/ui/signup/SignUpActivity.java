/*
 * Starts the sign-up flow. It takes an optional tab from its intent, shows CreateNameFragment for
 * that tab in the fragment container, and marks the session's login type as email. Back navigation
 * pops fragments until only the first remains, then finishes the activity.
 */
package com.dornemex.consumer.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.util.Utils;

public class SignUpActivity extends BaseActivity {
    public static final String TERMS_OF_USE_URL = "/mobile-terms-of-use";
    public static final String PRIVACY_POLICY_URL = "/mobile-privacy-policy";

    private int tab = 0;

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, SignUpActivity.class);
        intent.putExtra("EXTRA_TAB", tab);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the intent has no extras or no tab, tab stays 0 and
            // CreateNameFragment.newInstance receives 0.
            tab = extras.getInt("EXTRA_TAB", 0);
        }

        ButterKnife.bind(this);

        setupToolbar();
        showCreateNameFragment();
        setEmailLoginType();
    }

    private void setEmailLoginType() {
        session.setLoginType("Email");
    }

    @Override
    public boolean onBack() {
        // The root fragment is on the back stack, so a count above 1 means there is an earlier
        // step to return to. Otherwise the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        return true;
    }

    private void showCreateNameFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, CreateNameFragment.newInstance(tab));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButton();
        Utils.setToolbarWithoutElevation(this);
    }
}
