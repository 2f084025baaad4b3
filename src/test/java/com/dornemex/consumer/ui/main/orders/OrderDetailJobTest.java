/*
 * Checks that the order fulfilment detail screen reflects where the backend has got with a placed
 * order, and that its presenter stops polling the driver's location after a refresh and after
 * unsubscribing. The first test places an order, waits for the backend to report it completed,
 * then launches the detail screen for the order's first fulfilment and reads the whole window's
 * texts. The second test builds the presenter by hand. It uses a proxied order service that counts
 * getLocationObs calls and a do-nothing view, then steps it through subscribe, refresh and
 * unsubscribe. Both tests run under the same OrderFixture rule.
 */
package com.dornemex.consumer.ui.main.orders;

import android.app.Activity;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.map.HBMapService;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.service.OrderService;
import com.firebase.client.Firebase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An order's detail shows where the backend has got with it - the bees and the delivered state. */
public class OrderDetailJobTest extends AppTestCase {

    @Rule
    public final TestRule fastOrders = OrderFixture.fastOrders();

    @Test
    public void detailShowsTheDeliveredOrderAndItsBees() {
        Order order = OrderFixture.placeOrder("10001");
        // The screen is launched only after this, so its first load already sees the finished
        // order.
        OrderFixture.waitForStatus(order, "completed");

        Activity detail = launch(OrderFulfillmentDetailsActivity.class, OrderFulfillmentDetailsActivity.newIntent(
                RuntimeEnvironment.getApplication(), order.getId(), order.getOrderFulfillments().get(0).getId(),
                null, null, ShippingMode.REGULAR));
        // This is called before any text is read, so the texts come from the detail screen's
        // loaded content.
        OrderFixture.findInList(detail, R.id.content_container);

        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mia Wong"));
        assertTrue(texts.toString(), texts.contains("Sam Lee"));
        // The expected text is the string resource formatted with the store's name, so the check
        // follows whatever wording that resource holds.
        assertTrue(texts.toString(), texts.contains(detail.getString(R.string.order_status_delivered_description, "FreshMart")));
    }

    @Test
    public void driverTrackingEndsWithARefreshAndWhenTheScreenStops() {
        // three seconds a step, so the screen's first load finds the food order out for delivery
        System.setProperty("dornemex.backend.orderStepSeconds", "3");
        Order order = OrderFixture.placeOrder(ServiceType.FOOD, "noodle-house", 1, "20001");
        // Polling for the driver's location only matters while the order is out for delivery, so
        // the presenter is built only once that status is reached.
        OrderFixture.waitForStatus(order, "delivering");
        // the screen's presenter, with an order service that counts the driver location polls
        NetworkService network = OrderFixture.network();
        OrderService orders = network.getOrderService();
        AtomicInteger polls = new AtomicInteger();
        // This counts calls by method name and then forwards each call unchanged to the real
        // service, so the presenter still gets real results.
        OrderService counting = (OrderService) Proxy.newProxyInstance(OrderService.class.getClassLoader(),
                new Class<?>[]{OrderService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLocationObs")) polls.incrementAndGet();
                    return method.invoke(orders, args);
                });
        // Every call returns null, except methods declared to return a primitive long, which get
        // 0L; returning null for a primitive return type would make the proxy throw.
        OrderFulfillmentDetailsView view = (OrderFulfillmentDetailsView) Proxy.newProxyInstance(OrderFulfillmentDetailsView.class.getClassLoader(),
                new Class<?>[]{OrderFulfillmentDetailsView.class}, (proxy, method, args) -> method.getReturnType() == long.class ? 0L : null);
        OrderFulfillmentDetailsPresenter presenter = new OrderFulfillmentDetailsPresenter(view, Session.getInstance(),
                new Firebase(network.getConnectionDetail().getFirebaseEndpoint()), counting, network.getStoreService(),
                new HBMapService(network.getMapService()), AnalyticsHandler.getInstance(), CartManager.getInstance(),
                order.getId(), order.getOrderFulfillments().get(0).getId(), null, null);

        presenter.subscribe();
        waitUntil("the first driver location poll", () -> polls.get() == 1);
        presenter.refresh();
        waitUntil("the poll of the refreshed page", () -> polls.get() == 2);
        // the screen stops; the next poll would come 15 seconds on
        presenter.unsubscribe();
        OrderFixture.pause(16_000);
        // The count of 2 is the poll after subscribe plus the poll after refresh. Tracking still
        // running from before the refresh, or after the unsubscribe, would have polled again
        // within the pause and raised it.
        assertEquals("driver location polls after the screen stopped", 2, polls.get());
    }
}
