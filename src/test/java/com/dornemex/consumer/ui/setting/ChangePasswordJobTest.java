/*
 * A Robolectric job test of the change-password screen opened from Settings. Before each test the
 * account signs in, opens Settings and follows the tap to the change-password screen, which both
 * tests share. One test saves a valid change, waits for the confirmation dialog and signs in
 * through the user service with the new password. The other checks the on-screen error for a
 * mismatched confirmation and the server's refusal of a wrong current password. After each test
 * the password is set back through the user service, so the next sign-in with the former one
 * works.
 */
package com.dornemex.consumer.ui.setting;

import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.dialogTexts;
import static com.dornemex.consumer.AccountFixture.signIn;
import static com.dornemex.consumer.AccountFixture.type;
import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;

/** Change the password in Settings; the server takes the new one for the next sign-in. */
public class ChangePasswordJobTest extends AppTestCase {

    private ChangePasswordActivity screen;

    @Before
    public void signedIn() {
        signIn("ali@example.com", "secret456");
        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.newIntent(RuntimeEnvironment.getApplication()));
        click(settings.findViewById(R.id.change_password));
        screen = (ChangePasswordActivity) follow(settings);
    }

    @After
    public void formerPassword() {
        boolean[] done = {false};
        // Success and error both end the wait. When a test never changed the password, this call
        // is expected to be refused, and that is fine.
        network().getUserService().changePassword("newpass77", "secret456", "secret456").subscribe(r -> done[0] = true, e -> done[0] = true);
        waitUntil("the former password", () -> done[0]);
    }

    @Test
    public void newPasswordSignsIn() {
        click(fill("secret456", "newpass77", "newpass77"));
        waitUntil("the confirmation", () -> dialogTexts().contains(screen.getString(R.string.your_data_updated_successfully)));
        // await fails the test if the server does not accept the new password for a fresh sign-in.
        await("sign-in with the new password", network().getUserService().loginUserObs("ali@example.com", "newpass77"));
    }

    @Test
    public void mismatchOrWrongCurrentPasswordIsRefused() {
        // A mismatched confirmation is caught on the device. The error is read at once, with no
        // wait.
        click(fill("secret456", "newpass77", "newpass78"));
        assertEquals(screen.getString(R.string.error_password_not_match),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.til_new_password)).getError()));

        // The confirmation matches, so this attempt reaches the server, and the refusal comes back
        // as a dialog.
        click(fill("not-my-pass", "newpass77", "newpass77"));
        waitUntil("the server's refusal", () -> dialogTexts().contains("Your current password is incorrect."));
    }

    /**
     * Types the three fields and waits until Save becomes enabled. It returns the button rather
     * than clicking it, so each test decides when to submit.
     */
    private View fill(String current, String next, String confirm) {
        type(screen.getWindow().getDecorView(), R.id.et_current_password, current);
        type(screen.getWindow().getDecorView(), R.id.et_new_password, next);
        type(screen.getWindow().getDecorView(), R.id.et_confirm_password, confirm);
        View save = screen.findViewById(R.id.btn_save);
        waitUntil("save", save::isEnabled);
        return save;
    }
}
