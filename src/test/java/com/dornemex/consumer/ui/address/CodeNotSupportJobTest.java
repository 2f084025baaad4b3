/*
 * Opens the "we don't deliver here" screen for an address and checks that the address is shown. An
 * email without a domain must set an error on the input layout and show no dialog. A full email
 * must clear the error and show a thanks dialog, whose OK starts the home screen.
 */
package com.dornemex.consumer.ui.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "we don't deliver here yet": the user leaves an email for the zone-opening alert, then goes home. */
public class CodeNotSupportJobTest extends AppTestCase {

    /** A user's tap on a view on the screen (AppTestCase.tap). */
    private static void click(View view) {
        // Delegates straight to AppTestCase.tap.
        tap(view);
    }

    @Test
    public void onlyAValidEmailIsTakenAndTheUserGoesHome() {
        // The screen is given the address text to show, no second value, and true.
        CodeNotSupportActivity screen = launch(CodeNotSupportActivity.class,
                CodeNotSupportActivity.createIntent(RuntimeEnvironment.getApplication(), "1 Woodlands Square", null, true));
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).toString().contains("1 Woodlands Square"));
        EditText email = screen.findViewById(R.id.et_email);
        TextInputLayout emailLayout = screen.findViewById(R.id.til_email);

        email.setText("jane@");
        click(screen.findViewById(R.id.btn_submit));
        // The error is set on the TextInputLayout, not the EditText.
        assertEquals(screen.getString(R.string.error_email_is_not_valid), emailLayout.getError().toString());
        // No dialog at all may have opened, since this is the first dialog check in the test.
        assertNull(ShadowDialog.getLatestDialog());

        email.setText("jane@example.com");
        click(screen.findViewById(R.id.btn_submit));
        // A valid submit clears the earlier error.
        assertNull(emailLayout.getError());
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        // Home is started after the OK tap, possibly later, so the test polls for it.
        waitUntil("home", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
