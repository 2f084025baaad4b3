/*
 * Walks from the dashboard into the transaction list and the newest transaction's details, then
 * from the same dashboard into the cashback screen. The newest transaction is read from the
 * backend before any screen opens, so the list's top row and the details can be checked against
 * its title and amount. The dashboard stays open under the other screens, which is why the
 * cashback row is still reached on it after the details.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * From the dashboard, the transaction list shows the wallet host's transactions, newest first, and the newest
 * opens its details; the cashback screen lists the cashback earned.
 */
public class TransactionsJobTest extends WalletTestCase {

    @Test
    public void listsTransactionsWithDetailsAndCashback() {
        signIn(JANE, "secret123");
        JsonObject newest = lastTransaction(JANE);
        DortedorActivity dashboard = openDashboard();

        tap(dashboard.findViewById(R.id.all_transaction_view));
        AllTransactionActivity all = (AllTransactionActivity) follow(dashboard);
        RecyclerView list = all.findViewById(R.id.recycler_view);
        // The list fills asynchronously; child 0 is the top row, which must be the newest
        // transaction.
        waitUntil("the transactions", () -> list.getChildCount() > 0);
        String first = visibleTexts(list.getChildAt(0)).toString();
        assertTrue(first, first.contains(newest.get("title").getAsString()));
        tap(list.getChildAt(0));
        Activity details = follow(all);
        // The amount in cents becomes a two-decimal string, e.g. 1250 cents gives "12.50", which
        // must appear somewhere on the details screen.
        String amount = String.format("%.2f", newest.get("amount_cents").getAsLong() / 100.0);
        waitUntil("the details", () -> visibleTexts(details.getWindow().getDecorView()).toString().contains(amount));

        // The cashback row may not be visible yet, so it is waited for before the tap.
        waitUntil("the cashback row", () -> dashboard.findViewById(R.id.cashback_view).getVisibility() == android.view.View.VISIBLE);
        tap(dashboard.findViewById(R.id.cashback_view));
        CashBackActivity cashback = (CashBackActivity) follow(dashboard);
        RecyclerView earned = cashback.findViewById(R.id.earnings_recycler_view);
        waitUntil("the cashback earned", () -> visibleTexts(earned).toString().contains("Cashback at Maxwell Chicken Rice"));
    }
}
