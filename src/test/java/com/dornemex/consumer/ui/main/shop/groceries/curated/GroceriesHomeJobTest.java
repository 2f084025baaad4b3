/*
 * Checks the groceries home against the backend's data. The first test reads the list down, going
 * back to its top as needed, until both stores show a next slot and every expected name has been
 * seen; it then counts the banner pages. The second test places an order first and looks for that
 * order and its products in the home list.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Order;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The groceries home lists the banners and stores the backend has for the user's address. */
public class GroceriesHomeJobTest extends AppTestCase {

    @Test
    public void homeShowsBannersStoresAndNextSlot() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        RecyclerView home = ShopFixture.homeList(main);
        List<String> expected = List.of("Supermarket", "FreshMart", "Value", "Value Grocer", "Del Monte Bananas", "Save $0.55");
        Set<String> seen = new HashSet<>();
        Set<String> slotted = new HashSet<>();
        waitUntil("the stores' next time slots, the stores and the deals", () -> {
            // a user reads down the home, waiting at each store shown until its next slot shows, and again from its top
            boolean waiting = false;
            // A store still showing no "First available: " slot sets waiting, which holds the
            // scroll so that store's slot can load on screen.
            for (int i = 0; i < home.getChildCount(); i++) {
                TextView name = home.getChildAt(i).findViewById(R.id.brand_name);
                TextView slot = home.getChildAt(i).findViewById(R.id.next_available_time_slot_text);
                if (name == null || slot == null) continue;
                if (slot.getText().toString().startsWith("First available: ")) slotted.add(name.getText().toString());
                else waiting = true;
            }
            // seen gathers texts over every poll, since the list shows only part of the home at a
            // time.
            seen.addAll(visibleTexts(home));
            if (slotted.size() == 2 && seen.containsAll(expected)) return true;
            // Moving a quarter of the height per poll keeps rows overlapping between reads. At the
            // bottom the list goes back to the top, so a store missed on one pass is read on the
            // next.
            if (!waiting && home.canScrollVertically(1)) home.scrollBy(0, home.getHeight() / 4);
            else if (!waiting) home.scrollToPosition(0);
            return false;
        });
        // The banners sit at the top of the list, and their pager is found only once it is
        // scrolled back into view.
        home.scrollToPosition(0);
        waitUntil("the banners on top", () -> main.findViewById(R.id.banner_view_pager) != null);
        ViewPager banners = main.findViewById(R.id.banner_view_pager);
        assertEquals(2, banners.getAdapter().getCount());
    }

    /** A signed-in user's order in progress shows on top, and the store's products under "last ordered". */
    @Test
    public void signedInUserSeesTheOrderInProgressAndLastOrderedProducts() {
        // The order exists before the home opens; the wait then looks for FreshMart's last-ordered
        // row.
        Order order = OrderFixture.placeOrder("10002");
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        RecyclerView home = ShopFixture.homeList(main);
        waitUntil("the last ordered row", () -> ShopFixture.listTexts(home).contains("Last ordered from FreshMart"));

        List<String> texts = ShopFixture.listTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Order " + order.getOrderNumber(), "Order placed",
                "Orchard Best Fuji Apples")));
    }
}
