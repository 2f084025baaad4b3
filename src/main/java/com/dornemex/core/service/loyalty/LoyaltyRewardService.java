/*
 * Declares the reactive loyalty reward operations: listing rewards, reading one reward, purchasing
 * a reward and reading spending, with each result delivered through an RxJava Observable.
 */
package com.dornemex.core.service.loyalty;

import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.network.response.RewardPurchasedResponse;

import java.util.List;

import rx.Observable;

public interface LoyaltyRewardService {

    Observable<List<Reward>> fetchAllRewards(String accessToken, String userId);

    Observable<Reward> fetchRewardDetail(String accessToken, String userId, String rewardId);

    Observable<RewardPurchasedResponse> purchaseReward(String userId, String rewardId);

    Observable<LoyaltySpending> fetchLoyaltySpending(String accessToken, String userId);

}
