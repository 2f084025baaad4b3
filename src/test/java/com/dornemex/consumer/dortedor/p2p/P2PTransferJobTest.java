package com.dornemex.consumer.dortedor.p2p;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dortedor.core.activity.PinFlowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the dashboard, send money to a person found by phone number; the wallet asks for the PIN; an amount over
 * the balance is refused by the wallet host and offers a top-up.
 */
public class P2PTransferJobTest extends WalletTestCase {

    private P2PFlowActivity amountScreenForAli() {
        DortedorActivity dashboard = openDashboard();
        tap(dashboard.findViewById(R.id.transfer_view));
        P2PFlowActivity flow = (P2PFlowActivity) follow(dashboard);
        ((EditText) flow.findViewById(R.id.phoneNumberEditText)).setText("123456789");
        tap(flow.findViewById(R.id.payButton));
        waitUntil("the recipient", () -> flow.findViewById(R.id.payToTextview) != null
                && visibleTexts(flow.findViewById(R.id.payToTextview)).toString().contains("Ali"));
        return flow;
    }

    @Test
    public void sendsMoneyAfterThePin() {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        P2PFlowActivity flow = amountScreenForAli();
        ((EditText) flow.findViewById(R.id.amountEditText)).setText("5");
        tap(flow.findViewById(R.id.payButton));
        tap(flow.findViewById(R.id.p2pSendButton));

        waitUntil("the PIN prompt", () -> nextStarted() != null);
        Activity pin = follow(flow);
        assertTrue(pin instanceof PinFlowActivity);
        ((EditText) pin.findViewById(R.id.pinInputView)).setText("123456");

        waitUntil("the transfer sent", () -> visibleTexts(flow.findViewById(R.id.p2pMessageTextView)).toString().contains("5.00"));
        assertEquals(before - 500, balanceCents(JANE));
    }

    @Test
    public void amountOverTheBalanceIsRefused() {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        P2PFlowActivity flow = amountScreenForAli();
        ((EditText) flow.findViewById(R.id.amountEditText)).setText(String.valueOf(before / 100 + 100));
        tap(flow.findViewById(R.id.payButton));
        tap(flow.findViewById(R.id.p2pSendButton));

        waitUntil("the refusal", () -> dialogTexts().toString().contains("too low"));
        assertEquals(before, balanceCents(JANE));
    }

    /**
     * The user looks a number up and closes the transfer screen at once, before the server answers; the late answer
     * leaves the closed screen alone instead of crashing the app.
     */
    @Test
    public void closingTheScreenBeforeTheLookupAnswersIsQuiet() {
        signIn(JANE, "secret123");
        DortedorActivity dashboard = openDashboard();
        tap(dashboard.findViewById(R.id.transfer_view));
        ActivityController<P2PFlowActivity> controller =
                Robolectric.buildActivity(P2PFlowActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        ((EditText) controller.get().findViewById(R.id.phoneNumberEditText)).setText("123456789");
        View pay = controller.get().findViewById(R.id.payButton);
        assertTrue(pay.isShown() && pay.isEnabled());
        // tapped and closed before the main looper runs anything, so the answer can only come after the screen is gone
        pay.performClick();
        controller.pause().stop().destroy();

        assertEquals("[]", crashesAwaiting("the lookup's late answer"));
    }
}
