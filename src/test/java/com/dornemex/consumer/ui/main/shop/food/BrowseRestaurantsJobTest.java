package com.dornemex.consumer.ui.main.shop.food;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Food shop tab lists the restaurants that deliver to the address, the pick-up tab those with pick-up, a tag those of the tag. */
public class BrowseRestaurantsJobTest extends FoodJobTestCase {

    @Test
    public void deliveryPickUpAndTagListsComeFromTheBackend() throws Exception {
        MainActivity main = openHome(R.string.food);
        Fragment delivery = tab(main, FoodShopListFragment.class);
        // a user reads each list down to its end
        RecyclerView deliveryList = delivery.getView().findViewById(R.id.food_shop_list);
        waitUntil("the restaurants", () -> ShopFixture.listTexts(deliveryList).contains("Green Bowl"));
        List<String> deliveryTexts = ShopFixture.listTexts(deliveryList);
        assertTrue(deliveryTexts.toString(), deliveryTexts.contains("Noodle House"));
        // a row reads its delivery time as the restaurant's estimate (35 minutes for Noodle House) to ten minutes more
        ShopFixture.seek(delivery.getView(), deliveryList, "Noodle House", v -> v instanceof TextView && "Noodle House".equals(((TextView) v).getText().toString()));
        assertEquals("35-45 mins", ((TextView) ShopFixture.row(deliveryList, "Noodle House").findViewById(R.id.time_textview)).getText().toString());
        Fragment pickUp = tab(main, FoodShopListCnCFragment.class);
        RecyclerView pickUpList = pickUp.getView().findViewById(R.id.food_shop_list);
        waitUntil("the pick-up restaurants", () -> ShopFixture.listTexts(pickUpList).contains("Noodle House"));
        assertFalse(ShopFixture.listTexts(pickUpList).contains("Green Bowl"));

        tap(ShopFixture.seek(delivery.getView(), deliveryList, "the tag Chinese",
                v -> v.getId() == R.id.name && "Chinese".equals(((TextView) v).getText().toString())));
        waitUntil("the tag's restaurants", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof FoodShopListByTagFragment);
        View byTag = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView byTagList = byTag.findViewById(R.id.food_shop_list);
        waitUntil("the tag's restaurants", () -> ShopFixture.listTexts(byTagList).contains("Noodle House"));
        assertFalse(ShopFixture.listTexts(byTagList).contains("Green Bowl"));
    }

    /** A list cleared while its last diff is still being worked out stays empty once that diff is done. */
    @Test
    public void clearingTheListDropsTheDiffStillUnderWay() throws Exception {
        FoodShopListAdapter adapter = new FoodShopListAdapter(null);
        adapter.setItemsByDiffUtil(Collections.singletonList(new FoodShopListAdapter.TitleItem(R.string.app_name)));
        adapter.setItemsByDiffUtil(null);

        Thread.sleep(500); // the one-row diff is done on its thread well within this
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getItemCount());
    }
}
