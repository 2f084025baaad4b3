/*
 * Opens FreshMart's Dairy & Eggs department, then sorts by price and filters by a category. Each
 * step is judged by which product names are visible and in what order. at gives a name's position
 * among the visible texts, so "before" means a smaller index and -1 means not shown.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * A store's page, its departments, categories, sort and product list. On a phone: on the smallest screen the
 * store's header, which does not collapse, and the open filters leave the product list no height at times.
 */
@Config(qualifiers = "w411dp-h900dp")
public class StoreBrowsingJobTest extends AppTestCase {

    @Test
    public void storeDepartmentCategoryAndSort() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "FreshMart");
        View root = main.getWindow().getDecorView();
        ShopFixture.openDepartment(main, "Dairy & Eggs");
        ShopFixture.waitForText(root, "Free Range Eggs");
        List<String> texts = visibleTexts(root);
        // Bananas not showing confirms that the list is limited to the department.
        assertTrue(texts.toString(), at(texts, "Fresh Milk") >= 0 && at(texts, "Bananas") < 0);

        ShopFixture.pick(main, R.id.sort_filter, R.id.sort_list, "Price: high to low");
        waitUntil("the dearer product first", () -> {
            List<String> now = visibleTexts(root);
            // Both must show: if milk is missing, its -1 fails the comparison.
            return at(now, "Free Range Eggs") >= 0 && at(now, "Free Range Eggs") < at(now, "Fresh Milk");
        });

        ShopFixture.pick(main, R.id.category_filter, R.id.category_list, "Milk");
        waitUntil("only the milk", () -> at(visibleTexts(root), "Fresh Milk") >= 0 && at(visibleTexts(root), "Free Range Eggs") < 0);
    }

    /** Where the first text showing that name stands. */
    private static int at(List<String> texts, String name) {
        // Matches with contains, so a text holding the name within a longer string counts too.
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).contains(name)) return i;
        return -1;
    }
}
