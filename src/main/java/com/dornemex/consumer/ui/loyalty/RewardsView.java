/*
 * Callbacks a reward screen implements to receive results from RewardsPresenter: appended rewards,
 * a replacing list, a failure, and whether the reward market is enabled.
 */
package com.dornemex.consumer.ui.loyalty;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.loyalty.Reward;

import java.util.List;

public interface RewardsView extends BaseView {

    void onFetchRewards(List<Reward> items);

    void onFetchFailed(Throwable throwable);

    void onReFetchRewards(List<Reward> items);

    void onFetchRewardMarketEnable(boolean isEnable);
}
