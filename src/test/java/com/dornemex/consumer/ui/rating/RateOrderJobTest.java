/*
 * A Robolectric job test that rates a completed food order from its detail screen. It places and
 * completes the order, reads the fulfillment from the backend's order API, and starts the rating
 * flow through the React Native bridge method, as the JavaScript screen would. The rating activity
 * swaps fragments in one container: restaurant stars, then the driver's stars, then a result. The
 * test re-reads the current fragment at each step. Stars are set by synthetic touches at computed
 * positions. Finally the ratings the backend stored are read back per bee id.
 */
package com.dornemex.consumer.ui.rating;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.reactnative.OrderDetailNativeModule;
import com.dornemex.consumer.reactnative.orders.OrderDetailActivity;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.view.SimpleRatingBar;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From a delivered food order's detail the user rates the restaurant and the driver; the backend keeps both. */
public class RateOrderJobTest extends AppTestCase {

    /**
     * Shared with OrderFixture, this rule is applied around each test so that placed orders move
     * through their states without real delays.
     */
    @Rule
    public final TestRule fastOrders = OrderFixture.fastOrders();

    @Test
    public void rateRestaurantAndDriver() throws Exception {
        Order order = OrderFixture.placeOrder(ServiceType.FOOD, "noodle-house", 1, "20001");
        // The detail screen and the rating are driven for an order that has already reached
        // "completed".
        OrderFixture.waitForStatus(order, "completed");
        Activity detail = launch(OrderDetailActivity.class, OrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                order.getId(), order.getOrderFulfillments().get(0).getId(), order.getOrderNumber()));

        // The bridge payload is built from the backend's own JSON for the first fulfillment, so
        // ids, brand fields and bees match what the server holds.
        JSONObject f = JsBridge.getJson("/api/orders/" + order.getId(), Session.getInstance().getAccessToken())
                .getJSONArray("orderFulfillments").getJSONObject(0);
        JSONArray bees = f.getJSONArray("bees");
        // The shopper is the bee with role 0 and the deliverer the bee with role 1, looked up by
        // role rather than by position in the array.
        JsBridge.call(OrderDetailNativeModule.class, "startFoodRating", JsBridge.map(new JSONObject()
                .put("id", f.getInt("id")).put("brandName", f.getString("brandName")).put("brandSlug", f.getString("brandSlug"))
                .put("shopper", bee(bees, 0)).put("deliverer", bee(bees, 1))));
        OrderRatingActivity rating = (OrderRatingActivity) follow(detail);

        assertTrue(visibleTexts(current(rating).getView()).stream().anyMatch(t -> t.contains("Noodle House")));
        // Four stars for the restaurant. Setting them is what moves the flow on to the driver's
        // fragment.
        touchStar(current(rating).getView().findViewById(R.id.rating_bar), 4);
        waitUntil("the driver's rating screen", () -> current(rating) instanceof DelivererRatingFragment);
        touchStar(current(rating).getView().findViewById(R.id.rating_bar), 5);
        View submit = current(rating).getView().findViewById(R.id.submit_button);
        // Submit must already be enabled once both ratings are in.
        assertTrue(submit.isEnabled());
        tap(submit);

        waitUntil("the result", () -> current(rating) instanceof RatingResultFragment);
        assertTrue(visibleTexts(current(rating).getView()).toString(), visibleTexts(current(rating).getView()).contains(rating.getString(R.string.rating_thanks)));
        // waitForStatus returns the fulfillment as the consumer sees it, which carries the ratings
        // stored for each bee.
        OrderFulfillmentConsumer rated = OrderFixture.waitForStatus(order, "completed");
        // The ratings are looked up by the ids of the bees at positions 0 and 1 of the array the
        // API returned.
        assertEquals(4f, rated.getBeeRating(bees.getJSONObject(0).getString("id")), 0f);
        assertEquals(5f, rated.getBeeRating(bees.getJSONObject(1).getString("id")), 0f);
    }

    /**
     * A linear search for the first bee whose "role" field equals role. When none matches, it
     * throws an AssertionError, so the test fails with the missing role named.
     */
    private static JSONObject bee(JSONArray bees, int role) throws Exception {
        for (int i = 0; i < bees.length(); i++) if (bees.getJSONObject(i).getInt("role") == role) return bees.getJSONObject(i);
        throw new AssertionError("no bee of role " + role);
    }

    /**
     * The rating steps replace each other in fragment_container, so a held reference would go
     * stale. Each caller asks for the current one instead.
     */
    private static Fragment current(OrderRatingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A tap on the n-th star, as a finger gives it. */
    private static void touchStar(SimpleRatingBar bar, int star) {
        // Before layout the width is 0, and every computed position would collapse to the padding.
        waitUntil("the stars laid out", () -> bar.getWidth() > 0);
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Stars are square cells, so each cell is the smaller of a fifth of the inner width and
        // the inner height.
        float cell = Math.min(width / 5f, bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom());
        // The row of five cells is centred in the inner width, and the touch lands at the middle
        // of the chosen cell. For example, with width 500, height 80 and no padding: cell =
        // min(100, 80) = 80, margin = (500 - 400) / 2 = 50, and star 4 gives x = 50 + 80 * 3.5 =
        // 330.
        float x = bar.getPaddingLeft() + (width - cell * 5) / 2f + cell * (star - 0.5f);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The bar must report exactly the touched star, which confirms the computed x fell inside
        // that cell.
        assertEquals(star, bar.getRating(), 0f);
    }
}
