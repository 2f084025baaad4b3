/*
 * Takes the food cart from the server's total to a paid or refused order. openFoodCart launches
 * the home on the cart tab and finds the resumed FoodCartFragment. waitForTotal waits until the
 * total, the payment section and an idle progress bar are all in place, and pickMethod selects a
 * saved card by its shown title. paidAndTheReceiptShows places the order and follows the started
 * activities to the receipt. Card charges are paid only inside paidAndTheReceiptShows, so the
 * decline test relies on the unpaid state it restores, and each outcome is checked against the
 * cart's checkedOut value read through firebase.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.payment.cybs.CybsCheckoutActivity;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.checkout.DisplayReceiptActivity;
import com.dornemex.consumer.ui.checkout.FoodCheckoutActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.FoodJobTestCase;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The food cart shows the server's total; with a note and a card the order is paid and the receipt shows it (in
 * Malaysia through the CyberSource checkout). A card charge is declined while the billing stand-in answers unpaid; a
 * coupon below its minimum spend stops the checkout.
 */
public class FoodCheckoutJobTest extends FoodJobTestCase {

    @Test
    public void foodOrderIsPaidByCardAndTheReceiptShowsIt() {
        Session session = CartFixture.fill(ServiceType.FOOD, "noodle-house:20003", "noodle-house:20002");
        // The cart's path in the store, reused for the notes, coupon and checkedOut reads.
        String cart = "carts/" + session.getServiceCartToken();
        FoodCartFragment food = openFoodCart();
        View root = food.getView();
        waitForTotal(root);
        ((EditText) root.findViewById(R.id.notes)).setText("Extra chopsticks");
        // Selects the saved card whose title ends in 4242.
        pickMethod(root, "\u2022\u2022\u2022\u2022 4242");

        // the server's order of 19.49 earns 19 coins
        paidAndTheReceiptShows(root, cart, FoodCheckoutActivity.class, "19 coins");
        // The note typed before placing the order reaches the cart as customerNotes.
        assertEquals("Extra chopsticks", firebase.get(cart + "/customerNotes"));
    }

