package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;

import com.dortedor.core.activity.AddCardActivity;

import org.junit.Test;

import java.lang.reflect.Method;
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
 * J52: top up the wallet from the dashboard with the saved card (billing decides), with a new card added on the Unity
 * card page, or by bank transfer.
 */
public class TopUpJobTest extends WalletTestCase {

    private TopUpFlowActivity openTopUp() {
        DortedorActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.top_up_button).performClick();
        TopUpFlowActivity topUp = (TopUpFlowActivity) follow(dashboard);
        RecyclerView cards = topUp.findViewById(R.id.recycler_view);
        waitUntil("the saved card", () -> cards != null && cards.getAdapter() != null && cards.getAdapter().getItemCount() > 1);
        return topUp;
    }

    @Test
    public void savedCardIsChargedOnlyWhenBillingPays() {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("20");
        topUp.findViewById(R.id.pay_button).performClick();
        waitUntil("the declined charge", () -> dialogTexts().toString().contains("declined"));
        assertEquals(before, balanceCents(JANE));

        backend.setCardChargesPaid(true);
        try {
            topUp.findViewById(R.id.pay_button).performClick();
            waitUntil("the top-up", topUp::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(topUp).getResultCode());
            assertEquals(before + 2000, balanceCents(JANE));
        } finally {
            backend.setCardChargesPaid(false);
        }
    }

    /**
     * The card page's script, as the browser runs it: the typed card is posted with the page's form, and the saved
     * card the Unity host answers is handed to the app through the page's bridge.
     */
    private static void addCardOnThePage(Activity page, String cardNumber) throws Exception {
        WebView web = findWebView(page.findViewById(R.id.add_card_view));
        waitUntil("the card page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"token\" value=\"([^\"]*)\".*name=\"country_code\" value=\"([^\"]*)\"").matcher(html);
        assertTrue(html, form.find());
        HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("token=" + form.group(2) + "&country_code=" + form.group(3) + "&card_number=" + cardNumber
                + "&expiration=09/2031").getBytes(StandardCharsets.UTF_8));
        String card = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Object bridge = shadowOf(web).getJavascriptInterface("UnityJsInterface");
        Method emit = bridge.getClass().getMethod("emit", String.class);
        emit.setAccessible(true);
        emit.invoke(bridge, "{\"type\":\"ADD_CARD_SUCCESS\",\"data\":" + card + "}");
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newCardAddedOnTheCardPageTopsUp() throws Exception {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("25");
        RecyclerView cards = topUp.findViewById(R.id.recycler_view);
        int addCard = cards.getAdapter().getItemCount() - 1;
        cards.scrollToPosition(addCard);
        waitUntil("the add-card row", () -> cards.findViewHolderForAdapterPosition(addCard) != null);
        cards.findViewHolderForAdapterPosition(addCard).itemView.performClick();
        Activity page = follow(topUp);
        assertTrue(page instanceof AddCardActivity);

        backend.setCardChargesPaid(true);
        try {
            addCardOnThePage(page, "4000056655665556");
            waitUntil("the card page closed", page::isFinishing);
            returnResult(page, topUp);
            waitUntil("the top-up", topUp::isFinishing);
            assertEquals(before + 2500, balanceCents(JANE));
        } finally {
            backend.setCardChargesPaid(false);
        }
        RecyclerView saved = openTopUp().findViewById(R.id.recycler_view);
        assertEquals(cards.getAdapter().getItemCount() + 1, saved.getAdapter().getItemCount());
        saved.scrollToPosition(1);
        waitUntil("the new card", () -> saved.findViewHolderForAdapterPosition(1) != null);
        String shown = visibleTexts(saved.findViewHolderForAdapterPosition(1).itemView).toString();
        assertTrue(shown, shown.contains("5556") && shown.contains("09/2031"));
    }

    @Test
    public void amountOutsideTheLimitsCannotBePaid() {
        signIn(JANE, "secret123");
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("2000");
        assertFalse(topUp.findViewById(R.id.pay_button).isEnabled());
        assertTrue(visibleTexts(topUp.findViewById(R.id.limit_alert_textview)).toString().contains("1000"));
    }

    @Test
    public void bankTransferRequestShowsItsDetails() {
        signIn(JANE, "secret123");
        TopUpFlowActivity topUp = openTopUp();
        ((EditText) topUp.findViewById(R.id.amount_edittext)).setText("30");
        topUp.findViewById(R.id.fast_textview).performClick();
        waitUntil("the bank transfer details", () -> nextStarted() != null);
        Activity details = follow(topUp);
        assertTrue(details instanceof BankTransferTopUpTransactionDetailsActivity);
        String shown = visibleTexts(details.getWindow().getDecorView()).toString();
        JsonObject request = lastTransaction(JANE);
        assertEquals("bank_transfer", request.get("payment_method").getAsString());
        String id = request.get("id").getAsString();
        assertTrue(shown, shown.contains(id) && shown.contains("30.00"));
    }
}
