package com.dornemex.consumer.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.view.MenuItemView;

/**
 * Account settings: change password, app language, the debug screen outside production, and log
 * out. The profile tab starts it for a result and reads RESULT_CANCELED as "signed out", so every
 * other way out returns RESULT_OK.
 */
public class SettingsActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.settings);

        // Set before anything else, so back, up and every other exit report RESULT_OK; only logOut
        // overrides it.
        setResult(Activity.RESULT_OK);

        // A guest sees neither change password nor log out.
        boolean loggedIn = session.isLoggedIn();
        View changePassword = findViewById(R.id.change_password);
        changePassword.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        changePassword.setOnClickListener(v -> startActivity(ChangePasswordActivity.newIntent(this)));

        findViewById(R.id.language).setOnClickListener(v -> startActivity(LanguageActivity.newIntent(this)));

        // The HTTP inspector records traffic only outside production (see ApplicationEx), so the
        // debug screen is offered only there.
        View debug = findViewById(R.id.debug);
        // Compared with the constant first, so no null check on the build field is needed.
        debug.setVisibility("production".equals(BuildConfig.CONNECTION_TYPE) ? View.GONE : View.VISIBLE);
        debug.setOnClickListener(v -> startActivity(DebugActivity.newIntent(this)));

        MenuItemView logOutItem = findViewById(R.id.log_out);
        logOutItem.setLabelText(getString(R.string.log_out));
        logOutItem.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        logOutItem.setOnClickListener(v -> logOut());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked in onResume, so coming back from a sub-screen counts as a new view.
        AnalyticsHandler.getInstance().trackScreen("Settings");
    }

    /**
     * The session is cleared at once; the server logout, guest login and cart restart go on in
     * the application after this screen has closed.
     */
    private void logOut() {
        ApplicationEx.getInstance().logout();
        // Has to come before finish, so the profile tab reads "signed out".
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
