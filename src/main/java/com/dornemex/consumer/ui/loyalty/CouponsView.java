package com.dornemex.consumer.ui.loyalty;

import com.dornemex.consumer.model.RewardWrapper;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Coupon;

import java.util.List;

/**
 * Callbacks CouponsPresenter delivers on the main thread after its IO work.
 */
public interface CouponsView extends BaseView {

    /**
     * When getting credit accounts successfully.
     *
     * @param creditAccounts fetched rewards
     */
    void onFetchCreditAccount(List<RewardWrapper> creditAccounts);

    /**
     * When failed to get credit accounts.
     *
     * @param th the error
     */
    void onFetchFailed(Throwable th);

    /**
     * When successed to apply a coupon code.
     *
     * @param coupon coupon code
     */
    void onApplyCouponSuccessed(Coupon coupon);

    /**
     * When failed to apply a coupon because the cart already has one.
     */
    void onAppliedFailed();

    /**
     * When failed to apply a coupon code due to the cart is empty
     */
    void onCartEmptyFailed();

    /**
     * When the reward market enabled flag is fetched.
     *
     * @param enabled whether the reward market is enabled
     */
    void onFetchRewardMarketEnable(Boolean enabled);


    /**
     * When the coupon was removed from the cart successfully.
     * @param couponName name of the removed coupon
     */
    void onRemoveCouponSuccess(String couponName);

    /**
     * Called with false when the loyalty flag request fails.
     */
    void onFetchLoyaltyEnable(boolean enable);
}
