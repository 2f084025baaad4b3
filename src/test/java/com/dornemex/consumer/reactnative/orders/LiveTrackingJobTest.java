/*
 * Places an order, waits until it is completed, and opens its detail screen. It then sends the
 * call JS makes when the tracking map is shown, passing the deliverer id and shipping address read
 * from the backend's order detail. The activity must then emit driverLocationChanged with
 * coordinates and, later, driverETATimeChanged.
 */
package com.dornemex.consumer.reactnative.orders;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.reactnative.OrderDetailNativeModule;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Order;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * When the JS order detail shows the tracking map, the activity follows the driver through the Firebase
 * replacement and the backend and tells JS where the driver is.
 */
public class LiveTrackingJobTest extends AppTestCase {

    /**
     * A rule applied around the test, taken from OrderFixture.fastOrders.
     */
    @Rule
    public final TestRule fastOrders = OrderFixture.fastOrders();

    @Test
    public void driverLocationIsSentToJs() throws Exception {
        Order order = OrderFixture.placeOrder("10002");
        // The order must reach the "completed" status before the detail screen opens.
        OrderFixture.waitForStatus(order, "completed");
        int fulfillmentId = order.getOrderFulfillments().get(0).getId();
        launch(OrderDetailActivity.class, OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                order.getId(), fulfillmentId, order.getOrderNumber()));

        String token = Session.getInstance().getAccessToken();
        // Reading the order back from the backend supplies the delivererId and shippingAddress
        // exactly as they are stored, so the payload matches what JS would receive.
        JSONObject detail = JsBridge.getJson("/api/orders/" + order.getId(), token);
        JSONObject fulfillment = detail.getJSONArray("orderFulfillments").getJSONObject(0);
        // needDisplayDriverTrackingMap true is what starts following the driver.
        JsBridge.call(OrderDetailNativeModule.class, "orderDetailDidDisplayDriverTrackingMap", JsBridge.map(new JSONObject()
                .put("needDisplayDriverTrackingMap", true)
                .put("delivererId", fulfillment.getString("delivererId"))
                .put("shippingAddress", detail.getJSONObject("shippingAddress"))));

        // lastEvent returns the newest payload sent to JS under that name, or null until one
        // arrives.
        waitUntil("the driver's location in JS", () -> JsBridge.lastEvent("driverLocationChanged") != null);
        ReadableMap location = (ReadableMap) JsBridge.lastEvent("driverLocationChanged");
        JSONObject address = detail.getJSONObject("shippingAddress");
        // The reported driver position must equal the order's shipping address, to within 1e-6
        // degrees on each axis.
        assertEquals(address.getDouble("latitude"), location.getDouble("lat"), 1e-6);
        assertEquals(address.getDouble("longitude"), location.getDouble("lng"), 1e-6);
        // For the ETA only the event's arrival is checked, not its payload.
        waitUntil("the driver's ETA in JS", () -> JsBridge.events().contains("driverETATimeChanged"));
    }
}
