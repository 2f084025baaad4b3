/*
 * Opens Noodle House from the food home and taps the address in its toolbar to start the info
 * screen. It then checks the tags, address, distance and pick-up discount that the server sends
 * for that restaurant.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The info button of a restaurant's menu shows its tags, distance, pick-up discount, story and address. */
public class RestaurantInfoJobTest extends FoodJobTestCase {

    @Test
    public void infoShowsTheRestaurantFromTheServer() {
        MainActivity main = openHome(R.string.food);
        openRestaurant(main, "Noodle House");
        tap(main.findViewById(R.id.toolbarAddress));
        FoodShopInfoActivity info = started(FoodShopInfoActivity.class);
        View root = info.getWindow().getDecorView();
        waitUntil("the restaurant", () -> visibleTexts(root).contains("Family noodle shop since 1988."));
        List<String> texts = visibleTexts(root);
        // Tags and address must each be a whole text, while distance and discount are searched in
        // the joined list, so they also pass when they sit inside a longer text.
        assertTrue(texts.toString(), texts.contains("Chinese \u2022 Noodles") && texts.contains("10 Bayfront Avenue")
                && texts.toString().contains("1.2 km away") && texts.toString().contains("10% off for pickup"));
    }
}
