/*
 * Loads coupon and reward lists for the coupons screen, fetches two feature flags, and applies or
 * removes the cart coupon. Each list fetch shows the view's loading state, switches threads
 * through RxUtils.applyIoMainSchedulers, maps the results into RewardWrapper lists, and hands them
 * to onFetchCreditAccount; list subscriptions are registered with addSubscription. Service errors
 * on every list source become empty lists, so a failing source gives fewer items rather than a
 * failed screen. Coupon state lives in CartManager, which the presenter reads and writes directly.
 */
package com.dornemex.consumer.ui.loyalty;

import android.text.TextUtils;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.RewardWrapper;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.loyalty.RewardEntity;
import com.dornemex.core.service.UserService;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class CouponsPresenter extends BasePresenter {

    private UserService userService;
    private LoyaltyUserService loyaltyUserService;
    private Session session;
    private CartManager cartManager;
    private IRepository repository;
    private CouponsView view;

    public CouponsPresenter(CouponsView view, UserService userService, LoyaltyUserService loyaltyUserService,
                            Session session, CartManager cartManager, IRepository repository) {
        this.view = view;
        this.userService = userService;
        this.loyaltyUserService = loyaltyUserService;
        this.session = session;
        this.cartManager = cartManager;
        this.repository = repository;
    }

    @Override
    public void loadData() {
        fetchRewardMarketEnable();
    }

    /**
     * only by location service type
     */
    public void fetchRewardData() {
        view.showLoadingView();

        // doOnTerminate hides the loading view on both completion and error. Service errors are
        // already turned into an empty list upstream, so onFetchFailed only sees errors raised
        // later in the chain, such as a failed cast in the mapping step.
        addSubscription(fetchCreditAccounts()
                .map(CouponsPresenter::filterCouponAccounts)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(
                        view::onFetchCreditAccount,
                        view::onFetchFailed
                )
        );

    }

    /**
     * Keeps only accounts that carry a coupon and wraps each in input order; three accounts of
     * which one has no coupon give two wrappers. Each item is cast to CreditAccount, so the list
     * must hold only those.
     */
    private static List filterCouponAccounts(List list) {
        List<RewardWrapper> rewardWrappers = new ArrayList<>();
        for (Object listItem : list) {
            CreditAccount account = (CreditAccount) listItem;
            if (account.getCoupon() != null) {
                rewardWrappers.add(new RewardWrapper(account));
            }
        }
        return rewardWrappers;
    }


    /**
     * for all credit accounts of the current country, ignoring the service type
     */
    public void fetchAllRewardData() {
        view.showLoadingView();

        addSubscription(fetchAllCreditAccounts()
                .map(CouponsPresenter::filterAllCouponAccounts)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(
                        view::onFetchCreditAccount,
                        view::onFetchFailed
                )
        );
    }

    /**
     * Same filtering as filterCouponAccounts, applied to the country-wide account list from
     * fetchAllCreditAccounts.
     */
    private static List filterAllCouponAccounts(List list) {

        List<RewardWrapper> rewardWrappers = new ArrayList<>();
        for (Object listItem : list) {
            CreditAccount account = (CreditAccount) listItem;
            if (account.getCoupon() != null) {
                rewardWrappers.add(new RewardWrapper(account));
            }
        }
        return rewardWrappers;
    }

    public void fetchNewRewardData() {
        view.showLoadingView();
        // zip pairs the account list with the reward list and merges them into one list for the
        // view. Because both sources fall back to an empty list on error, one failing service
        // still lets the other's items through.
        addSubscription(Observable.zip(
                fetchAllCreditAccounts(),
                fetchUserRewards(),
                CouponsPresenter::mergeRewards)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(
                        view::onFetchCreditAccount,
                        view::onFetchFailed
                )
        );
    }

    /**
     * Coupon accounts come first, then rewards, each in input order; three accounts with two
     * coupons plus two rewards, one with an empty identifier, give three wrappers.
     */
    private static List mergeRewards(List creditList,List rewardList) {
        List<RewardWrapper> list = new ArrayList<>();
        for(Object listItem: creditList) {
            CreditAccount account = (CreditAccount) listItem;
            if (account.getCoupon() != null) {
                list.add(new RewardWrapper(account));
            }
        }
        for (Object reward: rewardList) {
            RewardEntity rewardEntity = (RewardEntity) reward;
            // TextUtils.isEmpty is true for both null and "", so rewards lacking an identifier are
            // dropped.
            if (!TextUtils.isEmpty(rewardEntity.getEntityIdentifier())) {
                list.add(new RewardWrapper(rewardEntity));
            }
        }
        return list;
    }

    /**
     * based on current location service selected fetch coupons
     */
    private Observable<List<CreditAccount>> fetchCreditAccounts() {
        // Scoped to both the current country and the current service type held by the session.
        return userService.getCreditAccountsObs(session.getCurrentCountryCode(), session.getCurrentServiceType())
                .onErrorReturn(CouponsPresenter::emptyCreditAccountsOnError);
    }

    private static List emptyCreditAccountsOnError(Throwable e) {
        return Collections.emptyList();
    }

    /**
     * ignore location service, fetch all coupons
     */
    private Observable<List<CreditAccount>> fetchAllCreditAccounts() {
        // Scoped only to the current country, so accounts of every service type are returned.
        return userService.getCreditAccountsObs(session.getCurrentCountryCode())
                .onErrorReturn(CouponsPresenter::emptyAllCreditAccountsOnError);
    }

    private static List emptyAllCreditAccountsOnError(Throwable e) {
        return Collections.emptyList();
    }

    private Observable<List<RewardEntity>> fetchUserRewards() {
        // Needs the loyalty user id and country from the session; an error becomes an empty reward
        // list so the zip in fetchNewRewardData still emits.
        return loyaltyUserService.fetchUserRewards(session.getLoyaltyUserId(), session.getCurrentCountryCode())
                .onErrorReturn(CouponsPresenter::emptyRewardsOnError);
    }

    private static List emptyRewardsOnError(Throwable error) {
        return Collections.emptyList();
    }

    public void fetchRewardMarketEnable() {
        // Any error is reported to the view as disabled through onRewardMarketEnableError instead
        // of surfacing as a failure.
        repository.getRewardMarketEnable(session.getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        view::onFetchRewardMarketEnable,
                        this::onRewardMarketEnableError
                );
    }

    private void onRewardMarketEnableError(Throwable ignore) {
        view.onFetchRewardMarketEnable(false);
    }

    public void fetchLoyaltyEnable() {
        // Same pattern as fetchRewardMarketEnable: a failed lookup reaches the view as false.
        repository.getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(
                        view::onFetchLoyaltyEnable,
                        this::onLoyaltyEnableError
                );
    }

    private void onLoyaltyEnableError(Throwable ignore) {
        view.onFetchLoyaltyEnable(false);
    }

    /**
     * In the coupon page, set coupon code to the cart.
     *
     * @param coupon coupon to apply
     */
    public void applyCoupon(Coupon coupon) {
        // The empty-cart check comes first, so an empty cart reports onCartEmptyFailed even if it
        // also holds a coupon; a coupon is stored only when the cart has items and no coupon yet,
        // so an existing coupon is never replaced.
        if(cartManager.isEmpty()) {
            view.onCartEmptyFailed();
        }else if(cartManager.getCoupon() != null) {
            view.onAppliedFailed();
        } else {
            cartManager.setCoupon(coupon);
            view.onApplyCouponSuccessed(coupon);
        }
    }

    /**
     * Remove the coupon code from the cart if there is a one.
     */
    public void cancelCoupon() {
        // The coupon is read before removal so its name can still be passed to the view; with no
        // coupon in the cart nothing changes and the view is not called.
        Coupon coupon = cartManager.getCoupon();
        if(coupon != null) {
            // The stored coupon error is cleared as well, before the coupon itself is removed.
            cartManager.setCouponError(null);
            cartManager.removeCouponFromCart();
            view.onRemoveCouponSuccess(coupon.getName());
        }
    }

    public String getUserId() {
        return session.getUserId();
    }

    public Coupon getCoupon() {
        // Reads through to CartManager, so it reflects what applyCoupon and cancelCoupon last did.
        return cartManager.getCoupon();
    }
}
