/*
 * Cash-out tests: openCashOut goes from the dashboard into the cash-out flow, and the tap helper
 * presses number pad keys in order to type an amount. The first test confirms an amount, fills the
 * bank form that opens because no account is saved, returns its result to the flow, and checks the
 * backend balance and last transaction. The second types an amount above the balance and checks
 * that confirm is refused on screen.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the dashboard, cash out an amount typed on the number pad to a bank account added on the way; an amount
 * over the balance cannot be confirmed.
 */
public class CashOutJobTest extends WalletTestCase {

    private CashOutFlowActivity openCashOut() {
        DortedorActivity dashboard = openDashboard();
        // The cash-out view is waited on until visible, since tapping it before the dashboard has
        // loaded would do nothing.
        waitUntil("the cash-out action", () -> dashboard.findViewById(R.id.withdraw_view).getVisibility() == View.VISIBLE);
        tap(dashboard.findViewById(R.id.withdraw_view));
        return (CashOutFlowActivity) follow(dashboard);
    }

    private static void tap(Activity activity, int... keys) {
        // Keys are looked up inside the number pad, so ids that also exist elsewhere on the screen
        // do not get pressed.
        for (int key : keys) tap(activity.findViewById(R.id.numberPad).findViewById(key));
    }

    @Test
    public void cashesOutToANewBankAccount() {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        CashOutFlowActivity flow = openCashOut();
        // Tapping one then five types 15, which is why the balance must drop by 1500 cents below.
        tap(flow, R.id.one, R.id.five);
        tap(flow.findViewById(R.id.confirm_button));

        waitUntil("the bank account form", () -> nextStarted() != null);
        InputBankInfoActivity bank = (InputBankInfoActivity) follow(flow);
        RecyclerView banks = bank.findViewById(R.id.recycler_view);
        // The bank list fills asynchronously; its first row is tapped below, so at least one row
        // must be laid out.
        waitUntil("the banks", () -> banks.getChildCount() > 0);
        ((EditText) bank.findViewById(R.id.account_number_edittext)).setText("0123456789");
        ((EditText) bank.findViewById(R.id.holder_name_edittext)).setText("Jane Tan");
        // The bank is picked last, so picking it has to enable save.
        tap(bank.findViewById(R.id.bank_selection_edittext));
        tap(banks.getChildAt(0));
        assertTrue("save is enabled once every field is filled", bank.findViewById(R.id.save_button).isEnabled());
        tap(bank.findViewById(R.id.save_button));
        waitUntil("the account saved", bank::isFinishing);
        // The bank form's result is handed back to the flow, which only then goes on with the
        // cash-out.
        returnResult(bank, flow);

        waitUntil("the cash-out", flow::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        assertEquals(before - 1500, balanceCents(JANE));
        assertEquals("withdrawal", lastTransaction(JANE).get("type").getAsString());
        // The account typed was "0123456789"; the transaction shows only its last four digits
        // after the asterisks.
        assertTrue(lastTransaction(JANE).toString().contains("****6789"));
    }

    @Test
    public void amountOverTheBalanceCannotBeConfirmed() {
        signIn(JANE, "secret123");
        CashOutFlowActivity flow = openCashOut();
        // Three nines type 999, which has to exceed the signed-in user's balance for this check to
        // hold.
        tap(flow, R.id.nine, R.id.nine, R.id.nine);
        assertFalse(flow.findViewById(R.id.confirm_button).isEnabled());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.alert_textview).getVisibility());
    }
}
