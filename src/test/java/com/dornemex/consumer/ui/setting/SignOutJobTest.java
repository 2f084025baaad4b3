/*
 * A Robolectric job test of signing out. One test taps Log out in Settings and checks that
 * Settings finishes with RESULT_CANCELED, that the session turns into a guest with a new,
 * non-empty cart token, and that the old token now gets 401 from the backend. The other revokes
 * the token on the backend, makes one user-service call with it, and checks that the app starts
 * the login selector and drops the token. revoke and status talk to the backend directly over
 * HttpURLConnection, at the URL in the dornemex.backend.url system property.
 */
package com.dornemex.consumer.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.signIn;
import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign out from Settings, or forced when the server no longer takes the token; the app goes on as a guest. */
public class SignOutJobTest extends AppTestCase {

    @Test
    public void logOutInSettingsClearsTheSessionAndRestartsAsGuest() throws Exception {
        Session session = signIn("jane@example.com", "secret123");
        // The token and cart are captured before logging out, so they can be compared with what
        // the session holds afterwards.
        String token = session.getAccessToken();
        String userCart = session.getServiceCartToken();
        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.newIntent(RuntimeEnvironment.getApplication()));
        View logOut = settings.findViewById(R.id.log_out);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        click(logOut);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        // The guest cart is created asynchronously after logout. The wait needs a cart token that
        // is non-empty and differs from the signed-in user's.
        waitUntil("a guest cart", () -> !session.isLoggedIn() && session.getServiceCartToken() != null
                && !session.getServiceCartToken().isEmpty() && !userCart.equals(session.getServiceCartToken()));
        // The old token must now be refused by the server, not just forgotten on the device.
        assertEquals(401, status("/api/me", token));
    }

    @Test
    public void refusedTokenForcesLogoutToTheLoginSelector() throws Exception {
        Session session = signIn("jane@example.com", "secret123");
        String token = session.getAccessToken();
        revoke(token);
        Application app = RuntimeEnvironment.getApplication();
        // Any request made with the revoked token will do. Its result and error are ignored,
        // because the app's reaction to the refusal is what is checked.
        network().getUserService().getUserDataObs(token).subscribe(r -> { }, e -> { });

        // The forced logout starts the login selector from the application, so it is looked for on
        // the application's shadow rather than on an activity's.
        waitUntil("the login selector", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        // The session must hold a different token afterwards, not the revoked one.
        assertNotEquals(token, session.getAccessToken());
    }

    /** The session ends on the server's side (as when the account signs out elsewhere). */
    private static void revoke(String token) throws Exception {
        // The token is placed in the JSON body by string concatenation. getResponseCode below is
        // what sends the request and reads the answer.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dornemex.backend.url") + "/api/account/revoke").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"token\":\"" + token + "\"}").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Sends a GET with the token as a bearer credential and returns only the status code, without
     * reading the body.
     */
    private static int status(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dornemex.backend.url") + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }
}
