package com.dornemex.consumer.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsActivity;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.ReorderViewHolder;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.utils.json.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "add all to cart" on a delivered order's detail puts its items back into the cart. */
public class ReorderJobTest extends AppTestCase {

    @Rule
    public final TestRule fastOrders = OrderFixture.fastOrders();

    @Test
    public void addAllToCartPutsTheOrderBackInTheCart() {
        // Two product ids are placed, which is where the expected "2 items" in the dialog and the
        // cart count of 2 come from.
        Order order = OrderFixture.placeOrder("10001", "10002");
        OrderFixture.waitForStatus(order, "completed");
        // The detail screen is opened on the order's first fulfillment; the two null arguments are
        // passed as this test needs them.
        Activity detail = launch(OrderFulfillmentDetailsActivity.class, OrderFulfillmentDetailsActivity.newIntent(
                RuntimeEnvironment.getApplication(), order.getId(), order.getOrderFulfillments().get(0).getId(),
                null, null, ShippingMode.REGULAR));
        View addAll = OrderFixture.findInList(detail, R.id.add_all_to_cart);

        tap(addAll);
        // The reorder goes through the backend, so the test waits until a dialog exists and is
        // showing before reading it.
        waitUntil("the reorder result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(result.getWindow().getDecorView()).contains("2 items added to your cart."));
        // The session's cart token keys the cart's path in Firebase ("carts/" plus the token), so
        // the count is read from what the app stored, not from the screen.
        String cartToken = Session.getInstance().getServiceCartToken();
        assertEquals(2, OrderFixture.cartItemCount(firebase.get("carts/" + cartToken)));
    }

    /**
     * The groceries home's "order again" card of an order that came without its fulfillment list still shows the
     * order's total and its number and date (no run shows it: the backend always sends the fulfillments).
     */
    @Test
    public void reorderCardWithoutFulfillmentsShowsTotalAndDate() {
        // The JSON has no orderFulfillments field, so the holder must format total and date from
        // the order alone; with currency SGD, "12.50" is expected as "$12.50".
        Order order = JsonUtils.getInstance().fromJson("{\"orderNumber\":\"R1024\",\"currency\":\"SGD\","
                + "\"totalAmount\":\"12.50\",\"createdAt\":\"2024-03-05T12:00:00+08:00\"}", Order.class);
        // A bare FrameLayout serves as parent so that the holder can be built and bound without a
        // list or adapter.
        ReorderViewHolder card = new ReorderViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        card.bind(new CuratedRecyclerViewAdapter.ReorderItem(order));
        assertEquals("$12.50", ((TextView) card.itemView.findViewById(R.id.price)).getText().toString());
        // The label joins the order number with the creation date, formatted as day, short month
        // and year.
        assertEquals("Ordered on R1024, 5 Mar 2024", ((TextView) card.itemView.findViewById(R.id.order_date)).getText().toString());
    }

    /** Tapping the store logos of the groceries home's "order again" card folds the card, as its arrow does. */
    @Test
    public void tappingTheOrderAgainCardsLogosFoldsIt() {
        Order order = OrderFixture.placeOrder("10001");
        OrderFixture.waitForStatus(order, "completed");
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        // The predicate also requires isShown, so seek keeps scrolling the home list until the
        // logos container is visible and not merely present.
        View images = ShopFixture.seek(main.getWindow().getDecorView(), ShopFixture.homeList(main), "the order again card",
                v -> v.getId() == R.id.images_container && v.isShown());
        tap(images);
        // Folding is seen as the container turning GONE right after the tap.
        assertEquals("the logos after the tap", View.GONE, images.getVisibility());
    }
}
