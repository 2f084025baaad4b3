package com.dornemex.consumer.ui.main.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.loyalty.LoyaltyInfoActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartProductHolder;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.utils.UIUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.CartAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab shows the cart by store with the totals the server calculates; a store and an item are removed; the
 * points hint's "Learn more" opens the rewards info.
 */
public class CartJobTest extends AppTestCase {

    @Test
    public void cartShowsServerTotalsAndRemovesStoreAndItem() {
        Session session = CartFixture.fill(ServiceType.GROCERIES, "freshmart:10001", "freshmart:10004", "value-grocer:10101");
        CartTabFragment cart = openCartTab(ServiceType.GROCERIES);
        RecyclerView list = cart.getView().findViewById(R.id.recycler_view);
        TextView total = cart.getView().findViewById(R.id.sub_title);

        // FreshMart 2.95 + 3.85 + delivery 4.99 + below-minimum fee 5.00; Value Grocer 12.50 + 5.99 + 1.00 + 3.00
        waitUntil("the server's total", () -> total.getText().toString().contains("39.28"));
        String texts = listTexts(list);
        assertTrue(texts, texts.contains("FreshMart") && texts.contains("Value Grocer") && texts.contains("Fresh Milk"));
        // the server's loyalty points for that total
        assertTrue(texts, texts.contains("You will earn 39 coins with this order"));

        tap(row(list, R.id.brand_name, "Value Grocer").findViewById(R.id.remove_brand));
        // the list follows the cart once its changes settle
        waitUntil("the store removed", () -> CartFixture.itemsInFirebase(session.getServiceCartToken()) == 2
                && total.getText().toString().contains("16.79") && !listTexts(list).contains("Value Grocer"));

        tap(row(list, R.id.tv_product_name, "Fresh Milk").findViewById(R.id.remove));
        waitUntil("the item removed", () -> CartFixture.itemsInFirebase(session.getServiceCartToken()) == 1
                && total.getText().toString().contains("12.94") && !listTexts(list).contains("Fresh Milk"));
        waitUntil("the recommendations", () -> listTexts(list).contains("Fuji Apples"));
    }

    @Test
    public void learnMoreInThePointsHintOpensTheRewardsInfo() {
        CartFixture.fill(ServiceType.GROCERIES, "freshmart:10001");
        CartTabFragment cart = openCartTab(ServiceType.GROCERIES);
        RecyclerView list = cart.getView().findViewById(R.id.recycler_view);
        waitUntil("the points hint", () -> listTexts(list).contains("Earn "));

        // the hint row at the top of the cart: its "Learn more" button explains how points work
        tap(row(list, R.id.bee_points_hint_text, "Earn ").findViewById(R.id.bee_point_learn_more));
        Intent next = shadowOf(cart.getActivity()).getNextStartedActivity();
        assertNotNull("Learn more opened nothing", next);
        assertEquals(LoyaltyInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A cart row once bound as a deal's free item shows its remove button again when it is bound to a cart item (a
     * direct bind: the list gives free items rows of their own).
     */
    @Test
    public void aRowOnceBoundAsAFreeItemCanRemoveACartItem() {
        CartFixture.fill(ServiceType.GROCERIES, "freshmart:10004");
        CartTabFragment cart = openCartTab(ServiceType.GROCERIES);
        RecyclerView list = cart.getView().findViewById(R.id.recycler_view);
        waitUntil("the item", () -> listTexts(list).contains("Fresh Milk"));
        View row = row(list, R.id.tv_product_name, "Fresh Milk");
        CartProductHolder holder = (CartProductHolder) list.getChildViewHolder(row);
        CartAdapter adapter = (CartAdapter) list.getAdapter();
        CartTabItemCartItem item = (CartTabItemCartItem) adapter.getItem(holder.getAdapterPosition());

        holder.bind(new CartTabItemDealFreeItem(item.getBrandCartData(), item.getCartItem(), 1));
        assertEquals(View.GONE, row.findViewById(R.id.remove).getVisibility());
        adapter.onBind(holder, holder.getAdapterPosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.remove).getVisibility());
    }

    /** The cart tab of the home screen, on the page of the service. */
    public static CartTabFragment openCartTab(ServiceType service) {
        Activity main = launch(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(),
                Session.getInstance().getCurrentAddress(), null, MainActivity.TAB_CART));
        CartTabFragment[] found = new CartTabFragment[1];
        waitUntil("the cart page", () -> (found[0] = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), service)) != null);
        return found[0];
    }

    private static CartTabFragment find(List<Fragment> fragments, ServiceType service) {
        for (Fragment f : fragments) {
            if (f instanceof CartTabFragment && f.isResumed() && service.getValue().equals(f.getArguments().getString("serviceType"))) {
                return (CartTabFragment) f;
            }
            CartTabFragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), service) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The list row whose view of that id shows the text, scrolled into view. */
    public static View row(RecyclerView list, int id, String text) {
        // a row the cart has changed is drawn anew and the old one leaves once the list's animation ends
        waitUntil("the list settled", () -> !list.isAnimating() && !list.hasPendingAdapterUpdates());
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            ShopFixture.show(list, pos);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null && t.getText().toString().contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + listTexts(list));
    }

    /** The texts of every row of the list, as the user sees them scrolling down. */
    public static String listTexts(RecyclerView list) {
        return String.join("\n", ShopFixture.listTexts(list));
    }

    /**
     * A store whose brand colour is white gets a white header in the cart, not the fallback black; an unreadable
     * colour still gets black (a direct call: no store of the seed has a white brand).
     */
    @Test
    public void whiteBrandColourIsNotTakenForAnInvalidOne() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertEquals(Color.WHITE, UIUtils.parseHexColor(app, "#FFFFFF", R.color.black));
        assertEquals(ContextCompat.getColor(app, R.color.black), UIUtils.parseHexColor(app, "white", R.color.black));
    }
}
