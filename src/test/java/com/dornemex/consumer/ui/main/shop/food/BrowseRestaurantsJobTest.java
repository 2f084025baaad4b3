package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J29: the Food shop tab lists the restaurants that deliver to the address, the pick-up tab those with pick-up, a tag those of the tag. */
@Config(qualifiers = "w400dp-h2400dp")
public class BrowseRestaurantsJobTest extends FoodJobTestCase {

    @Test
    public void deliveryPickUpAndTagListsComeFromTheBackend() throws Exception {
        MainActivity main = openHome(R.string.food);
        Fragment delivery = tab(main, FoodShopListFragment.class);
        waitUntil("the restaurants", () -> visibleTexts(delivery.getView()).contains("Green Bowl"));
        List<String> deliveryTexts = visibleTexts(delivery.getView());
        assertTrue(deliveryTexts.toString(), deliveryTexts.contains("Noodle House"));
        Fragment pickUp = tab(main, FoodShopListCnCFragment.class);
        waitUntil("the pick-up restaurants", () -> visibleTexts(pickUp.getView()).contains("Noodle House"));
        assertFalse(visibleTexts(pickUp.getView()).contains("Green Bowl"));

        tap(ShopFixture.find(delivery.getView(), v -> v.getId() == R.id.name && "Chinese".equals(((TextView) v).getText().toString())));
        waitUntil("the tag's restaurants", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof FoodShopListByTagFragment);
        View byTag = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        waitUntil("the tag's restaurants", () -> visibleTexts(byTag).contains("Noodle House"));
        assertFalse(visibleTexts(byTag).contains("Green Bowl"));
    }
}
