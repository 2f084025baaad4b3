/*
 * Declares the reactive loyalty queries for one user: point history, owned rewards and coin
 * balance, each taking an access token and a user id.
 */
package com.dornemex.core.service.loyalty;

import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.data.model.loyalty.LoyaltyHistory;
import com.dornemex.core.data.model.loyalty.RewardEntity;

import java.util.List;

import rx.Observable;

public interface LoyaltyUserService {

    Observable<List<LoyaltyHistory>> fetchLoyaltyHistories(final String accessToken, final String userId);

    Observable<List<RewardEntity>> fetchUserRewards(final String accessToken, final String userId);

    Observable<BeeCoins> fetchBeePointsData(final String accessToken, final String userId);

}
