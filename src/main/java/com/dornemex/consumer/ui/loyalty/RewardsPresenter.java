/*
 * Loads rewards for the current session and pushes the results to a RewardsView. loadData first
 * asks the repository whether the reward market is enabled for the session's country, and the view
 * then calls refetchRewards or shows an empty list. refetchRewards and fetchRewards make the same
 * service call with the loyalty user id and country code. They differ only in the callback: one
 * replaces the list, the other appends to it. Every chain is composed with
 * RxUtils.applyIoMainSchedulers, and a failed fetch is logged and reported through onFetchFailed.
 */
package com.dornemex.consumer.ui.loyalty;

import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.service.loyalty.LoyaltyRewardService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

public class RewardsPresenter extends BasePresenter {

    private static final String logTag = "RewardsPresenter";
    private final RewardsView view;
    private final LoyaltyRewardService rewardService;
    private final Session session;
    private final IRepository repository;

    public RewardsPresenter(RewardsView view, Session session, LoyaltyRewardService rewardService, IRepository repository) {
        this.view = view;
        this.session = session;
        this.rewardService = rewardService;
        this.repository = repository;
    }

    @Override
    public void loadData() {
        fetchRewardMarketEnable();
    }

    public void fetchRewardMarketEnable() {
        repository.getRewardMarketEnable(session.getCurrentCountryCode(), false)
                  .compose(RxUtils.applyIoMainSchedulers())
                  .subscribe(view::onFetchRewardMarketEnable, this::onMarketEnableError);
    }

    private void onMarketEnableError(Throwable throwable) {
        // Not logged; a failed check is reported to the view as false, as if the market were off.
        view.onFetchRewardMarketEnable(false);
    }

    public void refetchRewards() {
        rewardService.fetchAllRewards(session.getLoyaltyUserId(), session.getCurrentCountryCode())
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(view::onReFetchRewards, this::onRefetchError);
    }

    private void onRefetchError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.onFetchFailed(throwable);
    }

    public void fetchRewards() {
        rewardService.fetchAllRewards(session.getLoyaltyUserId(), session.getCurrentCountryCode())
                     .compose(RxUtils.applyIoMainSchedulers())
                     .subscribe(view::onFetchRewards, this::onFetchError);
    }

    private void onFetchError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.onFetchFailed(throwable);
    }
}
