/*
 * Row holder that passes a LoyaltySpending to an IncrementalSpendingView and relays that view's
 * multiplier-change and reward-unlock callbacks to Kotlin function listeners. Each setter wraps
 * the given listener in a lambda that checks it for null, so passing null still installs a
 * callback, one that does nothing. The listener is captured when the setter runs, so a setter has
 * to be called again to swap listeners.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.IncrementalSpendingView;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class FoodBeeCoinProgressViewHolder extends BaseRecyclerViewHolder<LoyaltySpending> {
    @BindView(R.id.incremental_spending_view)
    IncrementalSpendingView incrementalSpendingView;

    public FoodBeeCoinProgressViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_bee_coins_progress, parent);
    }

    @Override
    public void bind(LoyaltySpending item) {
        incrementalSpendingView.updateProgress(item);
    }

    public void setMultiplierListener(Function2<Double, Double, Unit> multiplierListener) {
        incrementalSpendingView.setMultiplierListener((previousMultiplier, currentMultiplier) ->  invokeMultiplierListener(multiplierListener, previousMultiplier, currentMultiplier));
    }

    /**
     * Forwards the previous and current multiplier unchanged. The listener's result is dropped,
     * and null is returned in every case.
     */
    private static Unit invokeMultiplierListener(Function2<Double, Double, Unit> multiplierListener, Double previousMultiplier, Double currentMultiplier) {
        if (multiplierListener != null) {
            multiplierListener.invoke(previousMultiplier, currentMultiplier);
        }
        return null;
    }

    public void setUnlockRewardListener(Function1<Boolean, Unit> unlockRewardListener) {
        incrementalSpendingView.setUnlockRewardListener(isCompletedIncremental -> invokeUnlockRewardListener(unlockRewardListener, isCompletedIncremental));
    }

    private static Unit invokeUnlockRewardListener(Function1<Boolean, Unit> unlockRewardListener, Boolean isCompletedIncremental) {
        if (unlockRewardListener != null) {
           // Unlike the multiplier relay, this returns the listener's own result; only a null
           // listener yields null.
           return unlockRewardListener.invoke(isCompletedIncremental);
        }
        return null;
    }
}
