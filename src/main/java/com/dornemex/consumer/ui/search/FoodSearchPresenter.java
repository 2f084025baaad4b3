/*
 * Decides which variant of the dishes search to show by fetching a feature toggle and caching the
 * result, and forwards search analytics events. loadData either replays the cached variant to the
 * view or starts a network request while the view shows loading. On success or error, the request
 * stores a variant and passes it to the view. The remaining methods are thin forwards to
 * AnalyticsHandler and the product datastore cache.
 */
package com.dornemex.consumer.ui.search;

import android.text.TextUtils;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.network.response.FeatureToggleResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import rx.Observable;
import rx.Subscription;

public class FoodSearchPresenter extends BasePresenter {

    private static final String TAG = "FoodSearchPresenter";

    /**
     * Empty means not yet resolved; nothing here clears it once set, so later loadData calls skip
     * the network and reuse it.
     */
    private String featureToggleVariant = "";
    private FoodSearchView view;
    private NetworkService networkService;
    private String session;
    private Subscription subscription;
    private AnalyticsHandler analyticsHandler;

    FoodSearchPresenter(FoodSearchView view, NetworkService networkService, String session,
                        AnalyticsHandler analyticsHandler) {
        this.view = view;
        this.networkService = networkService;
        this.session = session;
        this.analyticsHandler = analyticsHandler;
    }

    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(featureToggleVariant)) {
            view.setDishesFeatureToggleVariant(featureToggleVariant);
            return;
        }

        view.showLoadingView();
        // Cancels any request still in flight so an earlier response cannot arrive after a newer
        // request has started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // doOnTerminate runs on both completion and error, so the loading view is dismissed
        // whichever handler runs.
        subscription = fetchDishesFeatureToggle(session)
                .doOnTerminate(() -> dismissLoading())
                .subscribe(response -> applyFeatureToggle(response),
                        error -> onFeatureToggleError(error));
    }

    private void dismissLoading() {
        view.dismissLoadingView();
    }

    private void applyFeatureToggle(FeatureToggleResponse response) {
        FeatureToggleResponse.Result result = response.getResult();
        // A disabled toggle falls back to "v1", the same value used on error; only an enabled
        // toggle takes its variant from the response.
        featureToggleVariant = result.getEnabled() ? (String) result.getVariant() : "v1";
        view.setDishesFeatureToggleVariant(featureToggleVariant);
    }

    private void onFeatureToggleError(Throwable error) {
        featureToggleVariant = "v1";
        view.setDishesFeatureToggleVariant(featureToggleVariant);
        LogUtils.e(TAG, error);
    }

    private Observable<FeatureToggleResponse> fetchDishesFeatureToggle(String session) {
        return networkService
                .getDishesFeatureToggle(session)
                .compose(RxUtils.applyComputationMainSchedulers());
    }

    public void clearFoodSearchCache() {
        ProductDatastore.getInstance().clearCache();
    }

    public void trackFoodSearchTypedCharacter(String query, String currentTab) {
        analyticsHandler.trackFoodSearchTypedCharacter(query, currentTab);
    }

    public void trackProductFoodSearchScreen() {
        analyticsHandler.trackProductFoodSearchScreen();
    }

    public void trackSwitchedTab(int selectedTab, String currentTab) {
        String toTab;
        String fromTab;
        // Any selected tab other than position 0, including DISHES_TAB_POSITION, is reported as a
        // switch from Restaurants to Dishes; selecting 0 reports Dishes to Restaurants.
        if (selectedTab == FoodSearchView.RESTAURANTS_TAB_POSITION) {
            fromTab = "Dishes";
            toTab = "Restaurants";
        } else {
            fromTab = "Restaurants";
            toTab = "Dishes";
        }
        analyticsHandler.trackSwitchedTab(toTab, fromTab, currentTab);
    }

    public void trackFoodSearchDeletedCharacter(String query, String currentTab) {
        analyticsHandler.trackFoodSearchDeletedCharacter(query, currentTab);
    }
}
