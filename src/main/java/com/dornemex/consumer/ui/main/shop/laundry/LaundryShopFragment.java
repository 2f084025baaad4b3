/*
 * Shows a laundry brand's products as department tabs over a view pager, together with a banner,
 * pickup and delivery times and a loyalty spending bar. onViewCreated builds the presenter and
 * adapter at most once, then either asks the presenter to load or redraws the tabs from
 * departments the adapter already holds. The presenter answers through the LaundryShopView
 * methods, such as onFetchDepartmentList, setPickupTime and onCartDataUpdated, and is subscribed
 * in onStart and unsubscribed in onStop. The adapter reaches the presenter only through the
 * private listener field. Pull to refresh reloads through the presenter and asks the host activity
 * to refresh its habitat location.
 */
package com.dornemex.consumer.ui.main.shop.laundry;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.HabitatLocationController;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.ui.SearchActivity;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.main.HomeFragment;
import com.dornemex.consumer.ui.main.NestedCoordinatorLayout;
import com.dornemex.consumer.ui.main.shop.laundry.adapter.LaundryShopAdapter;
import com.dornemex.consumer.util.BlackList;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.IncrementalSpendingView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.Callback;
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class LaundryShopFragment extends HomeFragment implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener,
        IncrementalSpendingController.IncrementalSpendingView, LaundryShopView {

    /**
     * What the adapter calls to get page titles, the brand and product pages, and to report cart
     * tracking and errors, without holding the presenter itself.
     */
    public interface Listener {

        String getSafePageTitle(Department department);

        Brand getBrand();

        void getProductList(int page, String departmentId, Callback<ArrayList<Product>> callback);

        void trackProductAddToCart(Department department, String screenName, String listName, String sectionName, @NonNull Product product, int position);

        void trackProductRemoveFromCart(Department department, String screenName, String listName, String sectionName, @NonNull Product product, int position);

        void showSnackbarError(HBError hbError);
    }

    @BindView(R.id.product_list_view_pager)
    ViewPager viewPager;

    @BindView(R.id.department_list_tab)
    TabLayout tabLayout;

    @BindView(R.id.banner_imageview)
    ImageView bannerImageView;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.coordinator)
    NestedCoordinatorLayout coordinatorLayout;

    @BindView(R.id.empty_replacement_iv)
    ImageView emptyImageView;
    @BindView(R.id.empty_replacement_title)
    TextView emptyTitle;
    @BindView(R.id.empty_replacement_content)
    TextView emptyContent;

    @BindView(R.id.tv_pickup_time)
    TextView pickupTime;
    @BindView(R.id.tv_delivery_time)
    TextView deliveryTime;
    @BindView(R.id.incremental_spending_view)
    IncrementalSpendingView incrementalSpendingView;

    /**
     * Set only when the attached context implements it and cleared in onDetach, so onRefresh
     * checks it for null.
     */
    private HabitatLocationController.RefreshListener refreshListener;

    private LaundryShopAdapter adapter;
    private LaundryShopPresenter presenter;
    /**
     * Kept so the next showDepartments call can remove this listener before adding a new one,
     * leaving one listener on the tab layout.
     */
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;

    /**
     * These strings live in fields, which outlive the view, so restoreDepartmentTabs can show the
     * last times again after the view is rebuilt without a new load.
     */
    private String pickupTimeText;
    private String deliveryTimeText;

    public static LaundryShopFragment newInstance() {
        return new LaundryShopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_laundry_shop, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRefreshListener();
        populateEmptyView();
        // The presenter must exist before loadBannerImage, which reads its banner.
        initPresenter();
        loadBannerImage();
        registerPageListener();
        // The adapter must exist before restoreDepartmentTabs, which reads its count and
        // departments.
        initAdapter();
        setupSpendingListeners();
        restoreDepartmentTabs();
    }

    private void setupRefreshListener() {
        coordinatorLayout.enableDispatchScroll();
        // The fragment itself receives onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void setupToolbarView() {
        super.setupToolbarView();
        getToolbarView().hideToolbarSearchActionIcon();
    }

    private void populateEmptyView() {
        emptyImageView.setImageResource(R.drawable.illustration_error);
        emptyTitle.setText(R.string.msg_empty_list_title);
        emptyContent.setText(R.string.pull_to_refresh);
    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(this);
    }

    private void loadBannerImage() {
        // On this device the banner is hidden and no image load is started.
        if (BlackList.isAsusZenfone2()) {
            bannerImageView.setVisibility(View.GONE);
        } else {
            ImageHandlerV2.getInstance()
                    .with(getActivity())
                    .loadBannerImage(ServiceType.LAUNDRY, presenter.getBanner().getImageFileName(), presenter.getBannerLocale(), R.drawable.ic_curated_banner_empty)
                    .into(bannerImageView);
        }
    }

    private void initPresenter() {
        // The presenter is built only once, and only when Session and the network service exist;
        // otherwise it stays null, which is why onStart, onStop, onRefresh and the click handlers
        // check it.
        if (presenter == null && Session.getInstance() != null && ApplicationEx.getInstance().getNetworkService() != null) {
            NetworkService networkService = ApplicationEx.getInstance().getNetworkService();
            presenter = new LaundryShopPresenter(
                    this,
                    Session.getInstance(),
                    CartManager.getInstance(),
                    networkService.getBrandService(),
                    networkService.getDepartmentService(),
                    networkService.getTimeSlotService(),
                    networkService.getProductService(),

                    new IncrementalSpendingController(this,
                            getSession(),
                            cartManager,
                            Repository.getInstance(),
                            new LoyaltyRewardServiceImpl(networkService, getSession())
                    ),
                    AnalyticsHandler.getInstance()
            );
        }
    }

    private void initAdapter() {
        if (adapter == null) {
            // listener is set by a field initializer, so it already exists here; its methods read
            // presenter only when the adapter calls them.
            adapter = new LaundryShopAdapter(listener, cartManager);
        }
    }

    private void setupSpendingListeners() {
        // The view's listeners expect a kotlin Unit result, so the helpers below return null for
        // it.
        incrementalSpendingView.setMultiplierListener((previousMultiplier, nextPercentage) -> showCloseToMultiplierNotification(previousMultiplier, nextPercentage));
        incrementalSpendingView.setUnlockRewardListener(value -> showUnlockNotification(value));
    }

    private Unit showCloseToMultiplierNotification(Double previousMultiplier, Double nextPercentage) {
        // Shown only while isSafe holds, since a callback may arrive when the fragment cannot show
        // a notification.
        if (isSafe())
            NotificationBarUtils.showLoyaltyRewardCloseToMutiplierNotification(getContext(), nextPercentage, previousMultiplier);
        return null;
    }

    private Unit showUnlockNotification(Boolean value) {
        if (isSafe())
            NotificationBarUtils.showLoyaltyUnlockNotification(value);
        return null;
    }

    private void restoreDepartmentTabs() {
        // With an empty adapter (first view) or a timed-out cache the presenter loads afresh;
        // otherwise the kept times and departments are redrawn, passing false to initData where
        // onFetchDepartmentList passes true.
        if (adapter.getCount() == 0 || presenter.isCacheTimeOut()) {
            presenter.subscribe();
        } else {
            // reuse the times and departments kept from the previous load
            if (pickupTimeText != null)
                pickupTime.setText(pickupTimeText);
            if (deliveryTimeText != null)
                deliveryTime.setText(deliveryTimeText);

            showDepartments(adapter.getDepartmentList(), false);
        }
    }

    private void trackSelectedDepartment() {
        // Tracks only once a department is selected and the presenter and its brand exist, since
        // tab callbacks can fire before the first load finishes.
        if (adapter.getSelectedDepartment() != null && presenter != null && presenter.getBrand() != null) {
            presenter.trackScreenProductList(adapter.getSelectedDepartment());
        }
    }

    @Override
    public void onAttach(@Nullable Context context) {
        super.onAttach(context);
        if (context instanceof HabitatLocationController.RefreshListener) {
            refreshListener = (HabitatLocationController.RefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.subscribe();
        }
    }

    @Override
    public void onStop() {
        // Unsubscribes before super.onStop, pairing with the subscribe in onStart.
        if (presenter != null) {
            presenter.unsubscribe();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // Reload goes through presenter.loadData, and the host is then told to refresh its
            // habitat location when it listens.
            presenter.loadData();
        }
        if (refreshListener != null) {
            refreshListener.refreshHabitatLocation();
        }
    }

    private void showDepartments(List<Department> departmentList, boolean trackCurrentScreen) {
        // Skipped when isSafe is false, so a late result does not touch views that may be gone.
        if (!isSafe()) return;
        // Old tabs are cleared before setupWithViewPager rebuilds them from the adapter's page
        // titles.
        tabLayout.removeAllTabs();
        adapter.initData(departmentList, trackCurrentScreen);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);

        // Icons are loaded after the tabs exist because each icon is placed by tab index.
        loadDepartmentIcons();
        trackSelectedDepartment();

        // The tab listener from an earlier call is removed before a new one is added.
        if (tabSelectedListener != null) tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        // ViewPagerOnTabSelectedListener already moves the pager to the chosen tab; the override
        // also records the selected department and tracks it.
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                adapter.setSelectedDepartment(tab.getPosition());

                trackSelectedDepartment();

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                if (!isSafe() || adapter == null) return;
                // Reselecting a tab scrolls that page's list to the top; a page not created yet,
                // or an index past the array, is caught and only logged.
                try {
                    adapter.getProductListViewPages()[tab.getPosition()].scrollListToTop();
                } catch (IndexOutOfBoundsException | NullPointerException ex) {
                    LogUtils.d(TAG, ex.getMessage());
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void loadDepartmentIcons() {
        if (adapter == null) return;

        // Each department's icon loads asynchronously and is set on the tab at the same index when
        // it arrives.
        for (int index = 0; index < adapter.getCount(); index++) {
            final Department department = adapter.getDepartment(index);
            final int finalIndex = index;
            ImageHandlerV2.getInstance().with(getContext()).load(department.getImageUrl()).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    setTabIcon((Drawable) resource, transition);
                }

                public void setTabIcon(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    TabLayout.Tab tab = tabLayout.getTabAt(finalIndex);
                    // The tab may no longer exist if the tabs were rebuilt with fewer entries
                    // before the image arrived.
                    if (tab != null) tab.setIcon(resource);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull to refresh is off while the pager is being dragged or settling, so a horizontal
        // swipe does not start a refresh.
        swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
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
    public void onFetchDepartmentList(List<Department> departmentList) {
        showDepartments(departmentList, true);
    }

    @OnClick(R.id.search_view)
    public void onClickSearch() {
        // Search needs a presenter with a loaded brand and a fragment in a safe state.
        if (presenter == null || presenter.getBrand() == null || !isSafe()) return;
        presenter.onSearch();
    }

    @Override
    public void launchSearchActivity(Brand brand) {
        startActivity(SearchActivity.createIntent(getContext(), brand));
    }

    @Override
    public void onCartDataUpdated(CartData cartData) {
        // Cart updates can arrive before initAdapter has run.
        if (adapter == null) return;
        adapter.refreshProductListView(cartData);
    }

    @Override
    public void showInvalidProductDialog() {
        if (!isSafe()) return;
        DialogUtils.showInvalidProductDialog(getContext(), R.string.invalid_product);
    }

    @Override
    public void setDeliveryTime(NextAvailableTimeslot nextAvailableTimeslot) {
        // A null timeslot leaves the previous text and cached string as they were.
        if (nextAvailableTimeslot != null) {
            deliveryTimeText = DateUtils.formatDeliveryTime(getContext(), nextAvailableTimeslot.getTimeslot());
            deliveryTime.setText(deliveryTimeText);
        }
    }

    @Override
    public void setPickupTime(NextAvailableTimeslot nextAvailableTimeslot) {
        // A null timeslot leaves the previous text and cached string as they were.
        if (nextAvailableTimeslot != null) {
            pickupTimeText = DateUtils.formatDeliveryTime(getContext(), nextAvailableTimeslot.getTimeslot());
            pickupTime.setText(pickupTimeText);
        }
    }

    @Override
    public void showSnackbarError(@StringRes int errorMessage) {
        SnackbarUtils.makeError(coordinatorLayout, errorMessage).show();
    }

    @Override
    public void showSnackbarError(HBError hbError) {
        SnackbarUtils.makeError(coordinatorLayout, hbError).show();
    }

    @Override
    public void onFetchLoyaltyData(LoyaltySpending spending) {
        incrementalSpendingView.updateProgress(spending);
    }

    @Override
    public void onLoyaltyDataEnable(boolean enable) {
        incrementalSpendingView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Every method forwards to presenter, so the adapter must not call these before initPresenter
     * has built it.
     */
    private final Listener listener = new Listener() {

        @Override
        public String getSafePageTitle(Department department) {
            return presenter.getSafePageTitle(department);
        }

        @Override
        public Brand getBrand() {
            return presenter.getBrand();
        }

        @Override
        public void getProductList(int page, String departmentId, Callback<ArrayList<Product>> callback) {
            presenter.getProductList(page, departmentId, callback);
        }

        @Override
        public void trackProductAddToCart(Department department, String screenName, String listName, String sectionName, @NonNull Product product, int position) {
            presenter.trackProductAddToCart(department, listName, sectionName, product, position);
        }

        @Override
        public void trackProductRemoveFromCart(Department department, String screenName, String listName, String sectionName, @NonNull Product product, int position) {
            presenter.trackProductRemoveFromCart(department, screenName, listName, sectionName, product, position);
        }

        @Override
        public void showSnackbarError(HBError hbError) {
            LaundryShopFragment.this.showSnackbarError(hbError);
        }
    };
}
