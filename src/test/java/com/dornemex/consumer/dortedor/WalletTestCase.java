package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet tests start signed in (the app's own login call, as the login screen makes it) in the country the user
 * browses (Singapore unless said otherwise).
 */
public abstract class WalletTestCase extends AppTestCase {

    protected static final String JANE = "jane@example.com";
    protected static final String ALI = "ali@example.com";

    protected static void signIn(String email, String password) {
        signIn(email, password, "SG");
    }

    /**
     * The country is set on the session before the login call, so the user is already in that
     * country when the login answers.
     */
    protected static void signIn(String email, String password, String country) {
        Session.getInstance().setCurrentCountryCode(country);
        // Success and error land in the same reference. The wait ends on either, and a Throwable
        // there fails the test with it as the cause.
        AtomicReference<Object> result = new AtomicReference<>();
        ApplicationEx.getInstance().getNetworkService().getUserService().loginUserObs(email, password)
                .subscribe(result::set, result::set);
        waitUntil("the sign-in", () -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError("sign-in failed", (Throwable) result.get());
    }

    /** The wallet balance the server holds, in cents. */
    protected static long balanceCents(String email) {
        // This reads the test backend, not the app, so assertions compare what the app shows with
        // the server's own figure.
        return backend.wallet(email).get("balanceCents").getAsLong();
    }

    /** The wallet transaction the server made last for a user. */
    protected static com.google.gson.JsonObject lastTransaction(String email) {
        com.google.gson.JsonArray all = backend.wallet(email).getAsJsonArray("transactions");
        // This takes the last element. An empty transactions array throws
        // IndexOutOfBoundsException.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** An amount of cents as the wallet screens write it: no currency symbol, no trailing zeros (50, 12.5). */
    protected static String plain(long cents) {
        // "#.##" rounds to two decimals and drops trailing zeros: 1250 cents gives "12.5", 5000
        // gives "50". The default locale supplies the decimal separator.
        return new java.text.DecimalFormat("#.##").format(cents / 100.0);
    }

    protected static Intent intentFor(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The wallet dashboard, opened and showing the balance. */
    protected static DortedorActivity openDashboard() {
        // The dashboard counts as open only once the balance view exists and holds text.
        DortedorActivity dashboard = launch(DortedorActivity.class, intentFor(DortedorActivity.class));
        waitUntil("the wallet balance", () -> dashboard.findViewById(R.id.balance_textview) != null
                && ((TextView) dashboard.findViewById(R.id.balance_textview)).getText().length() > 0);
        return dashboard;
    }

    /** The texts of the dialogs on screen. */
    protected static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shadow's list can hold dialogs that have since closed. Only those still showing
            // are read.
            if (dialog.isShowing()) texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Android hands the result of a finished activity back to the one that started it for a result. */
    protected static void returnResult(Activity finished, Activity caller) {
        // receiveResult matches finished's own start intent against the caller's requests for a
        // result to find the request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The page a wallet web screen shows (the Unity card page, a card issuer's OTP page), loaded as the browser loads it. */
    protected static String loadPage(WebView web) throws Exception {
        // The screen sets its URL after it starts, so this waits for it.
        waitUntil("the web page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The screen's client is told the page started, as a browser would tell it, before the
        // page is fetched here.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A page's form posted as its script posts it; the server's answer. */
    protected static String post(String action, String form) throws Exception {
        // setDoOutput makes this a POST. The body is written unencoded, so every value must
        // already be form-safe.
        HttpURLConnection post = (HttpURLConnection) new URL(action).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the answer sends the request. An error status makes getInputStream throw
        // IOException.
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A page's script hands an event to the app through the page's bridge. */
    protected static void emit(WebView web, String event) throws Exception {
        // The bridge is looked up by the name the screen registered. A different name gives null,
        // and getClass then throws.
        Object bridge = shadowOf(web).getJavascriptInterface("UnityJsInterface");
        Method emit = bridge.getClass().getMethod("emit", String.class);
        // This lets the call go through even when the bridge class itself is not public.
        emit.setAccessible(true);
        emit.invoke(bridge, event);
    }

    /**
     * The card page's script, as the browser runs it: the typed card is posted with the page's form, and the saved
     * card the Unity host answers is handed to the app through the page's bridge.
     */
    protected static void addCardOnThePage(Activity page, String cardNumber) throws Exception {
        WebView web = findWebView(page.findViewById(R.id.add_card_view));
        String html = loadPage(web);
        // There is no DOTALL, so action, token and country_code must appear in this order on a
        // single line of the page.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"token\" value=\"([^\"]*)\".*name=\"country_code\" value=\"([^\"]*)\"").matcher(html);
        assertTrue(html, form.find());
        // Form values and the card number are joined as they are, with no URL encoding.
        String card = post(form.group(1), "token=" + form.group(2) + "&country_code=" + form.group(3) + "&card_number=" + cardNumber
                + "&expiration=09/2031");
        // The host's JSON answer is put verbatim as the event's data.
        emit(web, "{\"type\":\"ADD_CARD_SUCCESS\",\"data\":" + card + "}");
    }

    /**
     * The card issuer's OTP page, which shows the texts: the code sent by SMS to the phone is posted with the page's form,
     * and the confirmed card the host answers is handed to the app through the page's bridge; the page then closes.
     */
    protected static void confirmOtpOnThePage(Activity page, String phone, String... shown) throws Exception {
        WebView web = findWebView(page.findViewById(R.id.unity_otp_view));
        String html = loadPage(web);
        for (String text : shown) assertTrue(html, html.contains(text));
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, form.find());
        // The OTP is taken from the backend for that phone, standing in for the SMS.
        String card = post(form.group(1), "otp=" + backend.otpFor(phone));
        emit(web, "{\"type\":\"OTP_SUCCESS\",\"data\":" + card + "}");
        // The page must finish itself after OTP_SUCCESS.
        waitUntil("the OTP page closed", page::isFinishing);
    }

    protected static WebView findWebView(View view) {
        // The search is depth-first and returns the first WebView found, or null if the tree holds
        // none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The activity the app asked Android to start from anywhere (e.g. the SDK's PIN screen, started from a worker). */
    protected static Intent nextStarted() {
        // peek leaves the intent queued, so it can still be taken afterwards.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
