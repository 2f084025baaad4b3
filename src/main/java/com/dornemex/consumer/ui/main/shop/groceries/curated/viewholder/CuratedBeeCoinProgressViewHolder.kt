/*
 * Shows loyalty spending progress in a curated list row by passing each LoyaltySpending to an
 * IncrementalSpendingView, and relays that view's multiplier and reward-unlock callbacks to
 * optional listeners set by the owner.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.view.ViewGroup
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.view.IncrementalSpendingView
import com.dornemex.core.data.model.loyalty.LoyaltySpending

class CuratedBeeCoinProgressViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<LoyaltySpending>(R.layout.item_food_shop_bee_coins_progress, parent) {

    val incrementalSpendingView: IncrementalSpendingView = itemView.findViewById(R.id.incremental_spending_view)

    override fun bind(data: LoyaltySpending) {
        incrementalSpendingView.updateProgress(data)
    }

    /**
     * The view always gets a non-null lambda; passing null leaves a callback that does nothing,
     * and each call replaces the one set before.
     */
    fun setMultiplierListener(multiplierListener: ((multiplier: Double, bonusMultiplier: Double) -> Unit)?) {
        incrementalSpendingView.multiplierListener = { multiplier, bonusMultiplier ->
            multiplierListener?.invoke(multiplier, bonusMultiplier)
        }
    }

    /**
     * Same wrapping as the multiplier listener: a null argument gives a callback that does
     * nothing.
     */
    fun setUnlockRewardListener(unlockRewardListener: ((isUnlockReward: Boolean) -> Unit)?) {
        incrementalSpendingView.unlockRewardListener = { isUnlockReward ->
            unlockRewardListener?.invoke(isUnlockReward)
        }
    }
}
