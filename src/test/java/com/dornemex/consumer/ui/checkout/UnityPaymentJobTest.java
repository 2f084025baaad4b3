package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.webkit.WebView;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dortedor.core.activity.UnityOtpActivity;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dornemex.consumer.ui.checkout.CheckoutJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27 with the Unity card vault: for a user whose UNITY_IN_LAUNDRY toggle is on, the laundry order is paid with a
 * Unity card that requires 3-D Secure; the card issuer's OTP page takes the SMS code and the order is made.
 */
public class UnityPaymentJobTest extends WalletTestCase {

    @Test
    public void unityCardPaysAfterTheIssuersOtp() throws Exception {
        Session start = Session.getInstance();
        if (start.getCurrentCartType() != null && !start.isLoggedIn()) {
            waitUntil("the start-up guest cart", () -> CartManager.getInstance().getCartData() != null);
        }
        signIn("lin@example.com", "secret135");
        String cart = "carts/" + CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002").getServiceCartToken();
        CheckoutActivity checkout = PaymentJobTest.readyToPay();
        PaymentJobTest.pickMethod(checkout, "\u2022\u2022\u2022\u2022 5100");
        checkout.findViewById(R.id.next).performClick();

        Activity page = started(UnityOtpActivity.class);
        WebView web = findWebView(page.findViewById(R.id.unity_otp_view));
        String html = loadPage(web);
        assertTrue(html, html.contains("ending 1357") && html.contains("SGD 19.50"));
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, form.find());

        backend.setCardChargesPaid(true);
        try {
            String card = post(form.group(1), "otp=" + backend.otpFor("+65 93571357"));
            emit(web, "{\"type\":\"OTP_SUCCESS\",\"data\":" + card + "}");
            waitUntil("the OTP page closed", page::isFinishing);
            returnResult(page, checkout);
            DisplayReceiptActivity receipt = started(DisplayReceiptActivity.class);
            waitUntil("the receipt", () -> visibleTexts(receipt.getWindow().getDecorView()).contains("19 coins"));
            assertEquals(Boolean.TRUE, firebase.get(cart + "/checkedOut"));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }
}
