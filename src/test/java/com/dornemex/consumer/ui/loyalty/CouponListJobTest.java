/*
 * Checks applying a coupon from the cart's rewards row. The test fills a groceries cart, redeems a
 * coupon code through the network client and waits for either answer. It then opens the cart tab,
 * taps the rewards row and follows to LoyaltyActivity on its rewards page. From couponList's list
 * it opens the coupon's RewardDetailActivity and taps apply, then hands the detail's result back
 * to LoyaltyActivity by hand. LoyaltyActivity must then store the coupon under the cart's token
 * and finish with the coupon in its result.
 */
package com.dornemex.consumer.ui.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.RedeemCouponResponse;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;

import org.junit.Test;

import java.util.HashMap;

import static com.dornemex.consumer.OrderFixture.network;
import static com.dornemex.consumer.ShopFixture.tapRow;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.listTexts;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.openCartTab;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart's rewards row opens the user's coupons ("My rewards"); applying one puts it in the cart and hands it back
 * to the cart.
 */
public class CouponListJobTest extends AppTestCase {

    @Test
    public void redeemedCouponIsAppliedFromTheList() {
        Session session = CartFixture.fill(ServiceType.GROCERIES, "freshmart:10001");
        // A one-element array, so the anonymous listener can set it; success and refusal both set
        // it, and either one ends the wait below.
        boolean[] answered = {false};
        // the coupon may already be the user's from an earlier job; the server then refuses it a second time
        network().redeemCoupon("FREEDEL", ServiceType.GROCERIES, new NetworkResponseListener<RedeemCouponResponse>() {
            @Override
            public void handleResponse(HashMap<String, String> headers, RedeemCouponResponse response, Bundle bundle) {
                answered[0] = true;
            }

            @Override
            public void onError(HBError error) {
                answered[0] = true;
            }
        });
        waitUntil("the redemption", () -> answered[0]);

        // the user opens the cart and taps its rewards row, which tells that there are rewards to apply
        CartTabFragment tab = openCartTab(ServiceType.GROCERIES);
        RecyclerView items = tab.getView().findViewById(R.id.recycler_view);
        String hasRewards = tab.getString(R.string.cart_has_rewards_hint);
        waitUntil("the rewards row", () -> listTexts(items).contains(hasRewards));
        // The tap goes to the coupon layout inside the row whose hint text matches, not to the row
        // as a whole.
        tap(row(items, R.id.choose_rewards_hint, hasRewards).findViewById(R.id.choose_coupon_layout));
        Activity main = tab.getActivity();
        waitUntil("the rewards opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        // the loyalty programme runs in Singapore, so the row opens the programme on "My rewards", the user's coupons
        Intent opened = shadowOf(main).peekNextStartedActivity();
        // The page is passed as the LoyaltyPage ordinal under "key_page"; the default of -1 makes
        // a missing extra fail the comparison.
        assertEquals(LoyaltyActivity.LoyaltyPage.YOUR_REWARDS.ordinal(), opened.getIntExtra("key_page", -1));
        LoyaltyActivity loyalty = (LoyaltyActivity) follow(main);
        RecyclerView list = couponList(loyalty);
        waitUntil("the coupon titled with its name", () -> visibleTexts(list).contains("Free delivery"));

        // the coupon's page applies it
        tapRow(list, "Free delivery");
        RewardDetailActivity detail = (RewardDetailActivity) follow(loyalty);
        Intent detailIntent = detail.getIntent();
        View apply = detail.findViewById(R.id.loyalty_action);
        // Apply is tapped only once the action button is shown and labelled with the apply-now
        // string.
        waitUntil("the apply button", () -> apply.isShown() && ((TextView) apply).getText().toString().equals(detail.getString(R.string.apply_now)));
        tap(apply);
        assertTrue(detail.isFinishing());
        assertEquals(RewardDetailActivity.RESULT_APPLY, shadowOf(detail).getResultCode());
        // Robolectric does not deliver activity results by itself, so the detail's code and intent
        // are passed to the loyalty activity by hand. receiveResult matches the request by the
        // intent the detail was started with.
        shadowOf(loyalty).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // The coupon appearing under carts/<cart token>/coupon shows the apply went all the way to
        // the cart.
        waitUntil("the coupon in the cart", () -> firebase.get("carts/" + session.getServiceCartToken() + "/coupon") != null);
        assertTrue(loyalty.isFinishing());
        Intent result = shadowOf(loyalty).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(loyalty).getResultCode());
        // The result carries the applied coupon as a CreditAccount parcelable under
        // LoyaltyActivity.COUPON.
        assertEquals("Free delivery", ((CreditAccount) result.getParcelableExtra(LoyaltyActivity.COUPON)).getCoupon().getName());
    }

    /** The list of the "My rewards" page. */
    private static RecyclerView couponList(LoyaltyActivity loyalty) {
        // A one-element array so the polling lambda can hand the fragment out; if several resumed
        // CouponsFragments have views, the last one in the manager's list wins.
        Fragment[] page = new Fragment[1];
        waitUntil("the My rewards page", () -> {
            for (Fragment f : loyalty.getSupportFragmentManager().getFragments()) {
                if (f instanceof CouponsFragment && f.isResumed() && f.getView() != null) page[0] = f;
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.reward_list);
    }
}
