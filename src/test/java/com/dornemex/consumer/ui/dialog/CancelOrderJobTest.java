/*
 * Places an order, opens its fulfilment detail and drives the cancel flow through two dialogs: a
 * confirm question and a reason picker. One test checks the cancelled status and that the backend
 * stored the picked reason. The other lets the order complete after the detail opened, then checks
 * that the refusal is logged and the page never says cancelled.
 */
package com.dornemex.consumer.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cancel link of an order's detail asks for a reason and cancels the fulfilment on the backend. */
public class CancelOrderJobTest extends AppTestCase {

    @After
    public void normalOrders() {
        // Runs after each test so the step-time property set below does not reach later tests.
        System.clearProperty("dornemex.backend.orderStepSeconds");
    }

    @Test
    public void cancelWithAReason() {
        Order order = OrderFixture.placeOrder("10006");
        Activity detail = openDetail(order);

        tap(OrderFixture.findInList(detail, R.id.cancel_order));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(OrderFixture.dialogTexts().contains("Cancel this order?"));
        // The confirm button opens the reason dialog, which next returns.
        AlertDialog reasons = next(ask, DialogInterface.BUTTON_POSITIVE);
        TextView reason = reasons.findViewById(R.id.rb_reason2);
        tap(reason);
        tap(reasons.getButton(DialogInterface.BUTTON_POSITIVE));

        waitUntil("the cancellation", () -> visibleTexts(detail.getWindow().getDecorView())
                .contains(detail.getString(R.string.cancellation_order_canceled)));
        OrderFulfillmentConsumer cancelled = OrderFixture.waitForStatus(order, "cancelled");
        // The backend stores the chosen radio button's own text as the cancellation description.
        assertEquals(reason.getText().toString(), cancelled.getCancellationMessage().getDescription());
    }

    /** The detail was opened while the order could be cancelled; the shopper has started since, so the backend refuses. */
    @Test
    public void backendRefusesOnceShoppingHasStarted() {
        Order order = OrderFixture.placeOrder("10006");
        Activity detail = openDetail(order);
        // Set only after the detail has loaded, so the page still offers cancel while the order
        // moves on to completed.
        System.setProperty("dornemex.backend.orderStepSeconds", "1");
        OrderFixture.waitForStatus(order, "completed");

        tap(OrderFixture.findInList(detail, R.id.cancel_order));
        AlertDialog reasons = next((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // This time the reason dialog is left through its negative button.
        tap(reasons.getButton(DialogInterface.BUTTON_NEGATIVE));

        // the app takes the backend's refusal (it logs it) and the order stays as it is
        waitUntil("the refusal", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("Order cancellation failed")));
        // The order is still completed after the refusal.
        OrderFixture.waitForStatus(order, "completed");
        assertFalse(visibleTexts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.cancellation_order_canceled)));
    }

    /** Taps the dialog's button and gives the dialog that the tap opens (AlertDialog buttons act through the main looper). */
    private static AlertDialog next(AlertDialog dialog, int button) {
        tap(dialog.getButton(button));
        // Compared by identity: the wait ends once the latest dialog is a different instance from
        // the one tapped.
        waitUntil("the next dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Activity openDetail(Order order) {
        // The detail is keyed by the order id and its first fulfilment's id.
        return launch(OrderFulfillmentDetailsActivity.class, OrderFulfillmentDetailsActivity.newIntent(
                RuntimeEnvironment.getApplication(), order.getId(), order.getOrderFulfillments().get(0).getId(),
                null, null, ShippingMode.REGULAR));
    }
}
