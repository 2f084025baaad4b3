/*
 * Places an order for one item, waits for it to reach completed, then opens the fulfilment detail
 * screen for the order's first fulfilment and reads its visible texts. The fastOrders rule wraps
 * each test. The texts checked are two names on the order and the delivered description formatted
 * with the store's name.
 */
package com.dornemex.consumer.ui.main.orders;

import android.app.Activity;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** An order's detail shows where the backend has got with it - the bees and the delivered state. */
public class OrderDetailJobTest extends AppTestCase {

    @Rule
    public final TestRule fastOrders = OrderFixture.fastOrders();

    @Test
    public void detailShowsTheDeliveredOrderAndItsBees() {
        Order order = OrderFixture.placeOrder("10001");
        // The detail opens only after the backend reports completed, so it has the delivered state
        // to show.
        OrderFixture.waitForStatus(order, "completed");

        // The ids come from the placed order, with no extra arguments and regular shipping.
        Activity detail = launch(OrderFulfillmentDetailsActivity.class, OrderFulfillmentDetailsActivity.newIntent(
                RuntimeEnvironment.getApplication(), order.getId(), order.getOrderFulfillments().get(0).getId(),
                null, null, ShippingMode.REGULAR));
        // The content container is looked up in the screen before any text is read.
        OrderFixture.findInList(detail, R.id.content_container);

        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mia Wong"));
        assertTrue(texts.toString(), texts.contains("Sam Lee"));
        // The expected text is built from the same string resource, filled in with the store's
        // name.
        assertTrue(texts.toString(), texts.contains(detail.getString(R.string.order_status_delivered_description, "FreshMart")));
    }
}
