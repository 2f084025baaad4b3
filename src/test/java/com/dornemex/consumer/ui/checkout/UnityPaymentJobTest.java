/*
 * Runs a laundry payment with a card that opens an OTP page, signing in another user on a wallet
 * test base. Charges turn paid only once that page is open and are reset afterwards.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dortedor.core.activity.UnityOtpActivity;

import org.junit.Test;

import static com.dornemex.consumer.ui.checkout.CheckoutJobTest.started;
import static org.junit.Assert.assertEquals;

/**
 * The Unity card vault: for a user whose UNITY_IN_LAUNDRY toggle is on, the laundry order is paid with a
 * Unity card that requires 3-D Secure; the card issuer's OTP page takes the SMS code and the order is made.
 */
public class UnityPaymentJobTest extends WalletTestCase {

    @Test
    public void unityCardPaysAfterTheIssuersOtp() throws Exception {
        Session start = Session.getInstance();
        // A guest session with a cart type set first loads its start-up cart before the sign-in.
        if (start.getCurrentCartType() != null && !start.isLoggedIn()) {
            waitUntil("the start-up guest cart", () -> CartManager.getInstance().getCartData() != null);
        }
        signIn("lin@example.com", "secret135");
        String cart = "carts/" + CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002").getServiceCartToken();
        CheckoutActivity checkout = PaymentJobTest.readyToPay();
        PaymentJobTest.pickMethod(checkout, "\u2022\u2022\u2022\u2022 5100");
        tap(checkout.findViewById(R.id.next));

        Activity page = started(UnityOtpActivity.class);
        // Paid charges begin after the OTP page opened and before the code is confirmed, and the
        // finally block turns them off again.
        backend.setCardChargesPaid(true);
        try {
            confirmOtpOnThePage(page, "+65 93571357", "ending 1357", "SGD 19.50");
            // The OTP page's result goes back to checkout, which then opens the receipt.
            returnResult(page, checkout);
            DisplayReceiptActivity receipt = started(DisplayReceiptActivity.class);
            waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains("19 coins"));
            assertEquals(Boolean.TRUE, firebase.get(cart + "/checkedOut"));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }
}
