/*
 * Runs the wallet home as signed in for Malaysia, where it is a promotions feed, on the
 * phone-sized screen fixed by the Config qualifiers. The test finds one promotion in the feed,
 * opens its details, waits until the details fragment has loaded its account, buys the promotion
 * and checks the backend balance dropped by its price, then opens the purchase. Screen size
 * matters because a pending gift above the feed takes space, so the promotion row must be scrolled
 * to before it can be tapped.
 */
package com.dornemex.consumer.dortedor.socialfeed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.WalletTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Where the wallet home is the promotions feed (Malaysia), the user opens a promotion, redeems it against the
 * balance and opens the purchase. On a phone-sized screen: a gift waiting above the feed takes much of a small one.
 */
@Config(qualifiers = "w411dp-h900dp")
public class PromotionsJobTest extends WalletTestCase {

    @Test
    public void redeemsAPromotionAndShowsThePurchase() throws Exception {
        // The "MY" country argument is what makes the home show the promotions feed.
        signIn(JANE, "secret123", "MY");
        long before = balanceCents(JANE);
        DortedorActivity home = launch(DortedorActivity.class, intentFor(DortedorActivity.class));
        waitUntil("the promotions", () -> home.findViewById(R.id.recyclerView) != null);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // the gift may leave the feed little room: the user scrolls it down to the promotion
        ShopFixture.seek(list, list, "Coffee voucher", v -> v instanceof TextView && "Coffee voucher".equals(((TextView) v).getText().toString()));
        tap(ShopFixture.row(list, "Coffee voucher"));
        PromotionDetailsActivity details = (PromotionDetailsActivity) follow(home);
        // The first fragment is taken as the details fragment; its private account field is read
        // by reflection, and the test does not tap until it is non-null.
        Fragment fragment = details.getSupportFragmentManager().getFragments().get(0);
        java.lang.reflect.Field account = PromotionDetailsFragment.class.getDeclaredField("account");
        account.setAccessible(true);
        waitUntil("the promotion and the balance", () -> {
            try {
                return account.get(fragment) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        tap(details.findViewById(R.id.iWantButton));
        tap(details.findViewById(R.id.buyButton));
        waitUntil("the purchase", () -> details.findViewById(R.id.successfulDialogView).getVisibility() == View.VISIBLE);
        // The purchase takes 450 cents off the backend balance.
        assertEquals(before - 450, balanceCents(JANE));

        // The success view links to the purchase's details, which must name the promotion.
        tap(details.findViewById(R.id.purchaseDetailsTextView));
        Activity purchase = follow(details);
        assertTrue(purchase instanceof PurchaseDetailsActivity);
        waitUntil("the purchase details", () -> visibleTexts(purchase.getWindow().getDecorView()).toString().contains("Coffee voucher"));
    }
}