    @Test
    public void cyberSourceCardPaysOnItsOwnCheckoutScreen() {
        // in Malaysia saved cards are CyberSource's, and the app pays with them on the CyberSource checkout screen
        String cart = "carts/" + CartFixture.fill("ali@example.com", "secret456", "MY", ServiceType.FOOD, "nasi-corner:21101").getServiceCartToken();
        View root = openFoodCart().getView();
        // 12.00, delivery 5.00 and 2.00 below the 15.00 minimum
        waitUntil("the server's total", () -> visibleTexts(root).contains("RM19.00")
                && ShopFixture.find(root, v -> v.getId() == R.id.payment_container) != null
                && root.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        // Selects the saved card whose title ends in 1111.
        pickMethod(root, "\u2022\u2022\u2022\u2022 1111");
        // Here the payment screen is CybsCheckoutActivity, and the 19.00 order earns 19 coins.
        paidAndTheReceiptShows(root, cart, CybsCheckoutActivity.class, "19 coins");
    }

    @Test
    public void cardChargeIsDeclinedWhileBillingAnswersUnpaid() {
        String cart = "carts/" + CartFixture.fill(ServiceType.FOOD, "noodle-house:20003", "noodle-house:20002").getServiceCartToken();
        View root = openFoodCart().getView();
        waitForTotal(root);
        pickMethod(root, "\u2022\u2022\u2022\u2022 4242");
        // Charges are left unpaid in this test, so placing the order reaches the checkout screen
        // and gets a decline.
        tap(root.findViewById(R.id.place_order));
        // The checkout screen still starts before the card is answered.
        started(FoodCheckoutActivity.class);
        waitUntil("the card's answer", () -> dialogTexts().contains("Your card was declined."));
        // checkedOut stays unset after a decline.
        assertEquals(null, firebase.get(cart + "/checkedOut"));
    }

    @Test
    public void couponBelowItsMinimumSpendStopsCheckout() {
        String cart = "carts/" + CartFixture.fill(ServiceType.FOOD, "noodle-house:20003", "noodle-house:20002").getServiceCartToken();
        View root = openFoodCart().getView();
        waitForTotal(root);
        ((EditText) root.findViewById(R.id.coupon_input)).setText("FREEDEL");
        tap(root.findViewById(R.id.coupon_apply));
        // The coupon is stored first; the server's condition for it shows afterwards.
        waitUntil("the coupon in the cart", () -> firebase.get(cart + "/coupon") != null);
        // the server keeps the delivery fee and says why: 13.50 is below the coupon's 20.00
        waitUntil("the coupon's condition", () -> visibleTexts(root).contains("Spend 6.50 more to use this coupon.")
                && root.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        // The total stays at 19.49, which is 13.50 + 3.99 + 2.00, because the coupon's 20.00
        // minimum is not met.
        assertTrue(visibleTexts(root).contains("$19.49"));

        tap(root.findViewById(R.id.place_order));
        // Placing the order now brings only the refusal dialog.
        waitUntil("the refusal", () -> dialogTexts().contains("Coupon not applied"));
        Intent next;
        // Drains every start recorded on the application and fails if any of them is the checkout
        // screen; the loop ends at null.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(next), next.getComponent() != null && next.getComponent().getClassName().equals(FoodCheckoutActivity.class.getName()));
        }
        assertEquals(null, firebase.get(cart + "/checkedOut"));

        // Dismissed first so that the latest dialog becomes the removal confirmation.
        ShadowDialog.getLatestDialog().dismiss();
        click(root, "Remove from cart");
        waitUntil("the confirmation", () -> dialogTexts().contains("Remove coupon?"));
        // Confirming through the positive button removes the coupon from the cart.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the coupon removed", () -> firebase.get(cart + "/coupon") == null);
    }

    /** With card charges paid, places the order through that payment screen; the cart is checked out and the receipt shows the text. */
    private static void paidAndTheReceiptShows(View root, String cart, Class<? extends Activity> paymentScreen, String text) {
        // Charges are set as paid only for this call, and the finally block resets them so a
        // failing assertion cannot leave later tests paying.
        backend.setCardChargesPaid(true);
        try {
            tap(root.findViewById(R.id.place_order));
            // The payment screen must have started before the receipt is looked for.
            started(paymentScreen);
            DisplayReceiptActivity receipt = started(DisplayReceiptActivity.class);
            waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains(text));
            // After payment the cart carries checkedOut as true.
            assertEquals(Boolean.TRUE, firebase.get(cart + "/checkedOut"));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }

    /** The cart's total as the server calculates it: 6.00 + 7.50, delivery 3.99 and 2.00 below the 15.00 minimum. */
    private static void waitForTotal(View root) {
        // The payment container and an idle progress bar are awaited as well, so later taps do not
        // land while the page is still loading.
        waitUntil("the server's total", () -> visibleTexts(root).contains("$19.49")
                && ShopFixture.find(root, v -> v.getId() == R.id.payment_container) != null
                && root.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list unless the latest dialog exists and is still showing.
        return dialog == null || !dialog.isShowing() ? java.util.Collections.emptyList() : visibleTexts(dialog.getWindow().getDecorView());
    }

    /** The cart tab of the food home. */
    static FoodCartFragment openFoodCart() {
        MainActivity main = launch(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(),
                Session.getInstance().getCurrentAddress(), null, MainActivity.TAB_CART));
        // A one-element array so the lambda can hold the fragment it finds.
        FoodCartFragment[] found = {null};
        // The fragment's view is awaited too, because callers read views from it right away.
        waitUntil("the food cart", () -> (found[0] = find(main.getSupportFragmentManager().getFragments())) != null
                && found[0].getView() != null);
        return found[0];
    }

    private static FoodCartFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // Returns the first resumed FoodCartFragment found depth-first through the child
            // managers of added fragments.
            if (f instanceof FoodCartFragment && f.isResumed()) return (FoodCartFragment) f;
            FoodCartFragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Picks the payment method and waits for the page to take it. */
    static void pickMethod(View root, String title) {
        CartFixture.pickMethod(root, title);
        // A hidden progress bar marks the page as having taken the method.
        waitUntil("the method on the page", () -> root.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }
}
