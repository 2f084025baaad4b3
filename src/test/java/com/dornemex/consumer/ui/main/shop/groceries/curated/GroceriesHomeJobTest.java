package com.dornemex.consumer.ui.main.shop.groceries.curated;

import androidx.viewpager.widget.ViewPager;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Order;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the groceries home lists the banners and stores the backend has for the user's address. */
@Config(qualifiers = "h2000dp")
public class GroceriesHomeJobTest extends AppTestCase {

    @Test
    public void homeShowsBannersStoresAndNextSlot() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        waitUntil("the stores' next time slots", () -> visibleTexts(main.getWindow().getDecorView()).stream()
                .filter(t -> t.startsWith("First available: ")).count() == 2);

        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Supermarket", "FreshMart", "Value", "Value Grocer",
                "Del Monte Bananas", "Save $0.55")));
        ViewPager banners = main.findViewById(R.id.banner_view_pager);
        assertEquals(2, banners.getAdapter().getCount());
    }

    /** A signed-in user's order in progress shows on top, and the store's products under "last ordered". */
    @Test
    public void signedInUserSeesTheOrderInProgressAndLastOrderedProducts() {
        Order order = OrderFixture.placeOrder("10002");
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        waitUntil("the last ordered row", () -> visibleTexts(main.getWindow().getDecorView())
                .contains("Last ordered from FreshMart"));

        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Order " + order.getOrderNumber(), "Order placed",
                "Orchard Best Fuji Apples")));
    }
}
