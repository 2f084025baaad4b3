/*
 * Exercises Facebook sign-in from a guest's You tab. Each test sets a device account on
 * LoginManager, and After clears it so later tests see none. openYouTab opens home and waits for
 * the profile fragment's Facebook button; toLinkingStep taps it and follows to LoginActivity's
 * password step. There, the existing account's password links Facebook to that account. A wrong
 * password leaves the session signed out, and an account set with an extra "email" argument gets
 * the missing-permissions notice, with no screen started.
 */
package com.dornemex.consumer.ui.login;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.profile.ProfileTabFragment;
import com.dornemex.core.data.enums.ServiceType;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.dialogTexts;
import static com.dornemex.consumer.AccountFixture.guestInSingapore;
import static com.dornemex.consumer.AccountFixture.shown;
import static com.dornemex.consumer.AccountFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The You tab's "Continue with Facebook" sends the device's Facebook token as an assertion grant; an email that
 * already has an account asks for that account's password, which links Facebook to it.
 */
public class FacebookLoginJobTest extends AppTestCase {

    /**
     * Application context, used to build the expected strings from resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void guest() {
        guestInSingapore();
    }

    @After
    public void noFacebookAccount() {
        // Cleared after every test so a device account set here cannot leak into other tests.
        LoginManager.setDeviceAccount(null);
    }

    @Test
    public void facebookEmailOfAnAccountLinksWithItsPassword() {
        LoginManager.setDeviceAccount("EAAfb-jane-tan");
        MainActivity main = openYouTab();
        LoginActivity login = toLinkingStep(main);
        LoginPasswordFragment password = (LoginPasswordFragment) shown(login);
        // The hint names the existing account by its name and email, built from the same string
        // resource the screen uses.
        assertEquals(app.getString(R.string.existing_account_connect_to_facebook, "Jane Tan", "jane@example.com"),
                ((TextView) password.getView().findViewById(R.id.binding_account_hint)).getText().toString());

        type(password.getView(), R.id.text_password, "secret123");
        click(password.getView().findViewById(R.id.btn_connect_to_fb));

        // Sign-in finishes asynchronously; the session's logged-in flag ends the wait.
        waitUntil("the sign-in", () -> Session.getInstance().isLoggedIn());
        assertEquals("jane@example.com", Session.getInstance().getUser().getEmail());
        // Linking is shown by the signed-in user now carrying an external identity for the
        // "facebook" provider.
        assertNotNull(Session.getInstance().getUser().getExternalIdentityByProvider("facebook"));
    }

    @Test
    public void wrongPasswordOrDeclinedEmailDoNotSignIn() {
        LoginManager.setDeviceAccount("EAAfb-ali-rahman");
        MainActivity main = openYouTab();
        LoginPasswordFragment password = (LoginPasswordFragment) shown(toLinkingStep(main));
        type(password.getView(), R.id.text_password, "not-her-password");
        click(password.getView().findViewById(R.id.btn_connect_to_fb));
        // The server's refusal arrives as a dialog whose texts include this message, and the
        // session must stay signed out.
        waitUntil("the server's refusal", () -> dialogTexts().contains("The email or password you entered is incorrect."));
        assertFalse(Session.getInstance().isLoggedIn());

        // A second account, set with an extra "email" argument; the tap that follows must show the
        // missing-permissions notice instead of opening login.
        LoginManager.setDeviceAccount("EAAfb-sam-lee", "email");
        click(profile(main).getView().findViewById(R.id.facebook_login));
        waitUntil("the permission notice", () -> dialogTexts().contains(app.getString(R.string.missing_facebook_permissions)));
        // Null means the tap started no activity, so no password step was opened for this account.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertFalse(Session.getInstance().isLoggedIn());
    }

    /** The home screen, as a guest sees it, and its Me tab with the sign-in choices. */
    private static MainActivity openYouTab() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        tap(main.findViewById(MainActivity.TAB_YOU));
        waitUntil("the You tab", () -> profile(main) != null && profile(main).getView() != null
                && profile(main).getView().findViewById(R.id.facebook_login).isShown());
        return main;
    }

    private static Fragment profile(MainActivity main) {
        // Returns the visible ProfileTabFragment, skipping hidden instances, or null until one is
        // visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ProfileTabFragment && f.isVisible()) return f;
        return null;
    }

    /** Taps the You tab's Facebook button; the account's email exists, so the app asks for its password. */
    private static LoginActivity toLinkingStep(MainActivity main) {
        click(profile(main).getView().findViewById(R.id.facebook_login));
        // Two waits in order: first the tap must start an activity, then the followed
        // LoginActivity must show its password fragment.
        waitUntil("the password step", () -> shadowOf(main).peekNextStartedActivity() != null);
        LoginActivity login = (LoginActivity) follow(main);
        waitUntil("the password step", () -> shown(login) instanceof LoginPasswordFragment);
        return login;
    }
}
