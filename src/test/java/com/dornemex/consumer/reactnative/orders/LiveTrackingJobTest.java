package com.dornemex.consumer.reactnative.orders;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.reactnative.OrderDetailNativeModule;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.network.request.DeliverLocationRequest;
import com.dornemex.core.utils.DateUtils;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * When the JS order detail shows the tracking map, the activity follows the driver through the Firebase
 * replacement and the backend and tells JS where the driver is.
 */
public class LiveTrackingJobTest extends AppTestCase {

    @Rule
    public final TestRule fastOrders = OrderFixture.fastOrders();

    @Test
    public void driverLocationIsSentToJs() throws Exception {
        Order order = OrderFixture.placeOrder("10002");
        OrderFixture.waitForStatus(order, "completed");
        int fulfillmentId = order.getOrderFulfillments().get(0).getId();
        launch(OrderDetailActivity.class, OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                order.getId(), fulfillmentId, order.getOrderNumber()));

        String token = Session.getInstance().getAccessToken();
        JSONObject detail = JsBridge.getJson("/api/orders/" + order.getId(), token);
        JSONObject fulfillment = detail.getJSONArray("orderFulfillments").getJSONObject(0);
        JsBridge.call(OrderDetailNativeModule.class, "orderDetailDidDisplayDriverTrackingMap", JsBridge.map(new JSONObject()
                .put("needDisplayDriverTrackingMap", true)
                .put("delivererId", fulfillment.getString("delivererId"))
                .put("shippingAddress", detail.getJSONObject("shippingAddress"))));

        waitUntil("the driver's location in JS", () -> JsBridge.lastEvent("driverLocationChanged") != null);
        ReadableMap location = (ReadableMap) JsBridge.lastEvent("driverLocationChanged");
        JSONObject address = detail.getJSONObject("shippingAddress");
        assertEquals(address.getDouble("latitude"), location.getDouble("lat"), 1e-6);
        assertEquals(address.getDouble("longitude"), location.getDouble("lng"), 1e-6);
        waitUntil("the driver's ETA in JS", () -> JsBridge.events().contains("driverETATimeChanged"));
    }

    @Test
    public void delivererLocationWithSpacedTextParses() throws Exception {
        // the backend's deliverer location answer, with a text field holding a space
        String answer = new JSONObject().put("latitude", 1.2834).put("longitude", 103.8607).put("stale", false)
                .put("timestamp", "1700000000000").put("delivererName", "Ah Beng").toString();
        Deliverer.Location location = new DeliverLocationRequest("1").parseResponse(answer);
        assertEquals(1.2834, location.getLatitude(), 1e-6);
        assertEquals(103.8607, location.getLongitude(), 1e-6);
        assertEquals(1700000000000L, location.getTimestamp());
    }

    @Test
    public void localTimeStaysLocalAfterAZonedDateIsParsed() {
        TimeZone before = TimeZone.getDefault();
        // a phone set to UTC, the test JVM's own zone, which the app's shared formatters keep whichever test makes them
        TimeZone.setDefault(TimeZone.getTimeZone(DateUtils.UTC));
        try {
            // a local time shows as it reads, before and after a date is read in Singapore's zone
            String shown = DateUtils.parseToGetTime("2023-11-14T09:30:00");
            DateUtils.parseDate("2023-11-14T09:30:00", DateUtils.TIMEZONE_SINGAPORE);
            assertEquals(shown, DateUtils.parseToGetTime("2023-11-14T09:30:00"));
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
