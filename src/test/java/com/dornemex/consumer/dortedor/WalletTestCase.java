package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

    protected static void signIn(String email, String password, String country) {
        Session.getInstance().setCurrentCountryCode(country);
        AtomicReference<Object> result = new AtomicReference<>();
        ApplicationEx.getInstance().getNetworkService().getUserService().loginUserObs(email, password)
                .subscribe(result::set, result::set);
        waitUntil("the sign-in", () -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError("sign-in failed", (Throwable) result.get());
    }

    /** The wallet balance the server holds, in cents. */
    protected static long balanceCents(String email) {
        return backend.wallet(email).get("balanceCents").getAsLong();
    }

    /** The wallet transaction the server made last for a user. */
    protected static com.google.gson.JsonObject lastTransaction(String email) {
        com.google.gson.JsonArray all = backend.wallet(email).getAsJsonArray("transactions");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** An amount of cents as the wallet screens write it: no currency symbol, no trailing zeros (50, 12.5). */
    protected static String plain(long cents) {
        return new java.text.DecimalFormat("#.##").format(cents / 100.0);
    }

    protected static Intent intentFor(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The wallet dashboard, opened and showing the balance. */
    protected static DortedorActivity openDashboard() {
        DortedorActivity dashboard = launch(DortedorActivity.class, intentFor(DortedorActivity.class));
        waitUntil("the wallet balance", () -> dashboard.findViewById(R.id.balance_textview) != null
                && ((TextView) dashboard.findViewById(R.id.balance_textview)).getText().length() > 0);
        return dashboard;
    }

    /** The texts of the dialogs on screen. */
    protected static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Android hands the result of a finished activity back to the one that started it for a result. */
    protected static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The activity the app asked Android to start from anywhere (e.g. the SDK's PIN screen, started from a worker). */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
