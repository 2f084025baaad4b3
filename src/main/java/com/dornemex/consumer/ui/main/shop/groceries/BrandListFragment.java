/*
 * Shows brands in a tabbed ViewPager, with one page per traits item and an item from
 * newAllStoreBrandTraitsItem always placed first. loadBrands chains getBrandList, which reuses the
 * cached list or fetches by the current address or else by country, into fetchTraitsItems, and
 * passes the result on the main thread to updateBrandList, which rebuilds the adapter, tabs,
 * listeners and analytics. When the view is recreated within five minutes of a load, the existing
 * adapter's items and fragments are reused instead of reloading. The traits argument, rewritten
 * whenever a page is selected, decides which tab selectTab restores.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.BrandTraitsItem;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BrandListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener {

    public static final String KEY_TRAIT = "key_trait";
    public static final String STATE_BRANDS = "state_brands";
    /**
     * For example, recreating the view three minutes after a load reuses the pages, while five
     * minutes or more triggers loadBrands.
     */
    private static final long CACHE_DURATION_MS = TimeUnit.MINUTES.toMillis(5);
    @BindView(R.id.brand_list_view_pager)
    ViewPager viewPager;
    @BindView(R.id.brand_list_tab)
    TabLayout tabLayout;
    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.empty_replacement)
    View emptyView;
    @BindView(R.id.empty_replacement_iv)
    ImageView emptyIv;
    @BindView(R.id.empty_replacement_title)
    TextView emptyTitle;
    @BindView(R.id.empty_replacement_content)
    TextView emptyContent;


    /**
     * Raw brand list cache; null means getBrandList must hit the network, which is why onRefresh
     * clears it.
     */
    private ArrayList<Brand> brands = null;

    /**
     * At most one load is kept; a new load and onDestroy both unsubscribe the previous one.
     */
    private Subscription subscription;
    private Brand.BrandTraits traits;

    /**
     * Stays 0 until the first successful result, so the elapsed time is far beyond the cache
     * window on first use.
     */
    private long lastUpdatedTime;
    /**
     * Outlives the fragment's view, which is what lets onViewCreated reuse pages after the view is
     * rebuilt.
     */
    private BrandPagerAdapter pagerAdapter;
    /**
     * Kept so the previous listener can be removed before updateBrandList adds a new one.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public static BrandListFragment newInstance() {
        return new BrandListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getToolbarView().reset();
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.all_stores, true);
        getToolbarView().show();

        // Reading traits from the arguments picks up the page last saved by onPageSelected, so a
        // rebuilt view returns to that tab.
        traits = null;
        if (null != getArguments()) {
            traits = (Brand.BrandTraits) getArguments().getParcelable(KEY_TRAIT);
        }

        emptyIv.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);

        swipeRefreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(this);

        // Reuse the existing pages when they were loaded recently enough
        long elapsedSinceLastUpdate = System.currentTimeMillis() - lastUpdatedTime;
        // Reloads when there is no adapter, the adapter is empty, or the last load is at least
        // CACHE_DURATION_MS old.
        if ((null == pagerAdapter) ||
            (pagerAdapter.getCount() <= 0) ||
            (elapsedSinceLastUpdate >= CACHE_DURATION_MS)) {
            loadBrands();
        } else {
            // Passing the existing fragments as candidates keeps the already created pages instead
            // of making new ones.
            updateBrandList(pagerAdapter.getTraitsItems(), pagerAdapter.getFragments());
            LogUtils.d(TAG, "Skip refreshing list as time passed since last updated time is " + elapsedSinceLastUpdate);
        }
    }

    @Override
    public void restoreFromSavedInstanceState(@Nullable Bundle savedInstanceState) {
        super.restoreFromSavedInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        // A restored list makes getBrandList emit it directly without a network call.
        brands = savedInstanceState.getParcelableArrayList(STATE_BRANDS);
    }

    @Override
    public void onResume() {
        super.onResume();
        selectTab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the cache forces getBrandList to fetch again rather than re-emit the old list.
        brands = null;
        loadBrands();
    }

    private void loadBrands() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        // The refresh indicator is stopped on both completion and error, so it never stays
        // spinning after the stream ends.
        swipeRefreshLayout.requestRefreshing();
        subscription = getBrandList()
                .flatMap(this::fetchTraitsItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<BrandTraitsItem>>() {
                    @Override
                    public void onCompleted() {
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefreshing();
                        // Fetch failures are turned into a null list by getBrandList, so this path
                        // handles errors raised later in the chain.
                        SnackbarUtils.makeError(coordinatorLayout, e.getMessage()).show();
                    }

                    @Override
                    public void onNext(List<BrandTraitsItem> traitsItems) {
                        showBrands(traitsItems);
                    }

                    void stopRefreshing() {
                        swipeRefreshLayout.stopRefreshing();
                    }

                    // Passing null candidates makes the new adapter create fresh page fragments
                    // for the new data.
                    public void showBrands(List<BrandTraitsItem> traitsItems) {
                        lastUpdatedTime = System.currentTimeMillis();
                        updateBrandList(traitsItems, null);
                    }

                });
    }

    private Observable fetchTraitsItems(List<Brand> brandList) {
        return BrandTraitsItem.getBrandTraitsItemList(brandList)
                .map(list -> appendAllStoreItem(brandList, list));
    }

    private List appendAllStoreItem(List<Brand> brandList, List<BrandTraitsItem> list) {
        LogUtils.d(TAG, "Receive BrandTraitsItem list size " + (list == null ? -1 : list.size()));
        if (list == null) {
            list = new ArrayList<>();
        }
        // The leading item is added even when the list is null or empty, so that item always
        // occupies position 0.
        list.add(0, BrandTraitsItem.newAllStoreBrandTraitsItem(getActivity(), brandList));
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a loaded list is saved; a null cache leaves the key absent, and restoring then
        // yields null.
        if (brands != null) {
            outState.putParcelableArrayList(STATE_BRANDS, brands);
        }
        super.onSaveInstanceState(outState);
    }

    Observable<List<Brand>> getBrandList() {
        LogUtils.d(TAG, "getBrandList");
        // Returns the cached list at once, whether it came from a previous fetch or from saved
        // state.
        if (brands != null) {
            return Observable.just(brands);
        }

        Address address = Session.getInstance().getCurrentAddress();
        Observable<List<Brand>> brandListObservable = (address != null) ? fetchBrandsForAddress(address) : fetchAllBrands();

        return brandListObservable
                .doOnNext(this::cacheBrands)
                .onErrorReturn(this::onBrandListError);
    }

    private void cacheBrands(List<Brand> brands) {
        // Copies into an ArrayList because putParcelableArrayList in onSaveInstanceState requires
        // that type.
        this.brands = new ArrayList<>();
        this.brands.addAll(brands);
    }

    private List<Brand> onBrandListError(Throwable error) {
        if (null != error) {
            LogUtils.d(TAG, error.getMessage());
        }
        return null;
    }

    private Observable<List<Brand>> fetchAllBrands() {
        return ApplicationEx.getInstance().getNetworkService().getBrandService().
                getAllBrandsByCountryObs(Session.getInstance().getCurrentCountryCode(), Session.getInstance().getCurrentServiceType());
    }

    @NonNull
    private Observable<List<Brand>> fetchBrandsForAddress(Address address) {
        return ApplicationEx.getInstance().getNetworkService().getBrandService().
                getBrandsObs(address, Session.getInstance().getCurrentServiceType());
    }

    public void updateBrandList(List<BrandTraitsItem> traitsItems, BrandListPagerFragment[] candidate) {
        // All work below touches views, so nothing is done when isSafe() returns false.
        if (!isSafe()) {
            return;
        }

        // The empty view shows for a null or empty list; the tabs are made visible regardless.
        emptyView.setVisibility((null == traitsItems || traitsItems.isEmpty()) ? View.VISIBLE : View.GONE);
        tabLayout.removeAllTabs();

        pagerAdapter = new BrandPagerAdapter(getChildFragmentManager(), traitsItems, candidate);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // setupWithViewPager rebuilds the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Removing the old listener first keeps exactly one analytics listener after repeated
        // rebuilds.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        // The base class still switches pages on tab selection; the overrides add analytics
        // tracking and scroll-to-top on reselection.
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if(!TextUtils.isEmpty(pagerAdapter.getPageTitle(tabLayout.getSelectedTabPosition()))) {
                    AnalyticsHandler.getInstance().trackScreenStoreDirectory(
                            Session.getInstance().getCurrentServiceType(),
                            Session.getInstance().getCurrentCountryCode(),
                            pagerAdapter.getPageTitle(tabLayout.getSelectedTabPosition()).toString());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                if (!isSafe() || pagerAdapter == null) {
                    return;
                }
                try {
                    // A page that was never created holds null in the array, and an index past its
                    // end throws; both cases are caught and only logged.
                    BrandListPagerFragment fragment = pagerAdapter.getFragments()[tab.getPosition()];
                    fragment.scrollListToTop();
                } catch (IndexOutOfBoundsException | NullPointerException exception) {
                    LogUtils.d(TAG, exception.getMessage());
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setVisibility(View.VISIBLE);
        // Tracks the first page's title once per rebuild; null or empty titles are not tracked.
        if(!TextUtils.isEmpty(pagerAdapter.getPageTitle(0))) {
            AnalyticsHandler.getInstance().trackScreenStoreDirectory(
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode(), pagerAdapter.getPageTitle(0).toString());
        }
        selectTab();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stores the selected page's traits in the arguments so a later view creation or selectTab
        // returns to this page.
        if (pagerAdapter != null && pagerAdapter.getTraitsItems().get(position) != null) {
            Bundle newArgs = getArguments();
            if (newArgs == null) {
                newArgs = new Bundle();
            }

            newArgs.putParcelable(KEY_TRAIT, pagerAdapter.getTraitsItems().get(position).getTraits());
            setArguments(newArgs);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Swipe-to-refresh is allowed only while the pager is idle, so horizontal swipes between
        // pages cannot start a refresh.
        swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    private void selectTab() {
        // With no saved traits the first tab is chosen.
        if (traits == null) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (null != tab) {
                tab.select();
            }
            return;
        }

        if (pagerAdapter != null) {
            int selectedIndex = 0;
            List<BrandTraitsItem> traitsItems = pagerAdapter.getTraitsItems();

            // Falls back to index 0 when no item has equal traits; for example, traits matching
            // the item at index 2 select tab 2.
            for (BrandTraitsItem brandTraitsItem : traitsItems) {
                if (traits.equals(brandTraitsItem.getTraits())) {
                    selectedIndex = traitsItems.indexOf(brandTraitsItem);
                    break;
                }
            }
            if (tabLayout.getTabAt(selectedIndex) != null) {
                tabLayout.getTabAt(selectedIndex).select();
            }
        }
    }

    /**
     * Creates page fragments lazily and caches them in an array indexed by position, which can be
     * handed to a later adapter for reuse.
     */
    class BrandPagerAdapter extends FragmentPagerAdapter {
        List<BrandTraitsItem> traitsItems;
        BrandListPagerFragment[] fragments;

        private final RecyclerView.RecycledViewPool recycledViewPool;

        public BrandPagerAdapter(FragmentManager fm, List<BrandTraitsItem> traitsItems, BrandListPagerFragment[] candidateFragments) {
            super(fm);
            // Without candidates the array has one empty slot per item; candidate arrays are used
            // exactly as given.
            this.fragments = (candidateFragments == null) ? new BrandListPagerFragment[traitsItems.size()] : candidateFragments;
            this.traitsItems = (traitsItems == null) ? new ArrayList<>() : traitsItems;
            // One pool is shared by every page created by this adapter so their lists can reuse
            // row views.
            recycledViewPool = new RecyclerView.RecycledViewPool();
        }

        public List<BrandTraitsItem> getTraitsItems() {
            return traitsItems;
        }

        public BrandListPagerFragment[] getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * Returns the cached fragment or creates one; a position past the end of the array is
         * caught and also leads to creation.
         */
        public BrandListPagerFragment getFragment(int position) {
            BrandListPagerFragment fragment = null;
            try {
                fragment = fragments[position];
            } catch (IndexOutOfBoundsException e) {
            }

            return (null == fragment) ? createFragment(position) : fragment;
        }

        private BrandListPagerFragment createFragment(int position) {
            BrandListPagerFragment fragment = BrandListPagerFragment.newInstance(traitsItems.get(position));
            fragment.setRecyclerViewPool(recycledViewPool);
            // Caching the new fragment lets later getItem calls and tab reselection find the same
            // instance.
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return traitsItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With no items there is no title, and the analytics calls skip tracking when the
            // title is null or empty.
            if (null == traitsItems || traitsItems.isEmpty()) {
                return null;
            }

            BrandTraitsItem item = traitsItems.get(position);
            return Brand.BrandTraits.getSafePageTitle(item.getTraits());
        }
    }
}
