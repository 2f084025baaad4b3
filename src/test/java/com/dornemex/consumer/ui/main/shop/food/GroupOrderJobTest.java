/*
 * One test covers a group order from the host's side. It fills a food cart and keeps its token,
 * opens a restaurant's menu, starts the group order from its special row and confirms the dialog,
 * then checks that the shared text carries a link built from the token and the restaurant name,
 * and that the cart stored under the `firebase` field records that link. It then adds a dish from
 * the group order menu and expects it in that cart and on the group cart screen.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.cart.food.FoodCartActivity;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.view.food.FoodGroupOrderRecyclerViewHolder;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host starts a group order from a restaurant's menu and shares the cart link the server makes; the cart holds
 * the shared status, the dishes added in the group order go into that cart, and the group cart screen shows them.
 */
// A phone of 900dp: the tests measure text without the device's fonts, which makes the restaurant's fixed header
// taller than a phone draws it and leaves its menu no height on the default screen.
@Config(qualifiers = "w411dp-h900dp")
public class GroupOrderJobTest extends FoodJobTestCase {

    @Test
    public void hostSharesTheCartLinkAndTheGroupCartHoldsItsDishes() {
        // The token of the filled cart; the shared link, the `firebase` path and the item count
        // all depend on it.
        String token = CartFixture.fill(ServiceType.FOOD).getServiceCartToken();
        MainActivity main = openHome(R.string.food);
        FoodShopFragment menu = openRestaurant(main, "Noodle House");
        // The menu list lives in the fragment's foodProductListView field, under the food_list id.
        RecyclerView list = menu.foodProductListView.findViewById(R.id.food_list);
        // The group order row is found by its view holder type, not by text.
        waitUntil("the group order row", () -> groupOrderRow(list) != null);
        tap(groupOrderRow(list));
        // The latest dialog is the confirmation shown by the row; its positive button starts the
        // group order.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_positive));

        FoodGroupOrderActivity group = started(FoodGroupOrderActivity.class);
        View root = group.getWindow().getDecorView();
        waitUntil("the group order menu", () -> find(root, "Beef Noodle Soup") != null);
        tap(group.findViewById(R.id.invite_friends));
        Intent[] share = {null};
        // Each poll takes the next started intent and passes only on a chooser; intents taken
        // before it are dropped.
        waitUntil("the share sheet", () -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(share[0].getAction()));
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text carries the
        // link.
        String text = ((Intent) share[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/shared-cart/" + token) && text.contains("Noodle House"));
        // String.valueOf gives "null" until the cart entry exists, so the wait keeps polling.
        waitUntil("the shared status in the cart", () -> String.valueOf(firebase.get("carts/" + token)).contains("/shared-cart/" + token));

        // the host's own dish goes into the group's cart, which the group cart screen then shows
        click(root, "Wonton Noodle Soup");
        FoodProductDetailsActivity dish = started(FoodProductDetailsActivity.class);
        waitUntil("the dish", () -> find(dish.getWindow().getDecorView(), "Special requests") != null);
        // Tapping view_container on the dish page is expected to add the dish, as the wait on the
        // cart's item count shows.
        tap(dish.findViewById(R.id.view_container));
        // Exactly one item: the host's dish added to the shared cart.
        waitUntil("the dish in the group's cart", () -> CartFixture.itemsInFirebase(token) == 1);
        tap(group.findViewById(R.id.view_container));
        FoodCartActivity cart = started(FoodCartActivity.class);
        waitUntil("the group's cart", () -> visibleTexts(cart.getWindow().getDecorView()).contains("Wonton Noodle Soup"));
    }

    private static View groupOrderRow(RecyclerView list) {
        // Only rows bound at the moment are checked, so this returns null while the row is not
        // bound.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof FoodGroupOrderRecyclerViewHolder) return list.getChildAt(i);
        }
        return null;
    }
}
