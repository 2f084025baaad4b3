/*
 * Sends money to another user found by phone number and checks the balance the backend holds.
 * amountScreenForAli does the shared first half: open the transfer flow from the dashboard, look
 * up the number and wait for the recipient's name. Each test then types an amount and taps pay and
 * send; a normal amount goes through the PIN screen and is deducted, while an amount above the
 * balance is refused and nothing moves.
 */
package com.dornemex.consumer.dortedor.p2p;

import android.app.Activity;
import android.widget.EditText;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.WalletTestCase;
import com.dortedor.core.activity.PinFlowActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the dashboard, send money to a person found by phone number; the wallet asks for the PIN; an amount over
 * the balance is refused by the wallet host and offers a top-up.
 */
public class P2PTransferJobTest extends WalletTestCase {

    /**
     * The same pay button first looks up the phone number; the recipient label exists only after
     * the lookup, hence the null check before reading it.
     */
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
        // Pay confirms the amount, then the send button submits the transfer.
        tap(flow.findViewById(R.id.payButton));
        tap(flow.findViewById(R.id.p2pSendButton));

        waitUntil("the PIN prompt", () -> nextStarted() != null);
        // The PIN screen is a separate activity started by the flow; the result is read back on
        // the flow's own message view.
        Activity pin = follow(flow);
        assertTrue(pin instanceof PinFlowActivity);
        ((EditText) pin.findViewById(R.id.pinInputView)).setText("123456");

        // 5 typed sends 500 cents: the message shows 5.00 and the balance drops by exactly 500.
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

        // The refusal comes back as a dialog saying the balance is too low, and the backend
        // balance stays unchanged.
        waitUntil("the refusal", () -> dialogTexts().toString().contains("too low"));
        assertEquals(before, balanceCents(JANE));
    }
}
