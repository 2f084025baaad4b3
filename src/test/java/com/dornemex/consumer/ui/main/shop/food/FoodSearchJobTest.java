/*
 * One test searches the food home: it opens the search page from the delivery tab's search row,
 * types a word into the toolbar field and checks the restaurants page, then switches the pager to
 * the dishes page and checks the dishes. It finishes by opening a found dish and waiting for its
 * add-ons. Each page must include some matches and leave out a non-matching entry, so an
 * unfiltered list fails.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.ui.search.FoodSearchFragment;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the food home's search row, a typed word finds the restaurants and the dishes that match it. */
public class FoodSearchJobTest extends FoodJobTestCase {

    @Test
    public void restaurantsAndDishesMatchTheQuery() {
        MainActivity main = openHome(R.string.food);
        Fragment delivery = tab(main, FoodShopListFragment.class);
        // The search row is found by id anywhere in the delivery tab, since it has no text to
        // match.
        waitUntil("the search row", () -> ShopFixture.find(delivery.getView(), v -> v.getId() == R.id.search_layout) != null);
        tap(ShopFixture.find(delivery.getView(), v -> v.getId() == R.id.search_layout));
        waitUntil("the search page", () -> shown(main) instanceof FoodSearchFragment && shown(main).getView() != null);
        View search = shown(main).getView();
        ViewPager tabs = search.findViewById(R.id.view_pager);
        // The pager has no adapter until the search page has set up its tabs; typing earlier would
        // find nothing to fill.
        waitUntil("the search tabs", () -> tabs.getAdapter() != null);

        ((EditText) main.findViewById(R.id.toolbarEditText)).setText("noodle");
        // The restaurant is recognised by its cuisine line, with the bullet character between the
        // two tags.
        waitUntil("the restaurants found", () -> visibleTexts(search).contains("Chinese \u2022 Noodles"));
        assertFalse(visibleTexts(search).contains("Green Bowl"));

        click(search, "Dishes");
        // The pager slides to the page only as the screen draws its frames, which the host does not do by itself.
        View screen = main.getWindow().getDecorView();
        // An offscreen bitmap the size of the window, so every poll can draw a full frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil("the dishes page", () -> {
            screen.draw(frame);
            // Passes only when the dishes page is both selected and fully scrolled in, its offset
            // equal to one page width.
            return tabs.getCurrentItem() == 1 && tabs.getScrollX() == tabs.getWidth();
        });
        waitUntil("the dishes found", () -> find(search, "Wonton Noodle Soup") != null);
        assertTrue(visibleTexts(search).contains("Beef Noodle Soup"));
        assertFalse(visibleTexts(search).contains("Salmon Quinoa Bowl"));
        click(search, "Wonton Noodle Soup");
        FoodProductDetailsActivity dish = started(FoodProductDetailsActivity.class);
        // startsWith, since the add-on's title is followed by its price in the same text.
        waitUntil("the dish's add-ons", () -> findStartingWith(dish.getWindow().getDecorView(), "Extra wontons") != null);
    }
}
