/*
 * Hosts the loyalty screen: a collapsing header showing the user's coins, a toolbar whose title
 * changes with the collapse, and a two-tab pager for the reward market and the user's own rewards.
 * onCreate binds views, injects dependencies, builds a LoyaltyPresenter, reads the start page from
 * the intent and only then sets up the toolbar and pager. The presenter loads on each resume and
 * is unsubscribed on each pause. Coin updates from the presenter go to the header and, through
 * LoyaltyPagerAdapter, to the market fragment, which the adapter caches by position while it is
 * attached.
 */
package com.dornemex.consumer.ui.loyalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.LoyaltyHeaderView;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.service.loyalty.LoyaltyUserService;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LoyaltyActivity extends BaseActivity implements LoyaltyView {
    public static final int REQUEST_LOYALTY = 7001;
    public static final String COUPON = "coupon";
    public static final String APPLY_REWARD_PAGE = "apply_reward_page";

    @BindView(R.id.notification_container) ViewGroup container;
    @BindView(R.id.loyalty_header) LoyaltyHeaderView loyaltyHeaderView;
    @BindView(R.id.appbar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.tab) TabLayout tabLayout;
    @BindView(R.id.view_pager) ViewPager viewPager;
    @Inject LoyaltyUserService loyaltyUserService;

    /**
     * Declaration order matters: each ordinal serves as the pager position and as the intent
     * extra, so 0 is the market tab and 1 the user's rewards, matching the adapter's fragment
     * order.
     */
    public enum LoyaltyPage {
        REWARDS_MARKET,
        YOUR_REWARDS
    }

    private LoyaltyPresenter presenter;
    private LoyaltyPagerAdapter pagerAdapter;

    private int scrollRange;
    private LoyaltyPage page;

    /**
     * The page travels as its ordinal under key_page and is turned back into a LoyaltyPage by
     * getBundleData.
     */
    public static Intent createIntent(Context context, LoyaltyPage page) {
        Intent intent = new Intent(context, LoyaltyActivity.class);
        intent.putExtra("key_page", page.ordinal());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);
        ButterKnife.bind(this);
        injectDependencies();
        setNotificationLayout(container);

        this.presenter = new LoyaltyPresenter(this, session, Repository.getInstance());

        // getBundleData must run before setupViewPager, which selects the starting pager item from
        // page.
        getBundleData();
        setupToolbar();
        setupViewPager();

        loyaltyHeaderView.setType(session.getCurrentServiceType());
        loyaltyHeaderView.setShopNowClickListener(this::onShopNowClicked);
        loyaltyHeaderView.setViewHistoryClickListener(this::onViewHistoryClicked);
        loyaltyHeaderView.setRewardHowToClickListener(this::onRewardHowToClicked);
        // The cast picks which addOnOffsetChangedListener overload the method reference targets.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);
    }

    private void onShopNowClicked(View v) {
        displayHomeScreen();
    }

    private void onViewHistoryClicked(View v) {
        startActivity(new Intent(this, LoyaltyHistoriesActivity.class));
    }

    private void onRewardHowToClicked(View v) {
        startActivity(LoyaltyInfoActivity.createIntent(this, true));
    }

    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        // Example: with a scroll range of 200, offset -200 means fully collapsed and the title
        // shows the confirmed coins; any other offset shows the coupons title.
        scrollRange = layout.getTotalScrollRange();
        if (Math.abs(offset) == scrollRange) {
            getToolbarView().setToolbarTitle(getString(R.string.loyalty_coins, Utils.formatCoins(presenter.getBeeCoins().getConfirmedCoins())));
        } else {
            getToolbarView().setToolbarTitle(getString(R.string.coupons));
        }
        // The header fades as the bar collapses: offset -50 of 200 gives ratio 0.25 and alpha
        // 0.75, offset -200 gives alpha 0; min keeps the ratio at most 1.
        float ratio = Math.min((float) Math.abs(offset) / scrollRange, 1f);
        loyaltyHeaderView.setAlpha(1 - ratio);
    }

    @Override  public void onResume() {
        super.onResume();
        // Data is fetched on every resume, so returning to the screen refreshes it.
        presenter.loadData();
    }

    @Override  public void onPause() {
        // The presenter's subscriptions are released before the superclass handles the pause; the
        // next onResume loads again.
        presenter.unsubscribe();
        super.onPause();
    }

    @Override public boolean onBack() {
        // Leaving by back always reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
        return super.onBack();
    }

    @Override  public void onDestroy() {
        super.onDestroy();
    }

    @Override  public void getBundleData() {
        // Defaults to the market page when the extra is absent; the value indexes values()
        // directly, so it must be one of the enum's ordinals.
        int ord = getIntent().getIntExtra("key_page", LoyaltyPage.REWARDS_MARKET.ordinal());
        this.page = LoyaltyPage.values()[ord];
    }

    private void injectDependencies() {
        ApplicationEx
                .getInstance()
                .getApplicationComponent()
                .inject(this);
    }

    /**
     * The toolbar starts transparent with a dark up button and black coupons title;
     * onAppBarOffsetChanged later swaps the title.
     */
    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().setBackgroundColor(Color.TRANSPARENT);
        // collapse mode 1
        getToolbarView().setCollapseMode(ToolbarView.COLLAPSE_MODE_PIN);
        getToolbarView().showUpButtonDark();
        getToolbarView().setToolbarTitleTextColor(Color.BLACK);
        getToolbarView().setToolbarTitle(getString(R.string.coupons));
        getToolbarView().show();
    }

    private void setupViewPager() {
        pagerAdapter = new LoyaltyPagerAdapter(this);
        // TabLayout takes its tab labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(page.ordinal());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageSelected(int position) {
                // Maps the position back to the enum, relying on the adapter's order matching
                // LoyaltyPage, to send the matching analytics event.
                LoyaltyPage page = LoyaltyPage.values()[position];
                switch (page) {
                    case REWARDS_MARKET:
                        AnalyticsHandler.getInstance().trackLoyaltyRewardMarket();
                        break;
                    case YOUR_REWARDS:
                        AnalyticsHandler.getInstance().trackLoyaltyYourRewards();
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * No loading indicator is shown on this screen, so both loading callbacks do nothing.
     */
    @Override public void dismissLoadingView() {

    }

    @Override public void showLoadingView() {

    }

    @Override public void onUpdateBeePoints(BeeCoins coins) {
        loyaltyHeaderView.updateBeePoints(coins);
        // Only the confirmed coins are forwarded to the pager, which passes them to the market
        // fragment.
        pagerAdapter.updateBeePoints(coins.getConfirmedCoins());
    }

    @Override public void onUpdateBeepointsFailure() {
        loyaltyHeaderView.setFetchCoinsFailedHint();
    }

    /**
     * Builds the two tab fragments by reflection and keeps a live cache of them so coin updates
     * can reach the market page whenever it exists.
     */
    static class LoyaltyPagerAdapter extends FragmentPagerAdapter {
        private final static String TAG = LoyaltyActivity.class.getSimpleName() + "$a";

        private final Context context;
        /**
         * Order must match LoyaltyPage: RewardsFragment at 0, CouponsFragment at 1.
         */
        private final List<Class> fragmentClasses = new ArrayList<>();
        /**
         * Holds only fragments currently instantiated, keyed by position; destroyItem removes
         * entries.
         */
        private final SparseArray<Fragment> fragmentCache = new SparseArray<>();
        /**
         * Last points pushed, replayed to each newly instantiated page.
         */
        private int currentPoints;

        public LoyaltyPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            context = activity;
            fragmentClasses.add(RewardsFragment.class);
            fragmentClasses.add(CouponsFragment.class);
        }

        @Override public int getCount() {
            return fragmentClasses.size();
        }

        @Override public Fragment getItem(int position) {
            try {
                // Creates a fresh fragment through the class's public no-argument constructor;
                // both reflection failures are logged.
                return (Fragment) fragmentClasses.get(position).newInstance();
            } catch (InstantiationException e) {
                LogUtils.e(TAG, e);
            } catch (IllegalAccessException e) {
                LogUtils.e(TAG, e);
            }
            return null;
        }

        @Override public CharSequence getPageTitle(int position) {
            // Labels follow the fragment order; any other position gets an empty title.
            switch(position) {
                case 0:
                    return context.getString(R.string.loyalty_tab_market);
                case 1:
                    return context.getString(R.string.loyalty_tab_rewards);
                default:
                    return "";
            }
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // super returns a fragment already held by the FragmentManager or one from getItem;
            // either way it is cached and handed the latest points, so a market page created after
            // onUpdateBeePoints still shows them.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            updateBeePoints(currentPoints);
            return fragment;
        }

        public void updateBeePoints(int currentPoints) {
            this.currentPoints = currentPoints;
            // The entry at the market position is cast to RewardsFragment; when that page is not
            // attached only the stored value changes.
            if (null != fragmentCache.get(LoyaltyPage.REWARDS_MARKET.ordinal())) {
                RewardsFragment fragment = (RewardsFragment) fragmentCache.get(LoyaltyPage.REWARDS_MARKET.ordinal());
                fragment.updateBeePoints(currentPoints);
            }
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // The cache entry is dropped before the superclass detaches the fragment, so updates
            // stop reaching it.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
