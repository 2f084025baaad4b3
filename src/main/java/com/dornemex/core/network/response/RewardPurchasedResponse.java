package com.dornemex.core.network.response;

import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.loyalty.RewardEntity;
import com.dornemex.core.network.error.loyalty.LoyaltyError;

/**
 * Result of buying a reward: the credit account of a coupon reward, or the bought reward, or the
 * error that stopped the purchase.
 */
public class RewardPurchasedResponse {

    /**
     * Gson leaves each part null when its key is absent, so callers cannot assume any of the three
     * is set.
     */
    private CreditAccount creditAccount;
    private RewardEntity rewardEntity;
    private LoyaltyError error;

    public CreditAccount getCreditAccount() {
        return creditAccount;
    }

    public RewardEntity getRewardEntity() {
        return rewardEntity;
    }

    public LoyaltyError getError() {
        return error;
    }
}
