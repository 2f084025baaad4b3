/*
 * Callbacks the reward detail screen implements for its loading, reward, purchase and coupon
 * results. purchaseSuccess is overloaded, so a purchase can report either a reward entity or a
 * credit account.
 */
package com.dornemex.consumer.ui.loyalty

import androidx.annotation.NonNull
import com.dornemex.consumer.ui.BaseView
import com.dornemex.core.data.model.Coupon
import com.dornemex.core.data.model.CreditAccount
import com.dornemex.core.data.model.loyalty.BeeCoins
import com.dornemex.core.data.model.loyalty.Reward
import com.dornemex.core.data.model.loyalty.RewardEntity
import com.dornemex.core.exception.LoyaltyAPIException

interface RewardDetailView : BaseView {

    fun fetchRewardDetailSuccess(@NonNull reward: Reward)

    fun fetchRewardDetailFailed(@NonNull throwable: Throwable)

    fun purchaseSuccess(@NonNull rewardEntity: RewardEntity)

    fun purchaseSuccess(@NonNull creditAccount: CreditAccount)

    fun purchaseFailed(@NonNull throwable: Throwable)

    /**
     * Receives loyalty API errors unchanged; all other purchase errors go to purchaseFailed.
     */
    fun purchaseAPIFailed(@NonNull exception: LoyaltyAPIException)

    fun onUpdateUserLoyaltyDataSuccess(beeCoins: BeeCoins)

    fun onApplyCouponSuccessed(@NonNull coupon: Coupon)
    fun onCartEmptyFailed()
    fun onAppliedFailed()

}
