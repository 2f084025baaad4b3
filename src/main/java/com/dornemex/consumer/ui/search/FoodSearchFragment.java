/*
 * Coordinates the food search screen, where each toolbar edit goes through onSearchTextChanged to
 * the restaurants page and, in the v2 layout, also to the dishes page, both sharing one search id.
 * The layout is chosen only when setDishesFeatureToggleVariant arrives through the FoodSearchView
 * interface, so onViewCreated has to run first: it binds the views, sets appSession, adopts
 * restored children and hands them the tags from setInitQuery. The presenter subscribes in
 * onResume and unsubscribes in onPause, and clearCache empties the query and the pages' items.
 */
package com.dornemex.consumer.ui.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.search.adapter.RestaurantOrDishSearchAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.utils.UIUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the food search screen and switches between two layouts. "v2" shows restaurant and dish
 * tabs in a ViewPager, and any other variant shows the restaurants list alone in a child
 * container. The two child fragments are created once per instance and reused across view
 * recreation; a recreated instance takes over the children its child manager restored.
 */
public class FoodSearchFragment extends BaseFragment implements ViewPager.OnPageChangeListener, FoodSearchView, ToolbarView.ToolBarSearchAddDeleteListener {

    /**
     * initSearchVersion compares the variant with FOOD_SEARCH_VERSION_2 only, so "v1" and any
     * other string both give the single-list layout.
     */
    public static final String FOOD_SEARCH_VERSION_1 = "v1";
    public static final String FOOD_SEARCH_VERSION_2 = "v2";

