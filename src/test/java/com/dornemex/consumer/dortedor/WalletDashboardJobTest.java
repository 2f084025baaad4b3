package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet dashboard shows the balance the wallet host holds, and the user accepts a pending gift. */
public class WalletDashboardJobTest extends WalletTestCase {

    @Test
    public void showsBalanceAndAcceptsPendingGift() {
        signIn(JANE, "secret123");
        long before = balanceCents(JANE);
        DortedorActivity dashboard = openDashboard();
        TextView balance = dashboard.findViewById(R.id.balance_textview);
        assertEquals("SGD " + plain(before), balance.getText().toString());

        RecyclerView gifts = dashboard.findViewById(R.id.unaccepted_transfer_recyclerview);
        waitUntil("the gift from Ali", () -> gifts.getChildCount() == 1);
        assertTrue(visibleTexts(gifts).toString(), visibleTexts(gifts).toString().contains("Ali"));
        tap(gifts.getChildAt(0).findViewById(R.id.okButton));

        waitUntil("the gift accepted", () -> dashboard.findViewById(R.id.unaccepted_transfer_view).getVisibility() == View.GONE);
        assertEquals(before + 500, balanceCents(JANE));
        waitUntil("the new balance", () -> balance.getText().toString().equals("SGD " + plain(before + 500)));
    }

    /**
     * The user opens the cashback page and closes it at once, before its activities load; the late answer leaves the
     * closed page alone instead of crashing the app.
     */
    @Test
    public void closingCashbackBeforeItsActivitiesLoadIsQuiet() {
        signIn(JANE, "secret123");
        DortedorActivity dashboard = openDashboard();
        tap(dashboard.findViewById(R.id.cashback_view));
        // opened and closed before the main looper runs anything, so the activities can only answer after the page is
        // gone
        ActivityController<CashBackActivity> controller = Robolectric.buildActivity(CashBackActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).create().start().postCreate(null).resume();
        controller.pause().stop().destroy();

        assertEquals("[]", crashesAwaiting("the activities' late answer"));
    }
}
