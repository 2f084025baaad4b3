/*
 * Callbacks through which a rewards controller reports reward and coupon results and drives
 * loading views and dialogs; CartTabFragment implements it.
 */
package com.dornemex.consumer.ui.main.cart;

import com.dornemex.core.data.model.CartData;

public interface RewardsCartView {
    void onFetchRewardsSuccess(int rewardStatus, CartData cartData);

    void onApplyFirstPurchaseSuccess(int rewardStatus);

    void onRemoveCoupon();
    
    void onSetCoupon();

    void showApplyCouponError(String error);

    void showCouponLoadingView();

    void showRemainingSpendDialog(float remainingSpend);

    void hideKeyboard();

    void dismissCouponLoadingView();
}
