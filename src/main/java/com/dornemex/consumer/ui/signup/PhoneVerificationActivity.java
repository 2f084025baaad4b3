/*
 * Hosts the phone verification step: it reads the email, login flag, source page and tab from its
 * launching intent, then places a CreatePhoneFragment built from those values into the fragment
 * container. onCreate must read the extras before the fragment is created, because
 * showCreatePhoneFragment passes the fields straight into CreatePhoneFragment.newInstance. Back
 * navigation pops the fragment stack until only the first fragment remains and then finishes the
 * activity. The toolbar's help item opens live chat.
 */
package com.dornemex.consumer.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils;
import com.dornemex.consumer.util.Utils;

public class PhoneVerificationActivity extends BaseActivity {

    /**
     * These are intent extra keys. VerifyPhoneFragment reuses the login-flag and source-page keys
     * as its own argument keys, so renaming them changes both.
     */
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_IS_DO_LOGIN_AFTER_VERIFIED = "EXTRA_IS_DO_LOGIN_AFTER_VERIFIED";
    public static final String EXTRA_FROM_PAGE = "EXTRA_FROM_PAGE";

    @BindView(R.id.fragment_container) ViewGroup fragmentContainer;

    private String email;
    private String fromPage;
    /**
     * It defaults to true so that a launch without this extra still logs in after verification,
     * which matches the default used in readIntentExtras.
     */
    private boolean isDoLoginAfterVerified = true;
    private int tab = 0;

    /**
     * This builds a launch intent without a tab, so readIntentExtras falls back to tab 0.
     */
    public static Intent createIntent(Context context, String email, boolean isDoLoginAfterVerified, String fromPage) {
        Intent intent = new Intent(context, PhoneVerificationActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_IS_DO_LOGIN_AFTER_VERIFIED, isDoLoginAfterVerified);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);

        return intent;
    }

    /**
     * The tab is stored under a literal key that readIntentExtras reads back with the same string.
     */
    public static Intent createIntent(Context context, int tab, String email, boolean isDoLoginAfterVerified, String fromPage) {
        Intent intent = new Intent(context, PhoneVerificationActivity.class);
        intent.putExtra("EXTRA_TAB", tab);
        intent.putExtra(EXTRA_EMAIL, email);
        intent.putExtra(EXTRA_IS_DO_LOGIN_AFTER_VERIFIED, isDoLoginAfterVerified);
        intent.putExtra(EXTRA_FROM_PAGE, fromPage);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);

        // Extras are read before the fragment is shown because showCreatePhoneFragment uses these
        // fields.
        readIntentExtras();
        ButterKnife.bind(this);

        // Binding must come first, otherwise fragmentContainer would still be null here.
        setNotificationLayout(fragmentContainer);

        setupToolbar();

        showCreatePhoneFragment();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, the fields keep their defaults: tab 0, a null email and source page, and
        // login after verification enabled.
        if (intent == null) return;

        tab = intent.getIntExtra("EXTRA_TAB", 0);
        email = intent.getStringExtra(EXTRA_EMAIL);
        isDoLoginAfterVerified = intent.getBooleanExtra(EXTRA_IS_DO_LOGIN_AFTER_VERIFIED, true);
        fromPage = intent.getStringExtra(EXTRA_FROM_PAGE);
    }

    @Override
    public boolean onBack() {
        // The first fragment is itself on the back stack because it was added with addToBackStack.
        // A count of 1 therefore means only that fragment is left, and back finishes the activity
        // instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
        return true;
    }

    private void showCreatePhoneFragment() {
        CreatePhoneFragment createPhoneFragment = CreatePhoneFragment.newInstance(tab, email, isDoLoginAfterVerified, fromPage);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, createPhoneFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, in which case the transaction may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().showUpButton();
        Utils.setToolbarWithoutElevation(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_get_in_touch_hb_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.help:
                // Opens live chat tagged with the current service type's analytic name and the
                // fixed PHONE_VERIFICATION source.
                LiveChatUtils.startLiveChatActivity(this, session.getCurrentServiceType().getAnalyticName(), "PHONE_VERIFICATION");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
