/*
 * Holds the parsed loyalty user answer and exposes only the rewards the user has bought.
 */
package com.dornemex.core.network.response;

import com.dornemex.core.data.model.loyalty.RewardEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Loyalty user with the rewards it has bought.
 */
public class UserRewardResponse {

    /**
     * Null when the JSON answer has no "reward_entities" key.
     */
    @SerializedName("reward_entities")
    private List<RewardEntity> rewardEntities;

    public List<RewardEntity> getRewardEntities() {
        return rewardEntities;
    }
}
