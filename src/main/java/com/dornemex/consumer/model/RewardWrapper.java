/*
 * Wraps either a credit account or a reward entity in one object with a type tag. The
 * credit-account constructor sets COUPON and the reward constructor sets REWARD_ENTITY, while the
 * other field stays null.
 */
package com.dornemex.consumer.model;

import androidx.annotation.IntDef;

import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.loyalty.RewardEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RewardWrapper {
    private int type;
    private CreditAccount creditAccount;
    private RewardEntity rewardEntity;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef
    public @interface RewardType {
    }

    public static final int COUPON = 0;
    public static final  int REWARD_ENTITY = 1;

    public RewardWrapper(CreditAccount creditAccount) {
        this.type = COUPON;
        this.creditAccount = creditAccount;
    }

    public RewardWrapper(RewardEntity rewardEntity) {
        this.type = REWARD_ENTITY;
        this.rewardEntity = rewardEntity;
    }

    /**
     * The tag shows which of getCreditAccount or getRewardEntity returns the wrapped value; the
     * other getter returns null.
     */
    public int getType() {
        return type;
    }

    public CreditAccount getCreditAccount() {
        return creditAccount;
    }

    public RewardEntity getRewardEntity() {
        return rewardEntity;
    }
}
