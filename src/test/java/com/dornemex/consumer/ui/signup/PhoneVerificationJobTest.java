/*
 * A Robolectric job test of phone verification after sign-up, for a guest in Singapore.
 * startVerification creates the account through the user service, expecting the sign-up to stop
 * short of signing in, and then opens the verification screen. enterPhone steps from the phone
 * fragment to the code fragment. The first test types the code the backend sent, waits for the
 * field to lock, and follows the start of the main activity. It then checks the signed-in,
 * verified user. The second test checks the local error for a short number and the server's
 * refusal of a wrong code, after which the user is still not signed in.
 */
package com.dornemex.consumer.ui.signup;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.model.SignUpInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.guestInSingapore;
import static com.dornemex.consumer.AccountFixture.shown;
import static com.dornemex.consumer.AccountFixture.type;
import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new account verifies its phone with the code the server sent by SMS, and is signed in. */
public class PhoneVerificationJobTest extends AppTestCase {

    @Before
    public void guest() {
        // Every test starts as a guest in Singapore, which is why the calling code shown is "+65".
        guestInSingapore();
    }

    @Test
    public void smsCodeVerifiesThePhoneAndSignsIn() {
        PhoneVerificationActivity verification = startVerification("ken.ong@example.com");
        View verify = enterPhone(verification, "81234567");
        assertEquals("+65 81234567", ((TextView) verify.findViewById(R.id.label_phone_number)).getText().toString());

        // backend.otpFor returns the code the backend sent by SMS for this number.
        type(verify, R.id.edit_token, backend.otpFor("81234567"));
        // The code field becomes disabled once the code is accepted.
        waitUntil("the verified notice", () -> !((TextView) verify.findViewById(R.id.edit_token)).isEnabled());
        // Moves the main looper's clock on by a second, so work the screen posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Started activities are taken off the queue one by one until the main activity appears.
        // Any other start before it is consumed and skipped.
        waitUntil("home", () -> {
            Intent next = shadowOf(verification).getNextStartedActivity();
            return next != null && next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(verification.isFinishing());
        Session session = Session.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("ken.ong@example.com", session.getUser().getEmail());
        assertTrue(session.getUser().isVerified());
        assertTrue(session.getUser().getPrimaryPhoneNumberString().endsWith("81234567"));
    }

    @Test
    public void invalidNumberAndWrongCodeAreRefused() {
        PhoneVerificationActivity verification = startVerification("lin.goh@example.com");
        waitUntil("the phone step", () -> shown(verification) instanceof CreatePhoneFragment);
        View phone = shown(verification).getView();
        // The number "123" is refused on the device, and the error is read at once, with no wait.
        type(phone, R.id.text_phone_number, "123");
        click(phone.findViewById(R.id.button_next));
        assertEquals(verification.getString(R.string.error_phone_number_is_not_valid),
                ((TextView) phone.findViewById(R.id.label_error_message)).getText().toString());

        View verify = enterPhone(verification, "82345678");
        // The wrong code is chosen to differ from the real one: if the backend sent "000000",
        // "111111" is typed, and otherwise "000000".
        String wrong = backend.otpFor("82345678").equals("000000") ? "111111" : "000000";
        type(verify, R.id.edit_token, wrong);
        TextView error = verify.findViewById(R.id.label_error_message);
        waitUntil("the server's refusal", () -> "The code is not correct.".equals(error.getText().toString()));
        // A refused code must leave the user signed out.
        assertFalse(Session.getInstance().isLoggedIn());
    }

    /** A new account (signed up through the app's user service, which asks for the phone), on the phone screen. */
    private static PhoneVerificationActivity startVerification(String email) {
        SignUpInfo info = new SignUpInfo();
        info.setGivenName("Ken");
        info.setSurname("Ong");
        info.setName("Ken Ong");
        info.setEmail(email);
        info.setPassword("kenong88");
        info.setCountryCode("SG");
        info.setAgreement(true);
        // The holder gets either the sign-up's error or an AssertionError made on success. A
        // successful sign-up means the account was signed in without a verified phone, which the
        // test treats as a failure.
        AtomicReference<Throwable> answer = new AtomicReference<>();
        network().getUserService().signUpObs(info, "SG").subscribe(r -> answer.set(new AssertionError("signed in unverified")), answer::set);
        // Either outcome ends the wait. Only the AssertionError is rethrown on the next line, and
        // any other error is the expected path.
        waitUntil("the sign-up", () -> answer.get() != null);
        if (answer.get() instanceof AssertionError) throw (AssertionError) answer.get();
        return launch(PhoneVerificationActivity.class, PhoneVerificationActivity.createIntent(RuntimeEnvironment.getApplication(),
                0, email, true, "Sign Up Page"));
    }

    private static View enterPhone(PhoneVerificationActivity verification, String number) {
        // The screen opens on the phone step, which must be showing before anything is typed.
        waitUntil("the phone step", () -> shown(verification) instanceof CreatePhoneFragment);
        View phone = shown(verification).getView();
        assertEquals("+65", ((TextView) phone.findViewById(R.id.text_country_calling_code)).getText().toString());
        type(phone, R.id.text_phone_number, number);
        click(phone.findViewById(R.id.button_next));
        // Next moves to the code step only after the number is accepted. The code step's view is
        // returned for typing the code.
        waitUntil("the code step", () -> shown(verification) instanceof VerifyPhoneFragment);
        return shown(verification).getView();
    }
}
