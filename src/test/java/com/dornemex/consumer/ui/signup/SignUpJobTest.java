/*
 * Drives the sign-up screen under Robolectric through its three steps (name, email, password),
 * typing into each step's view and pressing its button, then checks where the flow ends. Every
 * test starts from the guest state the fixture sets up and launches SignUpActivity fresh. Each
 * test reaches the password step through toPasswordStep, which waits for each fragment to be the
 * one shown before it touches that fragment's view. Results that depend on the app's background
 * work are polled with waitUntil instead of being asserted at once.
 */
package com.dornemex.consumer.ui.signup;

import android.content.Intent;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.guestInSingapore;
import static com.dornemex.consumer.AccountFixture.shown;
import static com.dornemex.consumer.AccountFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up with name, email and password; the new account goes on to verify its phone. */
public class SignUpJobTest extends AppTestCase {

    /**
     * Runs before each test, so every launch starts from the same guest state that the fixture
     * sets up.
     */
    @Before
    public void guest() {
        guestInSingapore();
    }

    @Test
    public void signUpOpensPhoneVerificationForTheNewAccount() {
        SignUpActivity signUp = launch(SignUpActivity.class, SignUpActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        View password = toPasswordStep(signUp, "Mei", "Lim", "mei.lim@example.com");
        type(password, R.id.text_password, "meilim88");
        click(password.findViewById(R.id.button_sign_up));

        // The sign-up finishes asynchronously, so the test polls until an intent is queued.
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take on
        // the next line.
        waitUntil("phone verification", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mei.lim@example.com", next.getStringExtra(PhoneVerificationActivity.EXTRA_EMAIL));
        // True means the sign-up screen finished itself after it started phone verification.
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void emptyNameShortPasswordAndTakenEmailAreRefused() {
        SignUpActivity signUp = launch(SignUpActivity.class, SignUpActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        waitUntil("the name step", () -> shown(signUp) instanceof CreateNameFragment);
        View name = shown(signUp).getView();
        type(name, R.id.text_last_name, "Tan");
        click(name.findViewById(R.id.button_next));
        // The missing first name is caught as soon as Next is pressed, with no wait. The name step
        // stays shown, which the toPasswordStep call below relies on.
        assertEquals(signUp.getString(R.string.error_firstname_is_required),
                String.valueOf(((TextInputLayout) name.findViewById(R.id.layout_first_name)).getError()));

        // toPasswordStep starts from that same name step and types both names again, so the
        // refused attempt above does not affect this one.
        View password = toPasswordStep(signUp, "Jane", "Tan", "jane@example.com");
        TextInputLayout layout = password.findViewById(R.id.layout_password);
        type(password, R.id.text_password, "abc");
        click(password.findViewById(R.id.button_sign_up));
        // The three-character password fails the local length check immediately, unlike the
        // server's answer checked below, which has to be waited for.
        assertEquals(signUp.getString(R.string.error_password_length_is_too_short), String.valueOf(layout.getError()));

        type(password, R.id.text_password, "another1");
        click(password.findViewById(R.id.button_sign_up));
        // This error text is not a string resource but the server's own message, and it arrives
        // later, so it is polled. It can only appear if the fixture's backend already holds this
        // email.
        waitUntil("the server's answer", () -> "email has already been taken".equals(String.valueOf(layout.getError())));
        // A refused sign-up keeps the activity open on the password step.
        assertFalse(signUp.isFinishing());
    }

    /**
     * Fills in the name and email steps and returns the password fragment's view. Each wait
     * ensures the next fragment has replaced the previous one before its fields are looked up;
     * looking them up too early would reach the previous step's view.
     */
    private static View toPasswordStep(SignUpActivity signUp, String firstName, String lastName, String email) {
        waitUntil("the name step", () -> shown(signUp) instanceof CreateNameFragment);
        View name = shown(signUp).getView();
        type(name, R.id.text_first_name, firstName);
        type(name, R.id.text_last_name, lastName);
        click(name.findViewById(R.id.button_next));
        waitUntil("the email step", () -> shown(signUp) instanceof CreateEmailFragment);
        View step = shown(signUp).getView();
        type(step, R.id.text_email, email);
        click(step.findViewById(R.id.button_next));
        waitUntil("the password step", () -> shown(signUp) instanceof CreatePasswordFragment);
        return shown(signUp).getView();
    }
}
