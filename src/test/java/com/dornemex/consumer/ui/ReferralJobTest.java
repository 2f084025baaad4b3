/*
 * Signs in, opens the referral screen and waits for the referral code to load. It checks the code
 * and the "give/get" title built from the amount. Tapping share opens an in-screen popup whose
 * message contains the code, and tapping its link puts exactly that message on the clipboard.
 */
package com.dornemex.consumer.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "Invite friends" shows the user's referral code and what each side gets, and shares the referral message. */
public class ReferralJobTest extends AppTestCase {

    @Test
    public void referralShowsTheCodeAndCopiesTheMessage() {
        signIn("jane@example.com", "secret123");
        Context app = RuntimeEnvironment.getApplication();
        // No extra value is passed as the second argument of the intent.
        ReferralActivity referral = launch(ReferralActivity.class, ReferralActivity.createIntent(app, null));
        TextView code = referral.findViewById(R.id.referral_code);
        // The code is loaded after launch, so the test polls until the field holds text.
        waitUntil("the referral", () -> code.getText().length() > 0);
        assertEquals("JANE1001", code.getText().toString());
        // The title is the give_get string formatted with the amount "$10".
        assertEquals(referral.getString(R.string.give_get, "$10"), text(referral, R.id.referral_title));

        click(referral.findViewById(R.id.referral_share));
        View popup = referral.findViewById(R.id.share_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        String message = ((TextView) popup.findViewById(R.id.description)).getText().toString();
        // The assertion message shows the whole text if the code is missing.
        assertTrue(message, message.contains("JANE1001"));

        click(popup.findViewById(R.id.link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the popup's message character for character.
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Reads a TextView's text by id; a view of another type fails with ClassCastException.
     */
    private static String text(ReferralActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
