package com.dornemex.consumer.dortedor;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.dortedor.socialfeed.SocialFeedFragment;

import rx.Observable;

/**
 * Wallet home. After the entry checks (phone verified, terms accepted) it shows the dashboard, or
 * the social feed when only the SUMO_SOCIAL_FEED toggle is on.
 */
public class DortedorActivity extends SumoEntryActivity {

    @Override
    protected Observable<Fragment> getBaseFragment() {
        return SumoTogglesController.fetchSumoDashboard().map(DortedorActivity::createHomeFragment);
    }

    /**
     * The pair holds the SUMO_DASHBOARD and SUMO_SOCIAL_FEED toggles, in that order.
     */
    private static Fragment createHomeFragment(Pair<Boolean, Boolean> toggles) {
        // The dashboard wins whenever its toggle is on. With both toggles off, the dashboard is
        // shown too.
        if (!toggles.first && toggles.second) {
            return SocialFeedFragment.newInstance();
        }
        return new NewSumoDashboardFragment();
    }

    @Override
    protected boolean shouldDoPreCheck() {
        return true;
    }
}
