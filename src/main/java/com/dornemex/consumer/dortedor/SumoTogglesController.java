/*
 * Reads Sumo feature toggles for the session's country through the Repository singleton, and
 * returns false without any request when no user is logged in. fetchSumoToggle and
 * fetchSumoDashboard read with forceFetch false, while fetchSumoToggles forces a fetch of each key
 * and discards the values. fetchToggleRemote logs every repository error before it reaches a
 * subscriber.
 */
package com.dornemex.consumer.dortedor;

import android.util.Pair;

import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;

public final class SumoTogglesController {
    private static final String TAG = "SumoTogglesController";

    public static Observable<Boolean> fetchSumoToggle() {
        Observable<Boolean> result = fetchToggle(FeatureToggleKey.DORTEDOR);
        return result;
    }

    public static Observable<Pair<Boolean, Boolean>> fetchSumoDashboard() {
        Observable<Boolean> dashboardToggle = fetchToggle(FeatureToggleKey.SUMO_DASHBOARD);
        Observable<Boolean> socialToggle = fetchToggle(FeatureToggleKey.SUMO_SOCIAL_FEED);
        // zip emits a single Pair of (dashboard, social feed) once both toggles have emitted; when
        // logged out this is (false, false) at once, and an error in either toggle fails the pair.
        Observable<Pair<Boolean, Boolean>> result = Observable.zip(dashboardToggle, socialToggle, Pair::create);
        return result;
    }

    /**
     * Forces a refresh of every Sumo toggle. The loaded callbacks do nothing with the value, so
     * only the fetch itself matters. The last four subscriptions ignore errors, which
     * fetchToggleRemote has already logged.
     */
    public static void fetchSumoToggles() {
        fetchToggleRemote(FeatureToggleKey.SUMO_DASHBOARD, true)
                .subscribe(result -> onSumoDashboardLoaded(result), error -> onDashboardError(error));
        fetchToggleRemote(FeatureToggleKey.SUMO_SOCIAL_FEED, true)
                .subscribe(result -> onSocialFeedLoaded(result), error -> onSocialFeedError(error));
        fetchToggleRemote(FeatureToggleKey.SUMO_MY_QR_CODE, true)
                .subscribe(result -> onMyQrCodeLoaded(result), error -> { });
        fetchToggleRemote(FeatureToggleKey.SUMO_GIFTING, true)
                .subscribe(result -> onGiftingLoaded(result), error -> { });
        fetchToggleRemote(FeatureToggleKey.SUMO_P2P, true)
                .subscribe(result -> onP2pLoaded(result), error -> { });
        fetchToggleRemote(FeatureToggleKey.SUMO_HAWKER_PAYMENT, true)
                .subscribe(result -> onHawkerPaymentLoaded(result), error -> { });
    }

    private static void onDashboardError(Throwable error) {
        LogUtils.e(TAG, error);
    }

    private static void onSumoDashboardLoaded(Boolean value) {
        Observable.empty();
    }

    private static void onSocialFeedError(Throwable error) {
        LogUtils.e(TAG, error);
    }

    private static void onSocialFeedLoaded(Boolean showFeed) {
        Observable.empty();
    }

    private static void onMyQrCodeLoaded(Boolean showMyQrCode) {
        Observable.empty();
    }

    private static void onGiftingLoaded(Boolean showGifting) {
        Observable.empty();
    }

    private static void onP2pLoaded(Boolean showP2p) {
        Observable.empty();
    }

    private static void onHawkerPaymentLoaded(Boolean showPayment) {
        Observable.empty();
    }

    /**
     * Non-forced read shared by the two public getters.
     */
    private static Observable<Boolean> fetchToggle(FeatureToggleKey featureToggleKey) {
        Observable<Boolean> result = fetchToggleRemote(featureToggleKey, false);
        return result;
    }

    private static Observable<Boolean> fetchToggleRemote(FeatureToggleKey featureToggleKey, boolean forceFetch) {
        // Checked on every call, so a logged-out session gets a single false and the Repository is
        // never touched.
        if (!Session.getInstance().isLoggedIn()) {
            return Observable.just(false);
        }
        Observable<Boolean> result = Repository.getInstance().fetchFeatureToggleByKey(
                featureToggleKey,
                Session.getInstance().getCurrentCountryCode(),
                forceFetch).doOnError(error -> logError(error));
        return result;
    }

    private static void logError(Throwable error) {
        LogUtils.e(TAG, error);
    }
}
