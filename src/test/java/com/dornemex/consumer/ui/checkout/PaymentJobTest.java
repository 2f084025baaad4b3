/*
 * Pays a ready laundry checkout in different ways and checks the receipt and the Firebase cart's
 * checkedOut flag. readyToPay opens checkout and chooses both slots, pickMethod selects a row in
 * the payment pop-up, and started launches the receipt once the app asks for it. Card charges are
 * declined unless a test turns paid charges on. Every test that turns them on turns them off again
 * in a finally block, so later tests start declined.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.checkout.DeliveryDetails.DeliveryDetailsFragment;
import com.dornemex.consumer.ui.main.cart.CouponJobTest;
import com.dornemex.core.data.enums.ServiceType;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.wallet.Wallet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dornemex.consumer.ui.checkout.CheckoutJobTest.chooseSlot;
import static com.dornemex.consumer.ui.checkout.CheckoutJobTest.started;
import static com.dornemex.consumer.ui.checkout.CheckoutJobTest.startCheckout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order is paid with the method picked in the payment pop-up; the server makes the order from the cart and
 * the receipt shows it (wallet, saved card, Google Pay). A card charge is declined while billing answers unpaid.
 */
public class PaymentJobTest extends AppTestCase {

    @Test
    public void walletPaysAndTheReceiptShowsTheOrder() {
        String cart = "carts/" + CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002").getServiceCartToken();
        CheckoutActivity checkout = readyToPay();
        pickMethod(checkout, "DorteDor");
        tap(checkout.findViewById(R.id.next));

        DisplayReceiptActivity receipt = started(DisplayReceiptActivity.class);
        // the server's order of 19.50 earns 19 coins
        waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains("19 coins"));
        // The cart is marked checked out only once the order is made; the declined test below
        // expects null at this path.
        assertEquals(Boolean.TRUE, firebase.get(cart + "/checkedOut"));
    }

    @Test
    public void savedCardIsDeclinedUntilBillingAnswersPaid() {
        String cart = "carts/" + CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002").getServiceCartToken();
        CheckoutActivity checkout = readyToPay();
        // The saved card's row is picked by the last digits in its title.
        pickMethod(checkout, "\u2022\u2022\u2022\u2022 4242");
        tap(checkout.findViewById(R.id.next));
        waitUntil("the card's answer", () -> CouponJobTest.dialogTexts().contains("Your card was declined."));
        // A declined charge leaves the cart not checked out.
        assertEquals(null, firebase.get(cart + "/checkedOut"));

        backend.setCardChargesPaid(true);
        try {
            // The decline dialog is closed and back goes from payment to the delivery details,
            // which must still show the card before next is tapped again.
            ShadowDialog.getLatestDialog().dismiss();
            checkout.onBackPressed();
            waitUntil("the delivery details with the card", () -> CheckoutJobTest.container(checkout) instanceof DeliveryDetailsFragment
                    && visibleTexts(checkout.getWindow().getDecorView()).toString().contains("\u2022\u2022\u2022\u2022 4242"));
            CheckoutJobTest.waitForSlotsInCart();
            tap(checkout.findViewById(R.id.next));
            DisplayReceiptActivity receipt = started(DisplayReceiptActivity.class);
            waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains("19 coins"));
            assertEquals(Boolean.TRUE, firebase.get(cart + "/checkedOut"));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }

    @Test
    public void googlePayPaysOnceBillingAnswersPaid() {
        String cart = "carts/" + CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002").getServiceCartToken();
        // The wallet gets a card and an address before checkout, and both are cleared in finally.
        Wallet.Payments.setCard("VISA", "gp_tok_visa_4111", new UserAddress("200 Orchard Road", "#10-01", "", "SG", "238852"));
        backend.setCardChargesPaid(true);
        try {
            CheckoutActivity checkout = readyToPay();
            pickMethod(checkout, "Google Pay");
            // Google Pay is paid from its own button, not from next.
            tap(checkout.findViewById(R.id.pay_with_androidpay));

            DisplayReceiptActivity receipt = started(DisplayReceiptActivity.class);
            waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains("19 coins"));
            assertEquals(Boolean.TRUE, firebase.get(cart + "/checkedOut"));
        } finally {
            backend.setCardChargesPaid(false);
            Wallet.Payments.setCard(null, null, null);
        }
    }

    /**
     * A card that asks 3-D Secure opens its bank's page; the page sends the user back through the app's link to the
     * open checkout, which asks for the source and offers a retry while the source is not chargeable.
     */
    @Test
    public void threeDSecureCardComesBackFromItsBankPageToTheOpenCheckout() {
        String cart = "carts/" + CartFixture.fill("mei@example.com", "secret246", "SG", ServiceType.LAUNDRY,
                "clean-press:30001", "clean-press:30002").getServiceCartToken();
        CheckoutActivity checkout = readyToPay();
        pickMethod(checkout, "\u2022\u2022\u2022\u2022 5454");
        tap(checkout.findViewById(R.id.next));

        Intent[] bankPage = {null};
        // Intents that are not VIEW are taken off the queue and passed over until the bank page's
        // VIEW intent comes.
        waitUntil("the bank's page", () -> (bankPage[0] = shadowOf(checkout).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(bankPage[0].getAction()));
        Uri page = bankPage[0].getData();
        // The return link is the bank page's return_url with a source parameter set to the page's
        // last path segment; a page ending /src_1 with return_url R gives R?source=src_1.
        openLinkIn(checkout, Uri.parse(page.getQueryParameter("return_url")).buildUpon()
                .appendQueryParameter("source", page.getLastPathSegment()).build());
        // Charges stay unpaid in this test, so the source is not chargeable and the retry dialog
        // appears.
        waitUntil("the retry", () -> CouponJobTest.dialogTexts().contains("Top-up failed"));
        assertEquals(null, firebase.get(cart + "/checkedOut"));
    }

    /** Checkout of the laundry cart with both time slots chosen. */
    static CheckoutActivity readyToPay() {
        CheckoutActivity checkout = startCheckout(ServiceType.LAUNDRY, "19.50");
        chooseSlot(checkout, R.id.btn_pickup_time);
        chooseSlot(checkout, R.id.btn_delivery_time);
        // Both slots must be stored before a payment is tried.
        CheckoutJobTest.waitForSlotsInCart();
        return checkout;
    }

    /** Opens the payment pop-up and taps the row whose title starts with the text. */
    static void pickMethod(CheckoutActivity checkout, String title) {
        CartFixture.pickMethod(checkout.getWindow().getDecorView(), title);
    }
}
