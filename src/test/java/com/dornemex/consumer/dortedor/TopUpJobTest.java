/*
 * Wallet top-ups are tested end to end against the local backend. Each test signs a user in, opens
 * the top-up screen through openTopUp and types an amount in whole units. It then checks either
 * the screen's state or the balance, which is read in cents: "20" must add 2000. Card charges
 * succeed only while the backend's switch is on. The switch is set inside try blocks and reset in
 * finally, because the backend is one static instance shared by every test in the JVM.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;

import com.dortedor.core.activity.AddCardActivity;
import com.dortedor.core.activity.UnityOtpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Top up the wallet from the dashboard with the saved card (billing decides), with a saved card whose issuer
 * asks for a one-time password on its OTP page, with a new card added on the Unity card page (a mistyped number
 * shows the vault's refusal first), or by bank transfer.
 */
public class TopUpJobTest extends WalletTestCase {

    /**
     * This user signs in for the OTP test, whose saved card leads to the OTP page.
     */
    private static final String MEI = "mei@example.com";

    /**
     * The dashboard's top-up button starts TopUpFlowActivity, which follow() launches. The last
     * row of the card list is the add-card row, so a count above 1 means at least one saved card
     * has loaded.
     */
    private TopUpFlowActivity openTopUp() {
        DortedorActivity dashboard = openDashboard();
        tap(dashboard.findViewById(R.id.top_up_button));
        TopUpFlowActivity topUp = (TopUpFlowActivity) follow(dashboard);
        RecyclerView cards = topUp.findViewById(R.id.recycler_view);
        waitUntil("the saved card", () -> cards != null && cards.getAdapter() != null && cards.getAdapter().getItemCount() > 1);
        return topUp;
    }

    @Test
    public void savedCardIsChargedOnlyWhenBillingPays() {
        signIn(JANE, "secret123");
        // The balance is read before the top-up so that each check is relative: before + 2000 for
        // "20".
        long before = balanceCents(JANE);
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("20");
        tap(topUp.findViewById(R.id.pay_button));
        // With charges unpaid by default, the backend declines the charge; the dialog shows it and
        // the balance must not move.
        waitUntil("the declined charge", () -> dialogTexts().toString().contains("declined"));
        assertEquals(before, balanceCents(JANE));

        backend.setCardChargesPaid(true);
        try {
            tap(topUp.findViewById(R.id.pay_button));
            waitUntil("the top-up", topUp::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(topUp).getResultCode());
            // The amount of 20 becomes 2000 cents: the whole amount is added once, only after
            // billing pays.
            assertEquals(before + 2000, balanceCents(JANE));
        } finally {
            // Resetting in finally keeps later tests seeing declines, even when an assertion above
            // fails.
            backend.setCardChargesPaid(false);
        }
    }

