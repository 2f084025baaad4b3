/*
 * Opens the Orders tab, checks the React Native root it hosts, and then plays the JavaScript
 * side's part through JsBridge. The root is found by searching the view tree for its module name,
 * and its launch properties give the service and the access token. The test fetches the order list
 * with those values, as the JS would, and passes the first entry to the native module's
 * openOrderDetailView. The started intent must point at OrderDetailActivity and carry the placed
 * order's ids.
 */
package com.dornemex.consumer.ui.main.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.reactnative.OrderHistoryNativeModule;
import com.dornemex.consumer.reactnative.orders.OrderDetailActivity;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Order;
import com.facebook.react.ReactRootView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Orders tab opens the "OrdersEntryView" RN root per service with the user's tokens; the JS lists the orders
 * from the backend with them and, on a tap, asks OrderHistoryNativeModule to open the order's detail.
 */
public class OrderHistoryJobTest extends AppTestCase {

    @Test
    public void ordersTabListsOrdersAndOpensOne() throws Exception {
        Order order = OrderFixture.placeOrder("10004");
        MainActivity home = ShopFixture.openHome(ServiceType.GROCERIES);

        tap(home.findViewById(MainActivity.TAB_ORDER));
        ReactRootView[] root = {null};
        // Waits until a root with that module name is attached anywhere under the decor view.
        waitUntil("the orders RN root", () -> (root[0] = findRoot(home.getWindow().getDecorView(), "OrdersEntryView")) != null);
        Bundle props = root[0].getAppProperties();
        assertEquals("groceries", props.getString("serviceType"));
        // The root carries the session's access token, which the next call uses to fetch the
        // orders as the user.
        assertEquals(Session.getInstance().getAccessToken(), props.getString("accessToken"));

        // The first listed order is used; the test placed its order just before.
        JSONObject listed = JsBridge.getJson("/api/orders?serviceType=" + props.getString("serviceType"), props.getString("accessToken"))
                .getJSONArray("list").getJSONObject(0);
        // The argument map holds an index and the order, as the JS side sends them on a tap.
        JsBridge.call(OrderHistoryNativeModule.class, "openOrderDetailView",
                JsBridge.map(new JSONObject().put("index", 0).put("order", listed)));

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(order.getId(), opened.getStringExtra("orderId"));
        // The fulfilment id travels as a string extra, so the number is converted before
        // comparing.
        assertEquals(String.valueOf(order.getOrderFulfillments().get(0).getId()), opened.getStringExtra("orderFulfillmentId"));
    }

    static ReactRootView findRoot(View view, String module) {
        // Depth-first search that returns the first ReactRootView whose JS module name matches, or
        // null if none does.
        if (view instanceof ReactRootView && module.equals(((ReactRootView) view).getJSModuleName())) return (ReactRootView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRoot(((ViewGroup) view).getChildAt(i), module);
                if (found != null) return found;
            }
        }
        return null;
    }
}
