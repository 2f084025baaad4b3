package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.view.NoteView;
import com.dornemex.consumer.view.food.FoodShopHeaderView;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A restaurant's menu; a dish with add-ons and a note goes into the food cart; the add-on rules hold. */
// A phone of 900dp: the tests measure text without the device's fonts, which makes the restaurant's fixed header
// taller than a phone draws it and leaves its menu no height on the default screen.
@Config(qualifiers = "w411dp-h900dp")
public class RestaurantMenuJobTest extends FoodJobTestCase {

    @Test
    public void dishWithAddOnsAndNoteGoesIntoTheCart() {
        String cart = "carts/" + CartFixture.fill(ServiceType.FOOD).getServiceCartToken();
        FoodProductDetailsActivity dish = openDish("Beef Noodle Soup");
        tap(findStartingWith(dish.getWindow().getDecorView(), "Extra beef"));
        tap(findStartingWith(dish.getWindow().getDecorView(), "Soft-boiled egg"));
        // a user scrolls the dish's page down to its note
        EditText note = (EditText) ShopFixture.seek(dish.getWindow().getDecorView(), dish.findViewById(R.id.recycler_view),
                "the note", v -> v.getId() == R.id.content);
        note.setText("No spring onions");
        // 9.80 + 3.00 + 1.20
        TextView price = dish.findViewById(R.id.sub_title);
        assertTrue(price.getText().toString(), price.getText().toString().contains("14.00"));

        tap(dish.findViewById(R.id.view_container));
        waitUntil("the dish in the cart", () -> CartFixture.itemsInFirebase(cart.substring(6)) == 1);
        Map<?, ?> item = (Map<?, ?>) ((Map<?, ?>) firebase.get(cart + "/brand-carts/brand-cart-201/items")).values().iterator().next();
        assertEquals("No spring onions", item.get("notes"));
        assertTrue(item.toString(), item.toString().contains("Extra beef") && item.toString().contains("Soft-boiled egg")
                && item.toString().contains("Thin noodles"));
        assertTrue(dish.isFinishing());
    }

    @Test
    public void requiredAndMaximumAddOnsAreChecked() {
        String cart = "carts/" + CartFixture.fill(ServiceType.FOOD).getServiceCartToken();
        FoodProductDetailsActivity dish = openDish("Noodle Combo");
        View root = dish.getWindow().getDecorView();
        tap(findStartingWith(root, "Char siu"));
        tap(dish.findViewById(R.id.view_container));
        // two toppings are required: the app marks the set and nothing goes into the cart
        waitUntil("the required set marked", () -> ShopFixture.find(root, v -> v.getId() == R.id.require_textview && v.isShown()) != null);
        assertFalse(dish.isFinishing());
        assertNull(firebase.get(cart + "/brand-carts"));

        tap(findStartingWith(root, "Braised mushrooms"));
        tap(findStartingWith(root, "Fried wontons"));
        // at most two: the third is refused and its price is not added
        TextView price = dish.findViewById(R.id.sub_title);
        assertTrue(price.getText().toString(), price.getText().toString().contains("12.00"));
        tap(dish.findViewById(R.id.view_container));
        waitUntil("the dish in the cart", () -> CartFixture.itemsInFirebase(cart.substring(6)) == 1);
        String item = firebase.get(cart + "/brand-carts/brand-cart-201/items").toString();
        assertTrue(item, item.contains("Char siu") && item.contains("Braised mushrooms") && !item.contains("Fried wontons"));
    }

    @Test
    public void noteHidesItsTitleAndContentForNoText() {
        MainActivity main = openHome(R.string.food);
        // a note made in code, showing a title and a content
        NoteView note = new NoteView(main);
        note.setTitle(R.string.food);
        note.setContent(R.string.food);
        // no text (resource 0) hides the title and the content
        note.setTitle(0);
        note.setContent(0);
        assertEquals(View.GONE, note.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, note.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void headerBuiltInCodeShowsTheRestaurant() {
        FoodShopFragment menu = openRestaurant(openHome(R.string.food), "Noodle House");
        // a restaurant header made in code, not from a layout, shows the restaurant it is given
        FoodShopHeaderView header = new FoodShopHeaderView(menu.getActivity());
        header.setBrand(menu.brand);
        assertEquals("Noodle House", ((TextView) header.findViewById(R.id.food_shop_name)).getText().toString());
    }

    /** The food home, Noodle House's menu, and the dish's page from its row. */
    private static FoodProductDetailsActivity openDish(String title) {
        MainActivity main = openHome(R.string.food);
        FoodShopFragment menu = openRestaurant(main, "Noodle House");
        // a user scrolls the menu down to the dish
        tap(ShopFixture.seek(menu.getView(), menu.foodProductListView.findViewById(R.id.food_list), "the dish " + title,
                v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())));
        FoodProductDetailsActivity dish = started(FoodProductDetailsActivity.class);
        waitUntil("the dish's add-ons", () -> visibleTexts(dish.getWindow().getDecorView()).contains(title)
                && ShopFixture.find(dish.getWindow().getDecorView(), v -> v.getId() == R.id.add_on_set_container) != null);
        return dish;
    }
}
