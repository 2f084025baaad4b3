/*
 * Tests the card screens against the server: adding a card, listing and deleting it, a card that
 * goes through the bank's page before it is saved, and the Malaysian CyberSource form. Cards are
 * typed by enterCard into the add-card screen from openAddCard, and after each action the test
 * checks both the screen and the server's own list from masks(), so a card that only looks saved
 * fails. The bank-page case needs billing answered paid for the save to succeed; it sets that
 * backend answer inside try and restores unpaid in finally. The CyberSource test stops at the
 * signed form and checks its fields.
 */
package com.dornemex.consumer.payment.stripe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.cybs.CybsAddCardActivity;
import com.dornemex.consumer.payment.cybs.CybsSilentOrderPostFragment;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.PaymentDeviceListActivity;
import com.dornemex.consumer.ui.main.cart.CouponJobTest;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.PaymentDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.listTexts;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new card typed in the add-card screen becomes a saved card of the user (through the Stripe stand-in and the
 * server), the saved-cards screen lists it and deletes it; a card asking 3-D Secure is not saved while billing answers
 * unpaid. In Malaysia the typed card goes into a form the server signs for CyberSource.
 */
public class CardsJobTest extends AppTestCase {

    @Test
    public void newCardIsSavedListedAndDeleted() {
        OrderFixture.signIn();
        // setup drives the screen through create, start and resume, so it is ready for input.
        ActivityController<StripeAddCardActivity> add = openAddCard();
        enterCard(add.get(), "4000056655665556");
        tap(add.get().findViewById(R.id.add_payment_button));
        // Saving finishes the screen with RESULT_OK and makes the new card the session's selected
        // payment device.
        waitUntil("the card saved", () -> add.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertEquals("5556", Session.getInstance().getSelectedPaymentDevice().getAccountMask());

        Activity cards = launch(PaymentDeviceListActivity.class, PaymentDeviceListActivity.createIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = cards.findViewById(R.id.recycler_view);
        waitUntil("the saved cards", () -> list.getAdapter().getItemCount() > 0 && listTexts(list).contains("5556"));
        // 4242 is a card the user already had; it must still be there after the delete.
        assertTrue(listTexts(list).contains("4242"));

        // row finds the list row whose tv_account text is 5556; its remove button asks for
        // confirmation, accepted with the dialog's positive button.
        tap(row(list, R.id.tv_account, "5556").findViewById(R.id.btn_remove));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the card deleted", () -> !listTexts(list).contains("5556"));
        // The server then holds only the card the user already had.
        assertEquals(List.of("4242"), masks());
    }

    @Test
    public void threeDSecureCardIsNotSavedWhileBillingAnswersUnpaid() {
        OrderFixture.signIn();
        try {
            ActivityController<StripeAddCardActivity> add = openAddCard();
            enterCard(add.get(), "4000002760003184");
            tap(add.get().findViewById(R.id.add_payment_button));
            // Saving this card starts the bank's page instead of finishing; the last path segment
            // of that page's URI is the source put into the return link.
            Intent bankPage = waitForStart(add.get());
            // the bank's page sends the customer back to the app with the source checked there
            Uri back = Uri.parse("otpcheckoutscheme://newcard?source=" + bankPage.getData().getLastPathSegment());

            openLinkIn(add.get(), back);
            // With billing unpaid the return link is refused: a dialog says the card could not be
            // verified, the screen stays open and the server has no card ending 3184.
            waitUntil("the refusal", () -> CouponJobTest.dialogTexts().contains("The card could not be verified."));
            assertFalse(add.get().isFinishing());
            assertFalse(masks().contains("3184"));

            // The refusal dialog is dismissed and the same return link opened again; now the card
            // is saved, selected and listed by the server.
            backend.setCardChargesPaid(true);
            ShadowDialog.getLatestDialog().dismiss();
            openLinkIn(add.get(), back);
            waitUntil("the card saved", () -> add.get().isFinishing());
            assertEquals("3184", Session.getInstance().getSelectedPaymentDevice().getAccountMask());
            assertTrue(masks().contains("3184"));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }

    /** In Malaysia cards go to CyberSource: the server signs the card form, which the app posts to CyberSource's own page. */
    @Test
    public void cyberSourceCardFormIsSignedForTheProcessor() {
        OrderFixture.signIn("ali@example.com", "secret456", "MY", ServiceType.GROCERIES);
        FragmentActivity add = launch(CybsAddCardActivity.class, CybsAddCardActivity.newIntent(RuntimeEnvironment.getApplication(), null, null));
        ((EditText) add.findViewById(R.id.card_number_edittext)).setText("4111111111111111");
        ((EditText) add.findViewById(R.id.expiry_date_edittext)).setText("12/30");
        ((EditText) add.findViewById(R.id.cvc_edittext)).setText("123");
        tap(add.findViewById(R.id.pay_button));

        // A one-element array lets the lambda keep the fragment it found, since captured locals
        // must be effectively final.
        Fragment[] post = {null};
        waitUntil("the form for CyberSource", () -> (post[0] = add.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)) instanceof CybsSilentOrderPostFragment);
        String form = post[0].getArguments().getString("EXTRA_SIGN_TOKEN_RESPONSE");
        // Each pair is matched with its trailing & so a value cannot pass as the prefix of a
        // longer one; the typed expiry 12/30 must appear as 12-2030, and a signature field must be
        // present.
        assertTrue(form, form.contains("transaction_type=create_payment_token&") && form.contains("currency=MYR&")
                && form.contains("card_number=4111111111111111&card_expiry_date=12-2030&card_cvn=123&") && form.contains("signature="));
    }

    /** The add-card screen as the payment pop-up opens it, with the country's publishable key. */
    private static ActivityController<StripeAddCardActivity> openAddCard() {
        Intent intent = StripeAddCardActivity.newIntent(RuntimeEnvironment.getApplication(), "pk_local_sg", null, null, false);
        return Robolectric.buildActivity(StripeAddCardActivity.class, intent).setup();
    }

    /**
     * Fills number, expiry 12/30 and CVC 123, and fails at once if the add button stays disabled,
     * so a rejected number is reported here rather than as a later timeout.
     */
    private static void enterCard(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.card_number_edittext)).setText(number);
        ((EditText) activity.findViewById(R.id.expiry_date_edittext)).setText("12/30");
        ((EditText) activity.findViewById(R.id.cvc_edittext)).setText("123");
        assertTrue(activity.findViewById(R.id.add_payment_button).isEnabled());
    }

    /**
     * getNextStartedActivity removes the intent as it returns it, so the value is kept from inside
     * the wait rather than read a second time.
     */
    private static Intent waitForStart(Activity activity) {
        Intent[] next = {null};
        waitUntil("the bank's page", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The last four digits of the user's active saved cards, as the server holds them. */
    private static List<String> masks() {
        List<String> masks = new ArrayList<>();
        // await blocks until the server's credit_card list arrives; only active devices are
        // counted.
        for (PaymentDevice d : await("the saved cards", network().getPaymentDeviceService().getPaymentDevicesObs("credit_card"))) {
            if (d.isActive()) masks.add(d.getAccountMask());
        }
        return masks;
    }
}