    @Retention(RetentionPolicy.SOURCE)
    public @interface FoodSearchTabPosition {
    }

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.divider)
    View divider;

    private RestaurantOrDishSearchAdapter searchAdapter;
    private RestaurantsSearchFragment restaurantsFragment;
    private DishesSearchFragment dishesFragment;

    /**
     * Built at field initialisation from application singletons, so the presenter exists before
     * any lifecycle callback runs.
     */
    private FoodSearchPresenter presenter = new FoodSearchPresenter(this,
            ApplicationEx.getInstance().getNetworkService(),
            CommonAttributes.getInstance().getAdvertisingId(),
            AnalyticsHandler.getInstance());
    /**
     * Starting empty lets the equals check in onSearchTextChanged treat the first non-empty text
     * as a change; searchId is regenerated only when the text changes.
     */
    private String searchQuery = "";
    private String searchId = "";
    private String dishesFeatureToggleVariant;
    /**
     * Gates presenter.subscribe in onResume. It becomes true at the end of onViewCreated and false
     * once a variant has been applied, so later resumes skip subscribe until the view is created
     * again.
     */
    private boolean initialized;
    private boolean isFoodSearchV2;
    private AppSession appSession;

    /**
     * Passed to the restaurants page only in onViewCreated, so tags set after the view exists
     * reach the page on the next view creation.
     */
    private List<Tag> initQuery;

    public static FoodSearchFragment newInstance() {
        return new FoodSearchFragment();
    }

    /**
     * Both pages are created eagerly so that setupTabs, clearCache and the search callbacks always
     * find non-null fragments, even before onViewCreated runs.
     */
    public FoodSearchFragment() {
        restaurantsFragment = RestaurantsSearchFragment.newInstance();
        restaurantsFragment.initPresenter();
        dishesFragment = DishesSearchFragment.newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_search, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // MainActivity's own tabs are hidden and pull-to-refresh is turned off, so the indicator
        // is moved only through showLoadingView and dismissLoadingView.
        setTabsVisibility(false);
        swipeRefreshLayout.setEnabled(false);
        appSession = AppSession.INSTANCE;
        setupToolbar();
        // Children restored by the child manager replace the fresh instances, so search text and
        // tags reach the pages that are shown.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            // The classes are matched exactly, so an instance of a subclass is not adopted.
            if (restored.getClass() == RestaurantsSearchFragment.class) {
                restaurantsFragment = (RestaurantsSearchFragment) restored;
                // The adopted instance did not come from this constructor, so initPresenter is
                // called on it just as on the fresh one.
                restaurantsFragment.initPresenter();
            } else if (restored.getClass() == DishesSearchFragment.class) {
                dishesFragment = (DishesSearchFragment) restored;
            }
        }
        applyTags();
        initialized = true;
    }

    private void initSearchVersion() {
        isFoodSearchV2 = dishesFeatureToggleVariant.equals(FOOD_SEARCH_VERSION_2);

        if (isFoodSearchV2) {
            setupTabs();
        } else {
            // Without tabs, the restaurants page is placed in fragment_container, and the dishes
            // page is never attached.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            showRestaurantsFragment();
        }
    }

    private void applyTags() {
        restaurantsFragment.setTags(initQuery);
    }

    @Override
    public void setDishesFeatureToggleVariant(final String variant) {
        // Returns early when isSafe reports false, which leaves the layout unchosen and
        // initialized unchanged.
        if (!isSafe()) return;
        this.dishesFeatureToggleVariant = variant;
        initSearchVersion();
        // Puts the last query back into the toolbar once the pages are in place.
        restoreSearchText();
        initialized = false;
    }

    @Override
    public void showLoadingView() {
        swipeRefreshLayout.requestRefreshing();
    }

    @Override
    public void dismissLoadingView() {
        swipeRefreshLayout.stopRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null && initialized) {
            presenter.subscribe();
        }
        presenter.trackProductFoodSearchScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that setupToolbar opened with showKeyboard.
        UIUtils.hideKeyboard(getActivity());
    }

    private void setupToolbar() {
        getToolbarView().reset();
        getToolbarView().enableToolbarSearch();
        getToolbarView().setToolBarSearchAddDeleteListener(this);
        getToolbarView().setToolbarSearchHint(getString(R.string.food_search_hint));
        getToolbarView().setToolbarBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        getToolbarView().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.hb_yellow));
        getToolbarView().setToolbarSearchClearIconDark();
        getToolbarView().showUpButtonDark();
        getToolbarView().setToolbarSearchEditTextColor(UIUtils.getDarkerColor(Color.WHITE, 0.9f), Color.BLACK);
        getToolbarView().showKeyboard();
        getToolbarView().show();
    }

    private void restoreSearchText() {
        getToolbarView().setToolbarSearchText(searchQuery);
    }

    /**
     * Tab positions are fixed at 0 for restaurants and 1 for dishes; onTabSelected,
     * scrollListToTop and getCurrentTabName all rely on this order.
     */
    private void setupTabs() {
        List<RestaurantOrDishSearchAdapter.FoodSearchTabInfo> tabList = new ArrayList<>();

        tabList.add(
                0,
                new RestaurantOrDishSearchAdapter.FoodSearchTabInfo(restaurantsFragment, getString(R.string.foodsearch_restaurants_header))
        );

        RestaurantOrDishSearchAdapter.FoodSearchTabInfo dishesTabInfo = new RestaurantOrDishSearchAdapter.FoodSearchTabInfo(dishesFragment, getString(R.string.foodsearch_dishes_header));
        // The dishes tab shows its "new" badge until the session records that the tab has been
        // seen.
        dishesTabInfo.setShouldShowNew(!appSession.getHasNewDishesTagSeen());
        tabList.add(
                1,
                dishesTabInfo
        );

        // The adapter works with the child fragment manager, so the pages are child fragments that
        // the loop in onViewCreated can find again after recreation.
        searchAdapter = new RestaurantOrDishSearchAdapter(getChildFragmentManager(), tabList);
        viewPager.addOnPageChangeListener(this);
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(searchAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Extending ViewPagerOnTabSelectedListener and calling super keeps tab taps moving the
        // pager.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int tabPosition = tab.getPosition();
                // Runs only on the first visit to the dishes tab: it saves the seen flag, clears
                // the badge in the adapter's tab info and redraws the tab views.
                if (tabPosition == 1 && !appSession.getHasNewDishesTagSeen()) {
                    appSession.setHasNewDishesTagSeen(true);
                    searchAdapter.getTabList().get(tabPosition).setShouldShowNew(false);
                    refreshTabs();
                }
                // Each selection is tracked with the tab position and the current query.
                presenter.trackSwitchedTab(tabPosition, searchQuery);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                if (!isSafe() || searchAdapter == null) return;
                scrollListToTop(tab.getPosition());
            }
        });
        divider.setVisibility(View.VISIBLE);
        // The first call creates every tab's custom view, including the badge state.
        refreshTabs();
    }

    /**
     * A tab with no custom view gets one from getTabView; a tab that has one is updated in place
     * by updateTabView, and null tabs are skipped.
     */
    public void refreshTabs() {
        for (int tabCount = 0; tabCount < tabLayout.getTabCount(); tabCount++) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabCount);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(searchAdapter.getTabView(getContext(), tabCount));
                } else {
                    searchAdapter.updateTabView(tabCount, tab.getCustomView());
                }
            }
        }
    }

    public void setInitQuery(List<Tag> tags){
        this.initQuery = tags;
    }

    /**
     * The dishes page is cleared only in the v2 layout, because only there does it receive search
     * text.
     */
    public void clearCache() {
        searchQuery = "";
        presenter.clearFoodSearchCache();
        if (restaurantsFragment != null) {
            restaurantsFragment.clearItems();
        }
        if (dishesFragment != null && isFoodSearchV2) {
            dishesFragment.clearItems();
        }
    }

    /**
     * Positions other than 0 and 1 do nothing.
     */
    public void scrollListToTop(final int tabPosition) {
        switch (tabPosition) {
            case 0:
                restaurantsFragment.scrollListToTop();
                break;
            case 1:
                dishesFragment.scrollListToTop();
                break;
        }
    }

    private void setTabsVisibility(boolean isVisible) {
        MainActivity mainActivity = getParentActivity(MainActivity.class);
        // Returns without a change when getParentActivity yields no MainActivity.
        if (mainActivity == null) return;
        mainActivity.displayTabsLayout(isVisible);
    }

    private void showRestaurantsFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, restaurantsFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction commit after state has been saved; the cost
        // is that the transaction may be missing from the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onSearchTextChanged(String text) {
        // The id changes only when the text changes. For example, "piz" after "pi" gets a new id,
        // while repeating "piz" keeps the old one, so both pages get the same id for the same
        // query.
        if (!searchQuery.equals(text)) {
            searchQuery = text;
            searchId = TrackingUtils.getSearchId();
        }
        if (isFoodSearchV2) {
            dishesFragment.onSearchTextChanged(text, searchId);
        }
        restaurantsFragment.onSearchTextChanged(text, searchId);
    }

    @Override
    public void onSearchTextAdd(String query, int start) {
        presenter.trackFoodSearchTypedCharacter(getCurrentTabName(), query);
    }

    @Override
    public void onSearchTextDelete(String query, int start) {
        presenter.trackFoodSearchDeletedCharacter(getCurrentTabName(), query);
    }

    private String getCurrentTabName() {
        // A fragment that is not inside a pager keeps the default visible hint of true, so the
        // single-list layout always reports "Restaurants".
        return restaurantsFragment.getUserVisibleHint() ? "Restaurants" : "Dishes";
    }

    /**
     * The page change callbacks are empty; tab selection is handled by the listener added in
     * setupTabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
