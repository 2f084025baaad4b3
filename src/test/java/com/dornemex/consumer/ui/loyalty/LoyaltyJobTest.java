package com.dornemex.consumer.ui.loyalty;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornemex.consumer.AccountFixture;
import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.help.HelpCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.dornemex.consumer.ListFixture.tapRow;
import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rewards screen (as the Profile opens it) shows the points the loyalty host holds and the rewards market; a reward
 * is bought with points and shows in the open history once it is pulled to refresh, and "How rewards work" leads on to the help centre; a reward dearer than the points held is not offered for sale.
 */
public class LoyaltyJobTest extends AppTestCase {

    @Before
    public void signedIn() {
        AccountFixture.signIn("sam@example.com", "secret789");
    }

    @Test
    public void rewardIsBoughtWithPointsAndShowsInTheHistory() throws Exception {
        LoyaltyActivity loyalty = openLoyalty();
        int before = points(loyalty);
        // the history, open while the reward is bought
        tap(loyalty.findViewById(R.id.available_coins_layout));
        LoyaltyHistoriesActivity history = (LoyaltyHistoriesActivity) follow(loyalty);
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        waitUntil("the history", () -> texts(rows).contains("Welcome bonus"));
        RewardDetailActivity detail = openReward(loyalty, "Free delivery on food");
        View action = detail.findViewById(R.id.actionBtn);
        waitUntil("the offer to buy", () -> texts(action).contains(detail.getString(R.string.buy_now)));
        tap(action.findViewById(R.id.loyalty_action));
        tap(action.findViewById(R.id.button_positive));

        waitUntil("the bought reward", () -> ShadowDialog.getLatestDialog() instanceof RewardPurchasePopUp && ShadowDialog.getLatestDialog().isShowing());
        Dialog bought = ShadowDialog.getLatestDialog();
        String hint = ((TextView) bought.findViewById(R.id.reward_apply_hint)).getText().toString();
        assertTrue(hint, hint.startsWith("Apply at Dornemex checkout in"));
        assertTrue(((TextView) bought.findViewById(R.id.reward_date)).getText().toString().startsWith("Use by "));
        tap(bought.findViewById(R.id.button_positive));
        assertFalse(bought.isShowing());

        LoyaltyActivity again = openLoyalty();
        assertEquals(before - 200, points(again));
        // pulled down, the open history reloads and shows the purchase at the top
        pullToRefresh(history.findViewById(R.id.swipe_refresh_layout));
        waitUntil("the purchase first in the history", () -> texts(rows.getChildAt(0)).contains("Free delivery on food"));
        assertEquals("-200", texts(rows.getChildAt(0).findViewById(R.id.history_bee_points)).get(0));

        tap(again.findViewById(R.id.loyalty_how_to));
        LoyaltyInfoActivity info = (LoyaltyInfoActivity) follow(again);
        Button more = info.findViewById(R.id.loyalty_info_help);
        assertEquals(info.getString(R.string.find_out_more), more.getText().toString());
        tap(more);
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardDearerThanThePointsHeldIsNotForSale() {
        LoyaltyActivity loyalty = openLoyalty();
        assertTrue(points(loyalty) < 1000);
        RewardDetailActivity detail = openReward(loyalty, "$10 off groceries");
        View action = detail.findViewById(R.id.actionBtn);
        waitUntil("the reward", () -> texts(action).contains(detail.getString(R.string.ok_got_it)));
        assertFalse(texts(action).contains(detail.getString(R.string.buy_now)));
        assertTrue(detail.findViewById(R.id.loyaltyProgressBar).isShown());
        tap(action.findViewById(R.id.loyalty_action));
        assertTrue(detail.isFinishing());
    }

    /** The rewards market, as the Profile's rewards row opens it. */
    private static LoyaltyActivity openLoyalty() {
        return launch(LoyaltyActivity.class, LoyaltyActivity.createIntent(RuntimeEnvironment.getApplication(), LoyaltyActivity.LoyaltyPage.REWARDS_MARKET));
    }

    /** The confirmed points the header shows, once the loyalty host answered. */
    private static int points(LoyaltyActivity loyalty) {
        View amount = loyalty.findViewById(R.id.amount_beepoints);
        waitUntil("the points", amount::isShown);
        return Integer.parseInt(((TextView) amount).getText().toString().replace(",", ""));
    }

    /**
     * The user pulls the list down: the swipe-refresh layout calls its refresh listener once its spinner settles, which
     * Robolectric, drawing nothing, never animates; the listener is called as the layout would.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        waitUntil("the list on the screen", () -> swipe.isShown() && !swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static RewardDetailActivity openReward(LoyaltyActivity loyalty, String title) {
        RecyclerView market = loyalty.findViewById(R.id.reward_list);
        waitUntil("the rewards market", () -> {
            if (texts(market).contains(title)) return true;
            market.scrollBy(0, market.getHeight() / 2);
            return false;
        });
        tapRow(market, title);
        return (RewardDetailActivity) follow(loyalty);
    }
}
