/*
 * Keeps a view's loyalty spending up to date with the cart by listening for cart changes once
 * subscribe has been called. Each change first checks two switches for the current country,
 * loyalty service enabled and the incremental-spending feature toggle, and then loads spending
 * data only when both are on. Every outcome, including being logged out, either switch being off
 * or a failed request, reaches the view as default spending. The latest result is also cached for
 * getLoyaltySpending.
 */
package com.dornemex.consumer.controller;

import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.service.loyalty.LoyaltyRewardService;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.Subscription;

public class IncrementalSpendingController extends BaseController implements CartManager.CartDataChangedListener{
    private static final String logTag = IncrementalSpendingController.class.getSimpleName();
    private IncrementalSpendingView view;
    private Session session;
    private CartManager cartManager;
    private IRepository repository;
    private LoyaltyRewardService rewardService;

    private LoyaltySpending loyaltySpending;
    /**
     * Holds only the newest fetch; it is cancelled before each new fetch starts and again in
     * unsubscribe.
     */
    private Subscription loyaltySubscription;

    public IncrementalSpendingController(IncrementalSpendingView view , Session session, CartManager cartMgr, IRepository repository, LoyaltyRewardService rewardService) {
        this.view = view;
        this.session = session;
        this.cartManager = cartMgr;
        this.repository = repository;
        this.rewardService = rewardService;
    }

    @Override
    public void subscribe() {
        // Until this registration, cart changes do not trigger any fetch.
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void unsubscribe() {
        cartManager.removeCartDataChangedListeners(this);
        if (loyaltySubscription != null) {
            loyaltySubscription.unsubscribe();
        }
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        // Every cart change starts a new fetch, whatever the new cart contains.
        fetchLoyaltySpendingWithLoyalty();
    }

    /**
     * For a guest the view is told loyalty is disabled, and default spending is emitted without
     * any network call.
     */
    public Observable<LoyaltySpending> fetchLoyaltySpendingWithLoyaltyObs () {
        if (!isUserLoggedIn()) {
            view.onLoyaltyDataEnable(false);
            return Observable.just(LoyaltySpending.getDefaultSpending());
        }

        return fetchLoyaltyServiceEnabled()
                .zipWith(fetchIncrementalSpendingToggle(), (isLoyaltyServiceEnabled, isIncementalSpendingToggleOn) -> {
                    return (isLoyaltyServiceEnabled && isIncementalSpendingToggleOn);
                })
                .flatMap(isLoyaltyEnabled -> {
                    // The view learns whether loyalty is enabled before any spending data arrives.
                    view.onLoyaltyDataEnable(isLoyaltyEnabled);
                    if (isLoyaltyEnabled) {
                        return fetchLoyaltySpendingData();
                    }
                    return Observable.just(LoyaltySpending.getDefaultSpending());
                })
                .onErrorReturn(error -> {
                    return LoyaltySpending.getDefaultSpending();
                });
    }

    public void fetchLoyaltySpendingWithLoyalty () {
        if (!isUserLoggedIn()) {
            view.onLoyaltyDataEnable(false);
        }

        // Cancelling the previous subscription keeps a slower, older response from overwriting a
        // newer one.
        if (loyaltySubscription != null) {
            loyaltySubscription.unsubscribe();
        }
        loyaltySubscription = fetchLoyaltySpendingWithLoyaltyObs()
        .subscribe(
            loyaltySpending -> {
                updateLoyaltyData(loyaltySpending);
            },
            error -> {
                logError(error);
            }
        );
    }

    private void updateLoyaltyData(LoyaltySpending loyaltySpending) {
        this.loyaltySpending = loyaltySpending;
        this.view.onFetchLoyaltyData(loyaltySpending);
    }

    private static void logError(Throwable error) {
        LogUtils.e(logTag, error);
    }


    private boolean isUserLoggedIn () {
        return session.isLoggedIn();
    }

    private Observable<Boolean> fetchLoyaltyServiceEnabled() {
        return repository.getLoyaltyServiceEnable(session.getCurrentCountryCode(),false);
    }

    private Observable<Boolean> fetchIncrementalSpendingToggle() {
        return repository.fetchFeatureToggleByKey(FeatureToggleKey.INCREMENTAL_SPENDING, session.getCurrentCountryCode(), false);
    }

    private Observable<LoyaltySpending> fetchLoyaltySpendingData() {
        return rewardService.fetchLoyaltySpending(session.getServiceCartToken(), session.getCurrentCountryCode())
                .map(loyaltySpending -> {
                    // A null response, or one without rewards, is replaced with default spending.
                    if (loyaltySpending != null && loyaltySpending.getRewards() != null) {
                        return loyaltySpending;
                    } else {
                        return LoyaltySpending.getDefaultSpending();
                    }
                });
    }

    /**
     * Returns the last value passed to the view, or null before the first fetch finishes.
     */
    public LoyaltySpending getLoyaltySpending() {
        return loyaltySpending;
    }

    public interface IncrementalSpendingView {
        void onFetchLoyaltyData(LoyaltySpending loyaltySpending);
        void onLoyaltyDataEnable(boolean isLoyaltyEnable);
    }
}
