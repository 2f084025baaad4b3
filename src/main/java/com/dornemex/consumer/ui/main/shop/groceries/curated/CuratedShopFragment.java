/*
 * Shows a grocery store's curated landing page: a collapsing brand header, department and sort
 * filter panels, and a RecyclerView of department sections with banners inserted in front of them.
 * The fragment acts as the view for CuratedShopPresenter, which it creates in its constructor.
 * refresh() asks the presenter to load data, and results come back through onQueryBrandSuccess
 * into populateItems, which builds the list on the first load and appends to it afterwards. Brand,
 * address and selected sort live in the presenter and are read back for saving state, status-bar
 * colour, analytics and navigation. Cart, loyalty and session changes arrive through callbacks
 * that update single rows or trigger a full reload.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.controller.ShimmerLoadingController;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.TooltipUtils;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedShopAdapter;
import com.dornemex.consumer.ui.search.groceries.GroceriesStoreSearchFragment;
import com.dornemex.consumer.util.SortFilterUtils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.BrandHeaderView;
import com.dornemex.consumer.view.DepartmentFilterView;
import com.dornemex.consumer.view.HBTooltipsBuilder;
import com.dornemex.consumer.view.IncrementalSpendingView;
import com.dornemex.consumer.view.ProductListFilterView;
import com.dornemex.consumer.view.SortFilterView;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.Iterator;
import java.util.List;

public class CuratedShopFragment extends BaseFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, IncrementalSpendingController.IncrementalSpendingView,
        GroceryShopTabFragment.InnerFragment, CuratedShopView, CuratedShopAdapter.Listener {
    /**
     * Log tag used by refresh, onBrandUnavailable and onQueryBrandSuccess.
     */
    private final static String TAG = "CuratedShopFragment";
    @BindView(R.id.brand_header)
    BrandHeaderView brandHeaderView;
    @BindView(R.id.curated_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.grocery_search)
    EditText grocerySearchView;
    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout advanceSwipeRefreshLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    /**
     * Starts true so the header opens expanded; the app bar offset listener keeps it current, and
     * it decides the initial toolbar title alpha.
     */
    private boolean appBarExpanded = true;
    /**
     * Cached on the first offset callback and never recomputed; it is the divisor that maps scroll
     * distance to title alpha.
     */
    private int toolbarScrollRange;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.shimmer_product_loader)
    ShimmerFrameLayout shimmerLoadingView;
    @BindView(R.id.fake_loading_container)
    View fakeLoadingContainer;
    @BindView(R.id.product_filter)
    ProductListFilterView productFilterView;
    @BindView(R.id.department_list)
    DepartmentFilterView departmentFilterView;
    @BindView(R.id.sort_list)
    SortFilterView sortFilterView;
    @BindView(R.id.empty_replacement)
    View emptyView;
    @BindView(R.id.onboarding_container)
    View onBoardingView;
    /**
     * Non-null only while the first-visit search tooltip is on screen; dismissTooltip closes it
     * and clears the reference.
     */
    private HBTooltipsBuilder.TooltipsView tooltipsView;
    private AppSession appSession;
    protected CuratedShopPresenter presenter;
    private ShimmerLoadingController shimmerLoadingController;
    /**
     * Read by addBeeCoinItem and onCartDataChanged and set by onLoyaltyDataEnable; while true the
     * bee-coin row sits at adapter position 0.
     */
    protected boolean isLoyaltySpendingEnable = true;
    /**
     * Created in a field initializer, so it already exists when the constructor body calls
     * initPresenter; the fragment itself receives the adapter's cart callbacks.
     */
    protected final CuratedShopAdapter adapter = new CuratedShopAdapter(this);

    /**
     * Handed to the presenter in initPresenter; it is separate from the per-brand TrackingData
     * that trackStorePageView builds.
     */
    protected TrackingData trackingData = new TrackingData.TrackingDataBuilder()
            .setPreviousView("Grocery Service Main View")
            .setCurrentView("Store Page")
            .build();

    private final ProductListFilterView.Listener productFilterListener = new ProductListFilterView.Listener() {
        @Override
        public void onCategoryFilterClick() {
            // NOT USED
        }

        @Override
        public void onDepartmentFilterClick() {
            sortFilterView.hide();
            // Captured before toggling so the event is tracked only when the panel goes from
            // hidden to shown, not when it is closed.
            final boolean isDisplayedUponClick = departmentFilterView.isDisplayed();
            final Brand brand = getPresenter().getBrand();
            if (departmentFilterView.toggleDisplay() && !isDisplayedUponClick) {
                if (brand != null) {
                    AnalyticsHandler.getInstance().trackScreenDepartmentFilter(brand.getName());
                }
            }
        }

        @Override
        public void onSortFilterClick() {
            departmentFilterView.hide();
            final boolean isDisplayedUponClick = sortFilterView.isDisplayed();
            // Same open-only check as for departments; it also needs both a brand and a selected
            // department, and otherwise returns without tracking.
            if (sortFilterView.toggleDisplay() && !isDisplayedUponClick) {
                final Brand brand = getPresenter().getBrand();
                if (brand == null) {
                    return;
                }

                final Department selectedDepartment = departmentFilterView.getSelectedDepartment();
                if (selectedDepartment == null) {
                    return;
                }
                AnalyticsHandler.getInstance().trackSortOptions(SortFilterUtils.getSortOptionAnalyticsValue(
                        sortFilterView.getSelectedSort().getParam()), brand.getStoreId(), brand.getId(), selectedDepartment.getId());
            }
        }
    };

    public CuratedShopFragment() {
        // Field initializers run before this body, so trackingData and adapter are ready; a
        // subclass overriding initPresenter would see its own fields still unset at this point.
        initPresenter();
    }

    public static CuratedShopFragment newInstance() {
        return new CuratedShopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curated_shop, container, false);
    }

    protected void initPresenter() {
        // Wires the presenter to this fragment as its view, plus the brand, department and product
        // services, the cart, repository and session singletons, and an
        // IncrementalSpendingController that reports loyalty progress back to this fragment.
        presenter = new CuratedShopPresenter(
                this,
                CartManager.getInstance(),
                ApplicationEx.getInstance().getNetworkService().getBrandService(),
                ApplicationEx.getInstance().getNetworkService().getDepartmentService(),
                ApplicationEx.getInstance().getNetworkService().getProductService(),
                Repository.getInstance(),
                Session.getInstance(),
                new IncrementalSpendingController(this, getSession(), cartManager, Repository.getInstance(),
                        new LoyaltyRewardServiceImpl(ApplicationEx.getInstance().getNetworkService(), getSession())),
                trackingData);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every @BindView field used below is null until this
        // call.
        ButterKnife.bind(this, view);
        // Must be set before setupStoreSearchTooltip, which reads the tooltip flag from it.
        appSession = AppSession.INSTANCE;

        setSearchHint();

        getToolbarView().reset();
        getToolbarView().setBackgroundColor(Color.TRANSPARENT);
        getToolbarView().showUpButtonLight();
        // The header starts expanded, so the light search action is shown in the toolbar and the
        // title is kept invisible until the header collapses.
        updateToolbarSearchIcon(true);
        getToolbarView().setToolbarTitleTextColor(Color.WHITE);

        getToolbarView().show();
        getToolbarView().setToolbarTitleTextAlpha(0f);

        grocerySearchView.setOnClickListener(this);
        advanceSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager mCurrentLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mCurrentLayoutManager);
        recyclerView.setAdapter(adapter);

        setupStoreSearchTooltip();
        setupAppBarListener();
        setupFilterListeners();

        // Applies the same alpha rule as the offset listener for the current expanded state: 0
        // when expanded, 1 when collapsed.
        getToolbarView().setToolbarTitleTextAlpha(appBarExpanded ? 0f : 1.0f);

        productFilterView.hideCategory();
        sortFilterView.setSorts(getPresenter().getSelectedSort(), false);
        updateDepartmentFilter();
        brandHeaderView.enableBrandInfo();

        // Draws the header from whatever brand the presenter already holds, for example one
        // restored from saved state.
        updateBrandInfo(getPresenter().getBrand());

        // The controller is created last; showLoadingView, dismissLoadingView and resetAdapter all
        // use it, so calling them before this point would throw a NullPointerException. Its two
        // callbacks start and stop the pull-to-refresh spinner.
        shimmerLoadingController = new ShimmerLoadingController(recyclerView, shimmerLoadingView,
                fakeLoadingContainer, () -> {
            advanceSwipeRefreshLayout.requestRefreshing();
            return null;
        }, () -> {
            advanceSwipeRefreshLayout.stopRefreshing();
            return null;
        });

    }

    private void setSearchHint() {
        grocerySearchView.setHint(R.string.store_landing_hint);
    }

    @Override
    public void restoreFromSavedInstanceState(@Nullable Bundle savedInstanceState) {
        super.restoreFromSavedInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Keys must match the ones written in onSaveInstanceState; a null bundle leaves the
        // presenter's brand and address untouched.
        setBrand((Brand) savedInstanceState.getParcelable("state_brand"));
        setAddress((Address) savedInstanceState.getParcelable("state_address"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Brand and address are Parcelables held by the presenter, saved so the store page can be
        // rebuilt after process recreation.
        outState.putParcelable("state_brand", getPresenter().getBrand());
        outState.putParcelable("state_address", getPresenter().getAddress());
        super.onSaveInstanceState(outState);
    }

    protected CuratedShopPresenter getPresenter() {
        return presenter;
    }

    private void setupStoreSearchTooltip() {
        // First visit: shows the tooltip and marks it as shown at once, and the onboarding overlay
        // waits until the tooltip is tapped. Later visits go straight to the onboarding check.
        if (!appSession.getHasStoreSearchTooltipDisplayed()) {
            tooltipsView = TooltipUtils.createBeeToolTipsView(grocerySearchView,
                    getString(R.string.groceries_store_search_tip), this::onStoreSearchTooltipClick);
            appSession.setHasStoreSearchTooltipDisplayed(true);
        } else {
            showOnBoardingIfNeeded();
        }
    }

    private void onStoreSearchTooltipClick(View view) {
        dismissTooltip();
        showOnBoardingIfNeeded();
    }

    private void dismissTooltip() {
        if (tooltipsView != null) {
            tooltipsView.close();
            tooltipsView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the tooltip on pause means it does not come back, because the shown flag was
        // already stored when it was created.
        dismissTooltip();
    }

    private void setupFilterListeners() {
        productFilterView.setListener(productFilterListener);
        // Both panels get a reference to the shared filter bar, and their selections are routed to
        // onDepartmentSelected and onSortSelected.
        departmentFilterView.setProductListFilterView(productFilterView);
        departmentFilterView.setListener(department -> onDepartmentSelected(department));
        sortFilterView.setProductListFilterView(productFilterView);
        sortFilterView.setListener(sort -> onSortSelected(sort));
    }

    private void onDepartmentSelected(final Department department) {
        departmentFilterView.hide(true);
        // The virtual home department stands for this curated page itself, so picking it only
        // closes the panel; any other department opens that department's product list in
        // MainActivity with the current sort.
        if (department.isVirtualHomeDepartment()) {
            return;
        }
        switchToShopFragment(getPresenter().getBrand(), department, getPresenter().getSelectedSort());
    }

    private void onSortSelected(final Sort sort) {
        // Clearing first makes refresh see an empty adapter, so it re-adds the virtual home
        // department and populateItems rebuilds the banners for the newly sorted list.
        resetAdapter();
        getPresenter().setSelectedSort(sort);
        sortFilterView.setSorts(getPresenter().getSelectedSort(), false);
        sortFilterView.hide(true);
        refresh();
    }

    protected void switchToShopFragment(Brand brand, Department department, Sort sort) {
        // Navigation is skipped when brand or department is missing, when isSafe() fails, or when
        // the host is not a MainActivity.
        if (brand == null || department == null || !isSafe()) {
            return;
        }
        if (getContext() != null && getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).switchToDepartment(brand, department, sort);
        }
    }

    @Override
    public boolean onBack() {
        // Back closes an open filter panel and returns true to consume the press; with no panel
        // open it returns false so the host handles it.
        if (departmentFilterView != null && departmentFilterView.isDisplayed()) {
            departmentFilterView.hide();
            return true;
        }

        if (sortFilterView != null && sortFilterView.isDisplayed()) {
            sortFilterView.hide();
            return true;
        }
        return false;
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset));
        appBarLayout.setExpanded(appBarExpanded);
    }

    private void onAppBarOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and negative values while collapsing.
        appBarExpanded = verticalOffset == 0;
        if (toolbarScrollRange == 0) {
            toolbarScrollRange = appBarLayout.getTotalScrollRange();
        }
        if (isSafe()) {
            float currentOffset = Math.abs(verticalOffset);
            // Example: a scroll range of 300 and an offset of -150 give alpha 0.5; at -300 or
            // beyond, alpha is capped at 1.
            float alpha = Math.min(currentOffset / toolbarScrollRange, 1.0f);
            getToolbarView().setToolbarTitleTextAlpha(alpha);

            float offset = currentOffset - toolbarScrollRange;
            // The offset equals zero only when the header is fully expanded or fully collapsed,
            // and only in those positions is the toolbar search icon shown.
            updateToolbarSearchIcon(offset == 0);
        }
    }

    private void updateToolbarSearchIcon(boolean updateIcon) {
        if (updateIcon) {
            getToolbarView().showToolbarSearchActionIconLight(this);
        } else {
            getToolbarView().hideToolbarSearchActionIcon();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps on both the search field and the toolbar search icon, since each registers
        // this fragment as its listener; both open store search.
        if (!isSafe()) {
            return;
        }

        Brand brand = presenter.getBrand();
        // Store search needs a brand with a store id; without one the tap does nothing.
        if (brand == null || brand.getStoreId() == null) {
            return;
        }
        switchFragment(GroceriesStoreSearchFragment.newInstance(brand, presenter.getTrends(), presenter.getDeliveryOption()), 0);
    }

    public void setBrand(Brand brand) {
        // The presenter is updated even when the fragment is not attached; only the status-bar
        // colour change waits for a safe state and a non-null brand.
        getPresenter().setBrand(brand);
        if (!isSafe() || getPresenter().getBrand() == null) {
            return;
        }
        updateStatusBarColor();
    }

    private void updateStatusBarColor() {
        Integer statusBarColor = getStatusBarColor();
        if (statusBarColor != null) {
            UIUtils.setStatusBarColor(getActivity(), statusBarColor);
        }
    }

    @Nullable
    @Override
    public Integer getStatusBarColor() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        int statusBarColor;
        if (getPresenter().getBrand() == null) {
            statusBarColor = ContextCompat.getColor(activity, R.color.hb_yellow);
        } else {
            // A brand colour of pure white is replaced with the app yellow, and either colour is
            // passed through getDarkerColor with a factor of 0.9 before being returned.
            statusBarColor = UIUtils.parseHexColor(getPresenter().getBrand().getBrandColor());
            if (statusBarColor == Color.WHITE) {
                statusBarColor = ContextCompat.getColor(activity, R.color.hb_yellow);
            }
        }
        return UIUtils.getDarkerColor(statusBarColor, 0.9F);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    private void resetAdapter() {
        // Clearing the data means the next refresh starts from an empty adapter and takes the
        // full-rebuild path.
        shimmerLoadingController.onDataCleared();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Does nothing until a brand is set, so setBrand or updateBrandInfo must run before data
        // can load.
        if (!isSafe() || getPresenter().getBrand() == null) {
            return;
        }
        showLoadingView();
        LogUtils.d(TAG, "refresh brand= " + getPresenter().getBrand().getId() + " address= " + getPresenter().getAddress());

        // Only on a fresh load does the presenter get the synthetic Home department, named from
        // R.string.home, and the filter panel is redrawn to include it.
        if (adapter.getItemCount() == 0) {
            presenter.addAndSetVirtualHomeDepartment(getString(R.string.home));
            updateDepartmentFilter();
        }
        getPresenter().loadData();
    }

    private void populateItems(List<CuratedShopAdapter.Item> items) {
        // An empty adapter means a first page: banners are added and the list replaced. Otherwise
        // the new items are appended at the current end, and positionStart is that old count.
        int positionStart = 0;
        if (adapter.getItemCount() == 0) {
            // Order matters: the store banner is placed relative to the department items, and each
            // later banner is inserted at index 0. The result is bee coins, commodity,
            // member-only, then the departments with the store banner among them.
            addStoreBanner(items);
            addMemberOnlyBanner(items);
            addCommodityBanner(items);
            addBeeCoinItem(items);
            adapter.setItems(items);
            dismissLoadingView();
        } else {
            positionStart = adapter.getItemCount();
            adapter.addItems(items);
        }
        adapter.notifyItemRangeInserted(positionStart, items.size());
    }

    private void addStoreBanner(List<CuratedShopAdapter.Item> items) {
        // Skipped when the brand has no about text; otherwise it requires a non-empty list whose
        // first item is a DepartmentItem, or the cast below throws.
        if (TextUtils.isEmpty(getPresenter().getBrand().getAbout())) {
            return;
        }
        int indexToAddStoreBannerItem = 0;
        CuratedShopAdapter.Item.DepartmentItem item = (CuratedShopAdapter.Item.DepartmentItem) items.get(indexToAddStoreBannerItem);
        // Skips past leading virtual departments. Example: [virtual, real, …] gives index 1;
        // [virtual, virtual, …] gives index 2; and [real, virtual, …] also gives 2 because of the
        // second check.
        if (item.getDepartment().isVirtual()) {
            indexToAddStoreBannerItem++;
        }
        CuratedShopAdapter.Item secondItem = items.size() > 1 ? items.get(1) : null;
        if (secondItem instanceof CuratedShopAdapter.Item.DepartmentItem
                && ((CuratedShopAdapter.Item.DepartmentItem) secondItem).getDepartment().isVirtual()) {
            indexToAddStoreBannerItem = 2;
        }

        // Prefers the brand on the first department item when it has about text, falling back to
        // the presenter's brand.
        Brand brand = item.getBrand() != null && !TextUtils.isEmpty(item.getBrand().getAbout())
                ? item.getBrand() : getPresenter().getBrand();

        items.add(indexToAddStoreBannerItem, new CuratedShopAdapter.Item.StoreBannerItem(brand));
    }

    private void addMemberOnlyBanner(List<CuratedShopAdapter.Item> items) {
        final Brand brand = getPresenter().getBrand();
        // Added only for brands whose membership program runs in MEMBER_ONLY mode; the banner
        // carries the user's current status for that program.
        if (brand == null || brand.getMembershipProgram() == null
                || brand.getMembershipProgram().getProgramMode() != MembershipProgram.ProgramMode.MEMBER_ONLY) {
            return;
        }
        int memberOnlyStatus = MembershipManager.getInstance().getMembershipStatus(brand.getId(),
                MembershipProgram.ProgramMode.MEMBER_ONLY);
        items.add(0, new CuratedShopAdapter.Item.MemberOnlyBannerItem(brand, memberOnlyStatus));
    }

    private void addCommodityBanner(List<CuratedShopAdapter.Item> items) {
        Brand brand = getPresenter().getBrand();
        if (brand == null || !brand.isCommodityStore()) {
            return;
        }
        // The banner captures login and membership state at build time; refreshBannerItems updates
        // it on resume.
        items.add(0, new CuratedShopAdapter.Item.CommodityStoreBannerItem(getSession().isLoggedIn(), getSession().isDornemexMember()));
    }

    private void addBeeCoinItem(List<CuratedShopAdapter.Item> items) {
        // When loyalty spending is disabled, neither the bee-coin row nor its notification
        // listeners are set up.
        if (!isLoyaltySpendingEnable) {
            return;
        }
        items.add(0, new CuratedShopAdapter.Item.BeeCoinItem(getPresenter().getLoyaltySpending()));
        // Notifications are shown only while isSafe() holds. The callbacks return null because
        // their type expects a value.
        adapter.setOnMultiplierListener((multiplier, spending) -> {
            if (isSafe()) {
                NotificationBarUtils.showLoyaltyRewardCloseToMutiplierNotification(getContext(), spending, multiplier);
            }
            return null;
        });
        adapter.setUnLockRewardListener(unlocked -> {
            if (isSafe()) {
                NotificationBarUtils.showLoyaltyUnlockNotification(unlocked);
            }
            return null;
        });
    }

    private void removeBeeCoinItem() {
        Iterator<CuratedShopAdapter.Item> iterator = adapter.getItems().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == CuratedShopAdapter.Item.TYPE_BEE_COINS) {
                iterator.remove();
                // Position 0 is used because populateItems always inserts the bee-coin row at
                // index 0, after the other banners.
                adapter.notifyItemRemoved(0);
                break;
            }
        }
    }

    private void showInvalidProductDialog() {
        if (!isSafe()) {
            return;
        }
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setMessage(R.string.invalid_product);
        builder.setPositiveButton(R.string.ok_got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).consumePageLeave();
                }
            }
        });
        // Not cancelable, so the user has to press the button, which calls consumePageLeave on the
        // host, assumed to be a MainActivity.
        builder.setCancelable(false);
        builder.show();
    }

    public void setAddress(Address address) {
        getPresenter().setAddress(address);
    }

    private void trackStorePageView() {
        Brand brand = getPresenter().getBrand();
        if (brand == null) {
            return;
        }
        // A local TrackingData that hides the field, with a brand attached and a different
        // previous view, used only for the store-page event.
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Store Page")
                .setBrand(brand)
                .setPreviousView("Curated Homepage")
                .setCurrentView("Store Page")
                .build();
        AnalyticsHandler.getInstance().trackStorePage(trackingData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is subscribed here in onStart and unsubscribed in onDestroy.
        getPresenter().subscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarColor();
        // Picks up login or membership changes made while the page was hidden.
        refreshBannerItems();
    }

    @Override
    public void onDestroy() {
        getPresenter().unsubscribe();
        super.onDestroy();
    }

    @Override
    public void updateBrandInfo(Brand brand) {
        if (!isSafe() || brand == null) {
            return;
        }
        if (!TextUtils.isEmpty(brand.getName())) {
            // The page view is tracked only for brands with a non-empty name, and each call to
            // this method can track it again.
            trackStorePageView();
        }
        setBrand(brand);
        // The collapsed toolbar scrim uses the brand colour, with the app yellow as the fallback
        // passed to parseHexColor.
        collapsingToolbar.setContentScrimColor(UIUtils.parseHexColor(getContext(), brand.getBrandColor(), R.color.hb_yellow));
        brandHeaderView.setBrand(brand);
        brandHeaderView.setBrandImage(ApplicationEx.getInstance().getNetworkService().getConnectionDetail()
                .getStoreBannerImageUrl(brand.getSlug()));
        getPresenter().updateBrandHeaderInfo();
        getToolbarView().setToolbarTitle(brand.getName());
    }

    @Override
    public void onBrandUnavailable() {
        LogUtils.e(TAG, "Brand not available");
        // Stops the loading shimmer before showing the blocking dialog, whose button leaves the
        // page.
        dismissLoadingView();
        showInvalidProductDialog();
    }

    @Override
    public void setBrandHeaderInfo(String info) {
        brandHeaderView.setInfo(info);
    }

    @Override
    public void onFetchLoyaltyData(LoyaltySpending spending) {
        // Updates the adapter's data first, then pushes the progress straight into the bee-coin
        // row's view if that row is laid out; if its holder is not on screen, nothing more is done
        // here.
        adapter.updateBeeCoinsProgress(spending);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItem(i).getType();
            if (CuratedShopAdapter.Item.TYPE_BEE_COINS != type) {
                continue;
            }
            final RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh == null) {
                return;
            }
            View incrementalSpendingContainer = vh.itemView;
            IncrementalSpendingView bancIncrementalSpendingView = incrementalSpendingContainer.findViewById(R.id.incremental_spending_view);
            if (bancIncrementalSpendingView != null) {
                bancIncrementalSpendingView.updateProgress(spending);
            }
            break;
        }
    }

    @Override
    public void onLoyaltyDataEnable(boolean enable) {
        // Stored so later list rebuilds and cart updates respect it; disabling also removes an
        // existing bee-coin row at once.
        isLoyaltySpendingEnable = enable;
        if (!isLoyaltySpendingEnable) {
            removeBeeCoinItem();
        }
    }

    private void showOnBoardingIfNeeded() {
        // Shown at most once per session store key, and only in the groceries context; the flag is
        // set before the overlay becomes visible.
        if (isSafe() && !Session.getInstance().hasShownOnBoarding("ONBOARDING_CURATED_STORE") && Session.getInstance().isGroceries()) {
            Session.getInstance().setShownOnBoarding("ONBOARDING_CURATED_STORE", true);
            onBoardingView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.on_boarding_done)
    public void onBoardingClick() {
        onBoardingView.setVisibility(View.GONE);
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        if (!isSafe() || cartData == null) {
            return;
        }
        // An empty list triggers a full reload. Otherwise rows are rebound starting after the
        // bee-coin row, if it exists, so product quantities reflect the new cart.
        if (adapter.getItemCount() <= 0) {
            refresh();
        } else {
            int startPosition = isLoyaltySpendingEnable ? 1 : 0;
            adapter.notifyItemRangeChanged(startPosition, adapter.getItemCount());
        }
    }

    @Override
    public void showNetworkError(Throwable e) {
        if (!isSafe()) {
            return;
        }
        DialogUtils.showNetworkErrorDialog(getContext(), e);
    }

    @Override
    public String getDepartmentName() {
        // Same label as the virtual Home department that refresh adds.
        return getString(R.string.home);
    }

    @Override
    public void onAddOrIncreaseItem(Product product, int position, int delta) {
        // Cart changes from adapter rows go to the presenter, along with the product, its row
        // position and the quantity delta.
        this.presenter.onAddOrIncreaseItem(product, position, delta);
    }

    @Override
    public void onRemoveOrDecreaseItem(Product product, int position, int delta) {
        this.presenter.onRemoveOrDecreaseItem(product, position, delta);
    }

    @Override
    public void showLoadingView() {
        shimmerLoadingController.onLoadingData();
    }

    @Override
    public void dismissLoadingView() {
        shimmerLoadingController.onDataReady();
    }

    @Override
    public void onQueryBrandCompleted() {
        // The empty placeholder is shown only when the query finished with nothing in the list.
        emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onQueryBrandError(Throwable e) {
        emptyView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        dismissLoadingView();
    }

    @Override
    public void onQueryBrandSuccess(List<CuratedShopAdapter.Item> items) {
        // A null result is logged and ignored, which leaves the loading state as it was.
        if (items == null) {
            LogUtils.e(TAG, "CuratedShopAdapter items is null");
            return;
        }
        LogUtils.d(TAG, "Existing item count=" + adapter.getItemCount() + " new items=" + items.size());
        populateItems(items);
        dismissLoadingView();
    }

    @Override
    public void onViewMoreProduct(Brand brand, Department department, Sort sort) {
        // With a department it opens that department's list with the given sort; with a null
        // department it opens the whole store instead.
        if (getContext() != null && getContext() instanceof MainActivity) {
            if (department != null) {
                ((MainActivity) getContext()).switchToDepartment(brand, department, sort);
            } else {
                ((MainActivity) getContext()).switchToStore(brand);
            }
        }
    }

    // Updates the member-only and commodity store banners with the current session state
    private void refreshBannerItems() {
        // Works on the adapter's live list, so banner objects are changed in place and each
        // changed row is then notified by its index.
        List<CuratedShopAdapter.Item> items = adapter.getItems();
        for (CuratedShopAdapter.Item item : items) {
            switch (item.getType()) {
                case CuratedShopAdapter.Item.TYPE_MEMBER_ONLY_BANNER: {
                    Brand brand = getPresenter().getBrand();
                    // This return exits the whole method rather than just this case, so any later
                    // banner in the list keeps its old state.
                    if (brand == null || brand.getMembershipProgram() == null) {
                        return;
                    }
                    int memberOnlyStatus = MembershipManager.getInstance().getMembershipStatus(brand.getId(),
                            MembershipProgram.ProgramMode.MEMBER_ONLY);
                    CuratedShopAdapter.Item.MemberOnlyBannerItem banner = (CuratedShopAdapter.Item.MemberOnlyBannerItem) item;
                    banner.setMemberStatus(memberOnlyStatus);
                    adapter.notifyItemChanged(items.indexOf(item));
                    break;
                }
                case CuratedShopAdapter.Item.TYPE_COMMODITY_STORE_BANNER: {
                    CuratedShopAdapter.Item.CommodityStoreBannerItem banner = (CuratedShopAdapter.Item.CommodityStoreBannerItem) item;
                    banner.setDornemexMember(Session.getInstance().isDornemexMember());
                    banner.setLogin(Session.getInstance().isLoggedIn());
                    adapter.notifyItemChanged(items.indexOf(item));
                    break;
                }
            }
        }
    }

    @Override
    public void updateDepartmentFilter() {
        // Redraws the panel with the presenter's department list and its current selection,
        // including the virtual Home entry once refresh has added it.
        departmentFilterView.setDepartments(getPresenter().getDepartments(), getPresenter().getSelectedDepartment());
    }
}