    @Test
    public void newCardAddedOnTheCardPageTopsUp() throws Exception {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("25");
        RecyclerView cards = topUp.findViewById(R.id.recycler_view);
        // The add-card row is the last position, counted before any card is added.
        int addCard = cards.getAdapter().getItemCount() - 1;
        cards.scrollToPosition(addCard);
        // scrollToPosition only requests a layout, so the test waits until the holder for that row
        // is bound before tapping it.
        waitUntil("the add-card row", () -> cards.findViewHolderForAdapterPosition(addCard) != null);
        tap(cards.findViewHolderForAdapterPosition(addCard).itemView);
        Activity page = follow(topUp);
        assertTrue(page instanceof AddCardActivity);

        // The user first types a card number that is too short; the page posts its form and hands the vault's
        // refusal to the app as its script does. The user sees the vault's message and stays on the page.
        WebView web = findWebView(page.findViewById(R.id.add_card_view));
        // The regex takes the form's action URL and its hidden token from the page's HTML. Without
        // DOTALL, both must sit on one line of the page.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"token\" value=\"([^\"]*)\"").matcher(loadPage(web));
        assertTrue(form.find());
        HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("token=" + form.group(2) + "&card_number=4000 0566&expiration=09/2031").getBytes(StandardCharsets.UTF_8));
        // The short number "4000 0566" makes the vault answer 422. HttpURLConnection then gives
        // the body only through getErrorStream, since getInputStream throws for such a status.
        assertEquals(422, post.getResponseCode());
        // The vault's JSON body is wrapped as the data of an ADD_CARD_ERROR message and sent to
        // the web view, as the page's script sends it.
        emit(web, "{\"type\":\"ADD_CARD_ERROR\",\"data\":" + new String(post.getErrorStream().readAllBytes(), StandardCharsets.UTF_8) + "}");
        waitUntil("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The card number is not valid.", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        backend.setCardChargesPaid(true);
        try {
            addCardOnThePage(page, "4000056655665556");
            waitUntil("the card page closed", page::isFinishing);
            // The card page's result is handed back to the top-up screen, which then charges the
            // new card: 25 becomes 2500 cents.
            returnResult(page, topUp);
            waitUntil("the top-up", topUp::isFinishing);
            assertEquals(before + 2500, balanceCents(JANE));
        } finally {
            backend.setCardChargesPaid(false);
        }
        // A new top-up screen is opened, and its list must count one more than the first screen's
        // list, which still holds the count from before the card was added.
        RecyclerView saved = openTopUp().findViewById(R.id.recycler_view);
        assertEquals(cards.getAdapter().getItemCount() + 1, saved.getAdapter().getItemCount());
        saved.scrollToPosition(1);
        waitUntil("the new card", () -> saved.findViewHolderForAdapterPosition(1) != null);
        String shown = visibleTexts(saved.findViewHolderForAdapterPosition(1).itemView).toString();
        // The new card's row at position 1 must show the last four digits and the expiry typed on
        // the page.
        assertTrue(shown, shown.contains("5556") && shown.contains("09/2031"));
    }

    @Test
    public void cardAskingForAnOtpIsChargedOnceTheCodeFromTheSmsIsConfirmed() throws Exception {
        signIn(MEI, "secret246");
        long before = balanceCents(MEI);
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("40");
        tap(topUp.findViewById(R.id.pay_button));
        // Paying with this card starts another activity instead of finishing, and the test waits
        // for that start before following it.
        waitUntil("the OTP page", () -> nextStarted() != null);
        Activity page = follow(topUp);
        assertTrue(page instanceof UnityOtpActivity);
        backend.setCardChargesPaid(true);
        try {
            // The OTP page must show the phone, its masked ending and the amount before the code
            // is confirmed; 40 then becomes 4000 cents.
            confirmOtpOnThePage(page, "+65 92468135", "ending 8135", "SGD 40.00");
            returnResult(page, topUp);
            waitUntil("the top-up", topUp::isFinishing);
            assertEquals(before + 4000, balanceCents(MEI));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }

    @Test
    public void amountOutsideTheLimitsCannotBePaid() {
        signIn(JANE, "secret123");
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("2000");
        // An amount of 2000 is over the limit, so pay stays disabled without any tap, and the
        // alert names the limit of 1000.
        assertFalse(topUp.findViewById(R.id.pay_button).isEnabled());
        assertTrue(visibleTexts(topUp.findViewById(R.id.limit_alert_textview)).toString().contains("1000"));
    }

    @Test
    public void bankTransferRequestShowsItsDetails() {
        signIn(JANE, "secret123");
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("30");
        // This view chooses bank transfer instead of a card; it opens a details screen rather than
        // charging.
        tap(topUp.findViewById(R.id.fast_textview));
        waitUntil("the bank transfer details", () -> nextStarted() != null);
        Activity details = follow(topUp);
        assertTrue(details instanceof BankTransferTopUpTransactionDetailsActivity);
        String shown = visibleTexts(details.getWindow().getDecorView()).toString();
        // The backend's last transaction for the user must be a bank transfer. Its id and the
        // amount of 30.00 must both appear on the details screen.
        JsonObject request = lastTransaction(JANE);
        assertEquals("bank_transfer", request.get("payment_method").getAsString());
        String id = request.get("id").getAsString();
        assertTrue(shown, shown.contains(id) && shown.contains("30.00"));
    }
}
