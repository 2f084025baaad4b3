package com.dornemex.consumer.ui.main.shop.laundry;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.FoodJobTestCase;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The laundry shop page lists the store's services by department, the next pick-up and drop-off slots, and a service goes into the cart. */
public class LaundryOrderJobTest extends FoodJobTestCase {

    @Test
    public void servicesAndSlotsShowAndAServiceGoesIntoTheCart() {
        String token = CartFixture.fill(ServiceType.LAUNDRY).getServiceCartToken();
        MainActivity main = openHome(R.string.laundry);
        LaundryShopFragment shop = (LaundryShopFragment) shown(main);
        View page = shop.getView();
        waitUntil("the services", () -> find(page, "Shirt Dry Cleaning") != null && find(page, "Wash & Fold") != null);
        TextView pickUp = page.findViewById(R.id.tv_pickup_time);
        TextView dropOff = page.findViewById(R.id.tv_delivery_time);
        waitUntil("the next slots", () -> pickUp.getText().length() > 0 && dropOff.getText().length() > 0);
        // the backend's next pick-up slot, and its next drop-off slot after that pick-up
        NextAvailableTimeslot pickUpSlot = offered("");
        NextAvailableTimeslot dropOffSlot = offered("&pickupTimeslotId=" + pickUpSlot.getId());
        assertEquals(DateUtils.formatDeliveryTime(main, pickUpSlot.getTimeslot()), pickUp.getText().toString());
        assertEquals(DateUtils.formatDeliveryTime(main, dropOffSlot.getTimeslot()), dropOff.getText().toString());

        View name = find(page, "Shirt Dry Cleaning");
        View row = name;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row.findViewById(R.id.add_to_cart));
        waitUntil("the service in the cart", () -> CartFixture.itemsInFirebase(token) == 1);
        String items = String.valueOf(firebase.get("carts/" + token + "/brand-carts/brand-cart-301/items"));
        assertTrue(items, items.contains("30002"));
    }

    private static NextAvailableTimeslot offered(String query) {
        String json = JsBridge.getJson("/api/next_available_timeslot?storeId=301" + query, null).toString();
        return new Gson().fromJson(json, NextAvailableTimeslot.class);
    }

    /**
     * A slot given by its start and its end reads from the start hour to the end hour, as "Mon, 09-11 AM" (a direct
     * call: no screen passes both ends to this form today).
     */
    @Test
    public void aRangeReadsFromItsStartToItsEnd() {
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 2, 9, 0, 0); // a Monday
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 11);
        assertEquals("Mon, 09-11 AM", DateUtils.toDisplayWithRange(start.getTime(), end.getTime()));
    }
}
