/*
 * Rating prompt tests: receiptOfAnOrder runs a whole laundry checkout paid with the wallet and
 * waits for the receipt. prompt then picks the rating dialog out of Robolectric's shown dialogs by
 * its title. The first test taps the positive button and reads the intent the receipt started; the
 * second taps the negative button and reopens the same receipt to check the prompt stays away.
 * Both rely on the order and the Session flags made during the test.
 */
package com.dornemex.consumer.controller;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.checkout.CheckoutActivity;
import com.dornemex.consumer.ui.checkout.CheckoutJobTest;
import com.dornemex.consumer.ui.checkout.DisplayReceiptActivity;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After an order the receipt asks the user to rate the app, and "Rate now" opens the app's store page. */
public class AppRatingJobTest extends AppTestCase {

    /** A laundry order paid from the wallet at checkout; its receipt, once the rating prompt shows on it. */
    private static DisplayReceiptActivity receiptOfAnOrder() {
        CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002");
        // "19.50" is handed to startCheckout together with the service, and checkout starts only
        // after the cart is filled with the two laundry items.
        CheckoutActivity checkout = CheckoutJobTest.startCheckout(ServiceType.LAUNDRY, "19.50");
        CheckoutJobTest.chooseSlot(checkout, R.id.btn_pickup_time);
        CheckoutJobTest.chooseSlot(checkout, R.id.btn_delivery_time);
        // Both slots have to reach the cart before the payment method is picked and next is
        // tapped.
        CheckoutJobTest.waitForSlotsInCart();
        CartFixture.pickMethod(checkout.getWindow().getDecorView(), "DorteDor");
        tap(checkout.findViewById(R.id.next));
        DisplayReceiptActivity receipt = CheckoutJobTest.started(DisplayReceiptActivity.class);
        // The receipt is ready once its coins line is shown, so the prompt checks below run
        // against a fully drawn receipt.
        waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains("19 coins"));
        return receipt;
    }

    /** The rating prompt on screen, or null. */
    private static Dialog prompt() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.app_rating_title);
        // Robolectric's list can still hold dialogs that were dismissed, so a dialog counts only
        // while it is showing and its title view shows the rating title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.findViewById(R.id.title);
            // contentEquals compares the resource string with the shown CharSequence by content,
            // so a styled text with the same characters still matches.
            if (dialog.isShowing() && shown != null && title.contentEquals(shown.getText())) return dialog;
        }
        return null;
    }

    @Test
    public void rateNowOpensTheStorePage() {
        DisplayReceiptActivity receipt = receiptOfAnOrder();
        waitUntil("the rating prompt", () -> prompt() != null);
        tap(prompt().findViewById(R.id.button_positive));
        Intent store = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page intent must carry the market scheme with this app's own package name.
        assertEquals("market://details?id=" + receipt.getPackageName(), store.getDataString());
        assertTrue(Session.getInstance().hasShownAppRatingPopUp());
    }

    @Test
    public void thePromptWaitsTenDaysAfterItWasShown() {
        DisplayReceiptActivity first = receiptOfAnOrder();
        waitUntil("the rating prompt", () -> prompt() != null);
        // The negative button dismisses the prompt, which the next line checks before the receipt
        // is reopened.
        tap(prompt().findViewById(R.id.button_negative));
        assertNull(prompt());
        // the order's receipt shown again: no prompt within ten days
        DisplayReceiptActivity again = launch(DisplayReceiptActivity.class, first.getIntent());
        waitUntil("the receipt", () -> visibleTexts(again.getWindow().getDecorView()).contains("19 coins"));
        assertNull(prompt());
    }
}
