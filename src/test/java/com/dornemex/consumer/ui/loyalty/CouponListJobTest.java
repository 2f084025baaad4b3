package com.dornemex.consumer.ui.loyalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.RedeemCouponResponse;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: "Your rewards" lists the user's coupons; applying one puts it in the cart and hands it back to the cart. */
public class CouponListJobTest extends AppTestCase {

    @Test
    public void redeemedCouponIsAppliedFromTheList() {
        Session session = CartFixture.fill(ServiceType.GROCERIES, "freshmart:10001");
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

        Activity activity = launch(CouponListActivity.class, CouponListActivity.createIntent(RuntimeEnvironment.getApplication(), true));
        RecyclerView list = activity.findViewById(R.id.reward_list);
        waitUntil("the coupons", () -> list.getChildCount() > 0 && visibleTexts(list).toString().contains("Free delivery"));

        View coupon = list.getChildAt(0);
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.coupon_btn).getVisibility());
        tap(coupon.findViewById(R.id.coupon_btn));

        waitUntil("the coupon in the cart", () -> firebase.get("carts/" + session.getServiceCartToken() + "/coupon") != null);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Free delivery", ((CreditAccount) result.getParcelableExtra(LoyaltyActivity.COUPON)).getCoupon().getName());
    }
}
