/*
 * Drives email sign-in through LoginSelectorActivity and LoginActivity, starting each test as a
 * guest in Singapore. toPasswordStep is the shared path: it waits for the email fragment, types
 * the address, taps next and waits for the password fragment. The tests then sign in, check the
 * required-field and wrong-password errors, run the forgot-password dialog through resetPassword,
 * and follow the terms link in the password step's agreement text. resetPassword relies on
 * ShadowDialog's latest dialog to find first the input dialog and then the answer that replaces
 * it, and button takes the positive button of either kind of AlertDialog.
 */
package com.dornemex.consumer.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.LoginActivity;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.dialogTexts;
import static com.dornemex.consumer.AccountFixture.guestInSingapore;
import static com.dornemex.consumer.AccountFixture.shown;
import static com.dornemex.consumer.AccountFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with email and password, and forgot password: the login selector, the email and the password steps. */
public class LoginJobTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void guest() {
        guestInSingapore();
    }

    @Test
    public void signInWithEmailAndPasswordOpensHome() {
        LoginSelectorActivity selector = launch(LoginSelectorActivity.class, LoginSelectorActivity.createIntent(app));
        click(selector.findViewById(R.id.btn_login));
        LoginActivity login = (LoginActivity) follow(selector);
        LoginPasswordFragment password = toPasswordStep(login, "jane@example.com");
        type(password.getView(), R.id.text_password, "secret123");
        click(password.getView().findViewById(R.id.btn_login));

        // Home is started from the selector, not from LoginActivity, so the wait and the next
        // intent look at the selector while the login activity only has to finish.
        waitUntil("home", () -> shadowOf(selector).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        Session session = Session.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("Jane Tan", session.getUser().getName());
        assertTrue(session.getAvailableServices().isServiceAvailable(ServiceType.GROCERIES));
        // A non-empty cart token shows the session also got its service cart along with the
        // sign-in.
        assertFalse(session.getServiceCartToken().isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.createIntent(app));
        waitUntil("the email step", () -> shown(login) instanceof LoginEmailFragment);
        View email = shown(login).getView();
        // Tapping next with the email empty must set the required error on the email layout and
        // stay on the email step.
        click(email.findViewById(R.id.button_next));
        TextInputLayout emailLayout = email.findViewById(R.id.layout_email);
        waitUntil("the refusal", () -> login.getString(R.string.error_email_is_required).equals(String.valueOf(emailLayout.getError())));
        assertTrue(shown(login) instanceof LoginEmailFragment);

        LoginPasswordFragment password = toPasswordStep(login, "jane@example.com");
        TextInputLayout layout = password.getView().findViewById(R.id.layout_password);
        click(password.getView().findViewById(R.id.btn_login));
        // The empty-password error is asserted without a wait, so it has to be set during the tap
        // itself.
        assertEquals(login.getString(R.string.error_password_is_required), String.valueOf(layout.getError()));

        type(password.getView(), R.id.text_password, "not-her-password");
        click(password.getView().findViewById(R.id.btn_login));
        // The wrong-password refusal comes back from the server, so this error is waited for
        // rather than asserted straight away.
        waitUntil("the refusal", () -> login.getString(R.string.invalid_username_password).equals(String.valueOf(layout.getError())));
        assertFalse(Session.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.createIntent(app));
        LoginPasswordFragment password = toPasswordStep(login, "jane@example.com");
        // With null, nothing is typed into the dialog, so the address it already holds is sent;
        // the expected success message shows that address is the registered one.
        assertEquals(login.getString(R.string.check_your_email_to_reset_password), resetPassword(password, null));

        assertEquals(login.getString(R.string.email_not_registered), resetPassword(password, "nobody@example.com"));
    }

    /** The password step shows the agreement, and its "Terms of Use" link opens the terms page. */
    @Test
    public void passwordStepLinksTheTermsOfUse() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.createIntent(app));
        LoginPasswordFragment password = toPasswordStep(login, "jane@example.com");
        TextView hint = password.getView().findViewById(R.id.login_hint);
        String terms = login.getString(R.string.terms_of_use);
        assertEquals(login.getString(R.string.create_account_agreement, terms, login.getString(R.string.privacy_policy)), hint.getText().toString());
        assertTrue(hint.isShown());

        Spanned text = (Spanned) hint.getText();
        // The link is looked up over exactly the characters of the terms text, from its index to
        // index plus its length; exactly one clickable span must overlap that range.
        int at = text.toString().indexOf(terms);
        ClickableSpan[] link = text.getSpans(at, at + terms.length(), ClickableSpan.class);
        assertEquals(1, link.length);
        // The span's onClick is called directly with the hint view, because a real touch would
        // need laid-out text positions.
        link[0].onClick(hint);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Taps "forgot password", optionally changes the address in the dialog, sends it and gives the answer shown. */
    private static String resetPassword(LoginPasswordFragment password, String email) {
        click(password.getView().findViewById(R.id.text_forgot_password));
        // Right after the forgot-password tap, the latest dialog is the email input dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        if (email != null) type(input.getWindow().getDecorView(), R.id.et_input, email);
        click(button(input));
        // The answer must be a different dialog from the input one, have texts and contain a
        // standard message view; its message is read before its button dismisses it.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != input && !dialogTexts().isEmpty()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        String message = String.valueOf(((android.widget.TextView) answer.findViewById(android.R.id.message)).getText());
        click(button(answer));
        return message;
    }

    private static View button(Dialog dialog) {
        // The dialog is either the AppCompat or the platform AlertDialog; both give the positive
        // button this way, and any other Dialog type fails the cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        }
        return ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Leaves the activity on the password step for the given email; if the app does not move on
     * from the email step, the final wait cannot be met.
     */
    static LoginPasswordFragment toPasswordStep(LoginActivity login, String email) {
        waitUntil("the email step", () -> shown(login) instanceof LoginEmailFragment);
        View step = shown(login).getView();
        type(step, R.id.text_email, email);
        click(step.findViewById(R.id.button_next));
        waitUntil("the password step", () -> shown(login) instanceof LoginPasswordFragment);
        return (LoginPasswordFragment) shown(login);
    }
}
