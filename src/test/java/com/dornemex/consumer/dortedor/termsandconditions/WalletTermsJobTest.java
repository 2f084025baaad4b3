/*
 * Starts the app the way the launcher does, for a user who has not accepted the wallet terms, and
 * follows it to the forced terms screen. From there it opens the terms read-only, checking the web
 * view loads them from the backend named by a system property and that only a done button is
 * offered, then accepts on the forced screen. Acceptance must finish that screen with RESULT_OK
 * and set the backend's termsAccepted flag for ALI, which the test first checks is false.
 */
package com.dornemex.consumer.dortedor.termsandconditions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dornemex.consumer.dortedor.forceAcceptDorteDorTnC.ForceAcceptDorteDorTnCActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user who has not accepted the wallet terms is stopped at start by the forced terms screen; the
 * terms open view-only from there, and accepting them is recorded by the wallet host.
 */
public class WalletTermsJobTest extends WalletTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void termsForcedAtStartAreShownThenAccepted() throws Exception {
        signIn(ALI, "secret456");
        assertFalse(backend.wallet(ALI).get("termsAccepted").getAsBoolean());
        // The launch intent names the launcher activity; its class is loaded by name, which needs
        // the unchecked cast the annotation silences.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = launch((Class<Activity>) Class.forName(start.getComponent().getClassName()), start);
        waitUntil("the forced terms", () -> nextStarted() != null);
        ForceAcceptDorteDorTnCActivity forced = (ForceAcceptDorteDorTnCActivity) follow(splash);

        tap(forced.findViewById(R.id.btnReviewBpTnC));
        SumoTermsAndConditionsActivity terms = (SumoTermsAndConditionsActivity) follow(forced);
        WebView page = terms.findViewById(R.id.terms_n_condition);
        // The dornemex.backend.url property must be set for the run; when it is unset the expected
        // prefix starts with "null" and the check fails.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(
                System.getProperty("dornemex.backend.url") + "/_dortedor/term_of_use"));
        // View-only mode: the done button is shown and the cancel and agree buttons are hidden.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.t_n_c_done_button).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.layout_cancel_agree_buttons).getVisibility());

        // The forced screen stayed underneath the terms, so acceptance is tapped on it.
        tap(forced.findViewById(R.id.btnAcceptBPTnC));
        waitUntil("the terms accepted", forced::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forced).getResultCode());
        assertTrue(backend.wallet(ALI).get("termsAccepted").getAsBoolean());
    }
}
