/*
 * Shows one brand's grocery catalogue: a collapsing brand header, a paged product list, and
 * department, category and sort filter panels that feed a ShopPresenter. onCreate builds the
 * presenter and copies the launch arguments into it, and the presenter holds the selection,
 * product and cart state from then on. onViewCreated binds the views and wires their listeners. It
 * then either starts a full load through presenter.loadData() or redraws from what the presenter
 * already holds. The presenter answers through the ShopView callbacks. onUpdateBrandInfo leads to
 * selectDepartment, applyCategorySelection, applySortSelection and loadProductPage, whose results
 * come back in onRefreshProductSuccess or onRefreshProductError.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.controller.ShimmerLoadingController;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.ui.search.groceries.GroceriesStoreSearchFragment;
import com.dornemex.consumer.util.SortFilterUtils;
import com.dornemex.consumer.view.BrandHeaderView;
import com.dornemex.consumer.view.CategoryFilterView;
import com.dornemex.consumer.view.DepartmentFilterView;
import com.dornemex.consumer.view.ProductListFilterView;
import com.dornemex.consumer.view.ProductListView;
import com.dornemex.consumer.view.SortFilterView;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Unit;

/**
 * One onClick serves both the search field and the light toolbar search icon, because
 * toggleSearchActionIcon registers this fragment as that icon's listener.
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener, IncrementalSpendingController.IncrementalSpendingView, GroceryShopTabFragment.InnerFragment, ShopView {

    private static final String TAG = "ShopFragment";

    /**
     * These keys are shared by the launch arguments and the saved instance state. The category is
     * stored differently: arguments carry only its id under EXTRA_SELECTED_CATEGORY_ID, while
     * saved state stores the whole Category under the literal "state_category".
     */
    protected static final String STATE_DEPARTMENT = "state_department";
    protected static final String STATE_ADDRESS = "state_address";
    protected static final String STATE_BRAND = "state_brand";
    protected static final String STATE_SORT = "state_sort";
    protected static final String EXTRA_SELECTED_CATEGORY_ID = "extra_selected_category_id";

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.grocery_search)
    EditText grocerySearchView;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.brand_header)
    BrandHeaderView brandHeaderView;
    @BindView(R.id.department_list)
    DepartmentFilterView departmentFilterView;
    @BindView(R.id.category_list)
    CategoryFilterView categoryFilterView;
    @BindView(R.id.sort_list)
    SortFilterView sortFilterView;
    @BindView(R.id.shimmer_product_loader)
    ShimmerFrameLayout shimmerLoadingView;
    @BindView(R.id.product_list)
    ProductListView productListView;
    @BindView(R.id.product_filter)
    ProductListFilterView productFilterView;
    @BindView(R.id.onboarding_container)
    View onBoardingView;
    @BindView(R.id.fake_loading_container)
    View fakeLoadingContainer;

    /**
     * Starts true and is then set by onAppBarOffsetChanged. It belongs to the fragment, not the
     * view, so it survives view recreation and is used to re-expand or collapse the app bar in
     * onViewCreated.
     */
    private boolean appBarExpanded = true;
    /**
     * These three flags are captured in onPause and read only by renderCachedState, so open filter
     * panels reappear when the view is rebuilt from cached data.
     */
    private boolean departmentFilterDisplayed;
    private boolean categoryFilterDisplayed;
    private boolean sortFilterDisplayed;
    /**
     * Taken from the layout on the first offset callback, and again on any later callback while it
     * is still 0. It is the divisor for the toolbar title fade.
     */
    private int totalScrollRange;

    protected ShopPresenter presenter;
    /**
     * Set by the pull-to-refresh listener and cleared in both product result callbacks. While it
     * is true, selectDepartment keeps the current items and showLoadingView skips onDataCleared,
     * so the list stays visible during a pull.
     */
    private boolean isPullToRefresh = false;
    private ShimmerLoadingController shimmerLoadingController;

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    /**
     * Any of these values may be null. A null category id means no category is preselected, and
     * initArguments skips it.
     */
    public static ShopFragment newInstance(Department department, String selectedCategoryId, Address address, Brand brand, Sort sort) {
        ShopFragment fragment = newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_DEPARTMENT, department);
        bundle.putString(EXTRA_SELECTED_CATEGORY_ID, selectedCategoryId);
        bundle.putParcelable(STATE_ADDRESS, address);
        bundle.putParcelable(STATE_BRAND, brand);
        bundle.putParcelable(STATE_SORT, sort);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initPresenter must run before initArguments, because initArguments writes every argument
     * straight into the presenter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initArguments();
    }

    /**
     * Protected so that a subclass can build a different presenter. The presenter receives this
     * fragment as its view, the shared cart manager and session, and an
     * IncrementalSpendingController that reports loyalty progress back through this fragment.
     */
    protected void initPresenter() {
        presenter = new ShopPresenter(
                cartManager,
                this,
                getSession(),
                ApplicationEx.getInstance().getNetworkService().getProductService(),
                ApplicationEx.getInstance().getNetworkService().getBrandService(),
                Repository.getInstance(),
                new IncrementalSpendingController(this,
                        getSession(), cartManager, Repository.getInstance(),
                        new LoyaltyRewardServiceImpl(ApplicationEx.getInstance().getNetworkService(), getSession())),
        null);
    }

    /**
     * The preselected category is rebuilt from its id alone, so it has no title.
     * applyCategorySelection later replaces it with the Category that the filter view reports as
     * selected.
     */
    @Override
    public void initArguments() {
        if (getArguments() != null) {
            Department department = getArguments().getParcelable(STATE_DEPARTMENT);
            presenter.setSelectedDepartment(department);

            String selectedCategoryId = getArguments().getString(EXTRA_SELECTED_CATEGORY_ID);
            if (selectedCategoryId != null) {
                Category selectedCategory = new Category();
                selectedCategory.setId(selectedCategoryId);
                presenter.setSelectedCategory(selectedCategory);
            }

            // The view is not created yet. setBrand still stores the brand in the presenter and
            // returns before touching any view when isSafe() is false or the brand is null.
            setBrand((Brand) getArguments().getParcelable(STATE_BRAND));
            presenter.setAddress((Address) getArguments().getParcelable(STATE_ADDRESS));
            presenter.setSelectedSort((Sort) getArguments().getParcelable(STATE_SORT));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        return rootView;
    }

    /**
     * Saved state is applied here, after onCreate applied the arguments, so a restored brand,
     * address, department, category or sort replaces the launch value.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        restoreFromSavedInstanceState(savedInstanceState);
        ButterKnife.bind(this, view);

        setSearchHint();

        // The toolbar starts transparent, with its title fully faded, because the header begins
        // expanded. onAppBarOffsetChanged fades the title in as the header collapses.
        getToolbarView().reset();
        getToolbarView().setBackgroundColor(Color.TRANSPARENT);
        getToolbarView().showUpButtonLight();
        toggleSearchActionIcon(true);
        getToolbarView().setToolbarTitleTextColor(Color.WHITE);
        getToolbarView().show();
        getToolbarView().setToolbarTitleTextAlpha(0);

        grocerySearchView.setOnClickListener(this);

        productListView.switchToEmptyListReplacement();
        productListView.enableRecordVisibleProductIds();

        productListView.setPreviousView("Store Page");
        productListView.setCurrentView("Shop Fragment Grocery");
        productListView.setDeliveryOption(presenter.getDeliveryOption());
        // Bridges list events to the presenter. Quantity changes are passed along with the adapter
        // position, which is looked up from the product id.
        productListView.setListener(new ProductListView.Listener() {
            @Override
            public void onPullToRefresh() {
                // The flag must be set before refresh(), because refresh calls showLoadingView,
                // which checks it.
                isPullToRefresh = true;
                refresh();
            }

            @Override
            public void onLoadMore(int page) {
                loadProductPage(page);
            }

            @Override
            public void onItemClick(Brand brand, Product product, int id, String filter, TrackingData trackingData) {
                Department department = presenter.getSelectedDepartment();
                String departmentName = "";
                String departmentId = "";
                Category category = presenter.getSelectedCategory();
                if (department != null) {
                    departmentName = department.getName();
                    departmentId = department.getId();
                }
                int previousUnits = 0;
                float previousPrice = 0;
                if (cartManager != null && cartManager.getCartData() != null) {
                    previousUnits = cartManager.getCartData().getTotalItemsQuantity();
                    previousPrice = cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember());
                }

                TrackingData data = null;
                try {
                    data = (TrackingData) trackingData.clone();
                    data.setEventCategory("Store Page");
                    data.setBrand(brand);
                    data.setProduct(product);
                    data.setDepartmentName(departmentName);
                    data.setDepartmentId(departmentId);
                    data.setCategoryId(category == null ? "" : category.getId());
                    data.setCategoryName(category == null ? null : category.getTitle());
                    data.setFromProductSearch(false);
                    data.setPreviousView("Shop Fragment Grocery");
                    data.setCurrentView("Product Details");
                    data.setPreviousUnits(previousUnits);
                    data.setPreviousCartAmount(previousPrice);
                    data.setUpdatedUnits(previousUnits);
                    data.setUpdatedCartAmount(previousPrice);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
                Intent intent = ProductDetailsActivity.createIntent(getContext(), brand, product, id, filter,
                        departmentName, departmentId, category == null ? null : category.getId(), false,
                        BaseLinkHandler.Source.APP, false, null, presenter.getDeliveryOption(), data);
                getContext().startActivity(intent);
                // Screen tracking runs after startActivity and is skipped inside
                // trackProductDetailsScreen when no department or brand is set.
                trackProductDetailsScreen(product, brand);
            }

            @Override
            public void onAddItem(String brandId, String storeId, String categoryId, @NonNull Product product, int position) {
                presenter.onAddOrIncreaseItem(product, 1, position);
            }

            @Override
            public void onRemoveItem(String brandId, String storeId, String categoryId, @NonNull Product product, int position) {
                // Removal passes a quantity of 0 and looks the position up again from the product
                // id instead of using the position argument.
                presenter.onRemoveOrDecreaseItem(product, 0,
                        productListView.getItemPosition(product.getId()));
            }

            @Override
            public void onIncreaseQuantity(Product product, int quantity) {
                presenter.onAddOrIncreaseItem(product, quantity,
                        productListView.getItemPosition(product.getId()));
            }

            @Override
            public void onDecreaseQuantity(Product product, int quantity) {
                presenter.onRemoveOrDecreaseItem(product, quantity,
                        productListView.getItemPosition(product.getId()));
            }

            @Override
            public void onNotifyMe(String productId, String variantId, String brandId, String storeId, String email) {
                presenter.notifyMe(productId, variantId, brandId, storeId, email);
            }
        });
        // The listener is a Kotlin function type returning Unit, so the Java lambda returns null.
        // The notification is shown only while isSafe() returns true.
        productListView.setOnMultiplierListener((Double totalProgress, Double multiplier) -> {
            if (isSafe()) {
                NotificationBarUtils.showLoyaltyRewardCloseToMutiplierNotification(getContext(), multiplier, totalProgress);
            }
            return null;
        });
        productListView.setUnLockRewardListener( (Boolean unlocked) -> {
            if (isSafe()) {
                NotificationBarUtils.showLoyaltyUnlockNotification(unlocked);
            }
            return null;
        } );
        // The three filter panels are mutually exclusive: each click hides the other two, then
        // toggles its own. Analytics fire only when the panel was hidden before the click,
        // toggleDisplay() returns true, and a brand is set.
        productFilterView.setListener(new ProductListFilterView.Listener() {
            @Override
            public void onDepartmentFilterClick() {
                categoryFilterView.hide();
                sortFilterView.hide();
                boolean displayed = departmentFilterView.isDisplayed();
                Brand brand = presenter.getBrand();
                if (departmentFilterView.toggleDisplay() && !displayed && brand != null) {
                    AnalyticsHandler.getInstance().trackScreenDepartmentFilter(brand.getName());
                }
            }

            @Override
            public void onCategoryFilterClick() {
                departmentFilterView.hide();
                sortFilterView.hide();
                boolean displayed = categoryFilterView.isDisplayed();
                if (categoryFilterView.toggleDisplay() && !displayed) {
                    if (presenter.getBrand() != null) {
                        trackScreen();
                    }
                }
            }

            @Override
            public void onSortFilterClick() {
                departmentFilterView.hide();
                categoryFilterView.hide();
                boolean displayed = sortFilterView.isDisplayed();
                Brand brand = presenter.getBrand();
                if (sortFilterView.toggleDisplay() && !displayed && brand != null) {
                    // Sort opening is reported twice: once by trackSortOptions() with the brand,
                    // department and category map, and once with the analytics value of the
                    // current sort param plus store, brand and department ids.
                    trackSortOptions();
                    AnalyticsHandler.getInstance()
                            .trackSortOptions(
                                    SortFilterUtils.getSortOptionAnalyticsValue(sortFilterView.getSelectedSort().getParam()),
                                    brand.getStoreId(),
                                    brand.getId(),
                                    departmentFilterView.getSelectedDepartment().getId());
                }
            }
        });

        // Selections from the panels go to onDepartmentSelected, onCategorySelected and
        // onSortSelected, which update the presenter and reload products.
        departmentFilterView.setListener(this::onDepartmentSelected);
        categoryFilterView.setListener(this::onCategorySelected);
        sortFilterView.setListener(this::onSortSelected);
        // Each panel is linked to the filter bar, which is the bar whose clicks toggle the panels
        // above.
        departmentFilterView.setProductListFilterView(productFilterView);
        categoryFilterView.setProductListFilterView(productFilterView);
        sortFilterView.setProductListFilterView(productFilterView);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (AppBarLayout layout, int verticalOffset) -> {
            onAppBarOffsetChanged(layout, verticalOffset);
        });
        // Restores the expand state from before view recreation and sets the title alpha to match
        // it: 0 when expanded, 1 when collapsed. The first offset callback recomputes both.
        appBarLayout.setExpanded(appBarExpanded);
        getToolbarView().setToolbarTitleTextAlpha(appBarExpanded ? 0 : 1);

        brandHeaderView.enableBrandInfo();

        // The controller moves between the shimmer placeholder, the fake loading container and the
        // product list. The two lambdas let it switch the list's refresh indicator on and off,
        // returning null as Kotlin Unit.
        shimmerLoadingController = new ShimmerLoadingController(productListView, shimmerLoadingView, fakeLoadingContainer, () ->  {
            showRefreshingIndicator();
            return null;
        }, () -> {
            hideRefreshingIndicator();
            return null;
        });

        // An incomplete brand (missing id, slug or store id) forces a full reload. Otherwise the
        // brand header is drawn at once. Products reload when the presenter asks for it or when
        // 60000 ms (one minute) have passed since the last update. For example, an update 45 s ago
        // with no forced refresh redraws from the presenter's cache. A null brand also takes the
        // else branch, because shouldRefreshBrand returns false for it.
        if (shouldRefreshBrand()) {
            Brand brand = presenter.getBrand();
            LogUtils.d(TAG, "Brand is not complete attempt to get brand with slug "
                    + brand.getSlug() + " brandId " + brand.getId() + " storeId " + brand.getStoreId());
            refresh();
        } else {
            Brand brand = presenter.getBrand();
            setBrand(brand);
            applyBrandHeader(brand);
            presenter.updateBrandHeaderInfo();
            productListView.setCartData(presenter.getCartData());
            if (presenter.shouldForceRefresh() || System.currentTimeMillis() - presenter.getLastUpdateTime() >= 60000L) {
                if (brand != null) {
                    LogUtils.d(TAG, "Required to refresh brand " + brand.getId() + " storeId " + brand.getStoreId());
                } else {
                    LogUtils.w(TAG, "brand is null");
                }
                refresh();
            } else {
                renderCachedState();
            }
        }
    }

    /**
     * The offset is 0 when fully expanded and negative while collapsing, so only exactly 0 counts
     * as expanded. With a range of 300, an offset of -150 gives a title alpha of 0.5 and no search
     * icon, and -300 gives alpha 1 with the icon shown. Expansion state and the range are recorded
     * even when isSafe() returns false.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        appBarExpanded = (offset == 0);
        if (totalScrollRange == 0) {
            totalScrollRange = layout.getTotalScrollRange();
        }
        if (!isSafe())
            return;
        float i = Math.abs(offset);

        getToolbarView().setToolbarTitleTextAlpha(Math.min(i / totalScrollRange, 1.0F));

        toggleSearchActionIcon((i - totalScrollRange) != 0.0F ? false : true);
    }

    /**
     * Both helpers return null typed as Unit, which matches the Kotlin callback shape.
     */
    private Unit showRefreshingIndicator() {
        productListView.setRefreshingIndicator(true);
        return null;
    }

    private Unit hideRefreshingIndicator() {
        productListView.setRefreshingIndicator(false);
        return null;
    }

    private void setSearchHint() {
        grocerySearchView.setHint(R.string.store_landing_hint);
    }

    /**
     * The icon's click listener is this fragment, so tapping it runs onClick and opens store
     * search, just like the search field.
     */
    private void toggleSearchActionIcon(boolean displayed) {
        if (displayed)
            getToolbarView().showToolbarSearchActionIconLight(this);
        else
            getToolbarView().hideToolbarSearchActionIcon();
    }

    @Override
    public void restoreFromSavedInstanceState(@Nullable Bundle savedInstanceState) {
        super.restoreFromSavedInstanceState(savedInstanceState);

        // With no saved bundle, the values from the arguments stay in place.
        if (savedInstanceState == null)
            return;

        setBrand((Brand) savedInstanceState.getParcelable(STATE_BRAND));
        presenter.setAddress((Address) savedInstanceState.getParcelable(STATE_ADDRESS));
        presenter.setSelectedDepartment((Department) savedInstanceState.getParcelable(STATE_DEPARTMENT));
        // The literal key must match the one written in onSaveInstanceState, because no constant
        // exists for the category.
        presenter.setSelectedCategory((Category) savedInstanceState.getParcelable("state_category"));
        presenter.setSelectedSort((Sort) savedInstanceState.getParcelable(STATE_SORT));
    }

    /**
     * Does nothing unless the hosting context is MainActivity. In that case MainActivity switches
     * to the store of the current brand.
     */
    protected void switchToCuratedStore() {
        if ((getContext() != null) && (getContext() instanceof MainActivity)) {
            ((MainActivity) getContext()).switchToStore(presenter.getBrand());
        }
    }

    /**
     * Reports the details screen only when both department and brand are known. The product id is
     * converted with String.valueOf, and a missing category is sent as null.
     */
    private void trackProductDetailsScreen(Product product, Brand brand) {
        Department department = presenter.getSelectedDepartment();

        if ((department == null) || (brand == null)) {
            return;
        }
        AnalyticsHandler.getInstance().trackScreenProductDetails(Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode(),
                brand.getId(), brand.getStoreId(), String.valueOf(product.getId()),
                presenter.getSelectedCategory() == null ? null : presenter.getSelectedCategory().getId(), department.getId(), null,
                product.isSponsored(), false);
    }

    @Override
    public void onDetach() {
        // Flushes product impressions collected for the current list before the fragment leaves
        // its activity.
        super.onDetach();
        sendProductImpressions();
    }

    /**
     * Rebuilds the whole screen from presenter state with no network call. It reads categories
     * from the selected department, reapplies the filter-panel visibility saved in onPause,
     * restores the loyalty progress bar, and hands the stored products, deal cache and page to the
     * list before hiding the loading view.
     */
    private void renderCachedState() {
        Department department = presenter.getSelectedDepartment();

        // department
        departmentFilterView.setDepartments(presenter.getDepartments(), department);
        if (departmentFilterDisplayed)
            departmentFilterView.show();
        else
            departmentFilterView.hide();

        // category
        categoryFilterView.setCategories(department.getCategories(), presenter.getSelectedCategory());
        if (categoryFilterDisplayed)
            categoryFilterView.show();
        else
            categoryFilterView.hide();

        // sort
        if (sortFilterDisplayed)
            sortFilterView.show();
        else
            sortFilterView.hide();
        sortFilterView.setSorts(presenter.getSelectedSort(), false);

        //beecoins
        productListView.updateBeeCoinsProgress(presenter.getLoyaltySpending());

        // product list
        updateHeaderText(department, presenter.getSelectedCategory());
        productListView.setProducts(presenter.getBrand(), presenter.getProducts(),
                presenter.getStoreDealCache(), presenter.getProductPage());
        dismissLoadingView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match restoreFromSavedInstanceState. Values come from the presenter,
        // which owns the current selection.
        outState.putParcelable(STATE_BRAND, presenter.getBrand());
        outState.putParcelable(STATE_ADDRESS, presenter.getAddress());
        outState.putParcelable(STATE_DEPARTMENT, presenter.getSelectedDepartment());
        outState.putParcelable("state_category", presenter.getSelectedCategory());
        outState.putParcelable(STATE_SORT, presenter.getSelectedSort());
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // presenter.subscribe() here is paired with unsubscribe() in onStop, so presenter
        // callbacks arrive only while the fragment is started.
        presenter.subscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
        updateStatusBarColor();
        productListView.updateMembershipTips();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null checks are needed because these bound views may not exist if the view was never
        // created.
        if (departmentFilterView != null) {
            departmentFilterDisplayed = departmentFilterView.isDisplayed();
        }
        if (categoryFilterView != null) {
            categoryFilterDisplayed = categoryFilterView.isDisplayed();
        }
        if (sortFilterView != null) {
            sortFilterDisplayed = sortFilterView.isDisplayed();
        }
    }

    @Override
    public void onStop() {
        presenter.unsubscribe();
        super.onStop();
    }

    /**
     * The presenter always receives the brand, even when it is null or isSafe() is false. Only the
     * list update and status bar recolour are skipped in those cases.
     */
    public void setBrand(Brand brand) {
        presenter.setBrand(brand);

        if (!isSafe() || (brand == null))
            return;

        if (productListView != null)
            productListView.setBrand(brand);

        updateStatusBarColor();
    }

    /**
     * A null color means no activity is attached, and the status bar is left unchanged.
     */
    private void updateStatusBarColor() {
        Integer color = getStatusBarColor();
        if (color != null) {
            UIUtils.setStatusBarColor(getActivity(), color);
        }
    }

    /**
     * Parses the brand's hex colour and falls back to the app yellow when there is no brand or
     * parsing returns -1. The status bar then uses that colour darkened by a factor of 0.9.
     */
    @Override
    @Nullable
    public Integer getStatusBarColor() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        int primary;
        if (presenter.getBrand() == null) {
            primary = ContextCompat.getColor(activity, R.color.hb_yellow);
        } else {
            primary = UIUtils.parseHexColor(presenter.getBrand().getBrandColor());
            if (primary == -1) {
                primary = ContextCompat.getColor(activity, R.color.hb_yellow);
            }
        }

        return UIUtils.getDarkerColor(primary, 0.9f);
    }


    /**
     * Each back press closes at most one open panel, checked in the order department, category,
     * sort. Returning false lets the host handle back normally.
     */
    @Override
    public boolean onBack() {
        if (departmentFilterView != null && departmentFilterView.isDisplayed()) {
            departmentFilterView.hide();
            return true;
        }
        if (categoryFilterView != null && categoryFilterView.isDisplayed()) {
            categoryFilterView.hide();
            return true;
        }
        if (sortFilterView != null && sortFilterView.isDisplayed()) {
            sortFilterView.hide();
            return true;
        }
        return false;
    }

    /**
     * The panel is hidden first. A virtual home department leaves this list and switches to the
     * curated store; any other department reloads categories and products.
     */
    private void onDepartmentSelected(Department department) {
        departmentFilterView.hide(true);
        if (department.isVirtualHomeDepartment()) {
            switchToCuratedStore();
        } else {
            selectDepartment(department);
        }
    }

    /**
     * Sends the product-list screen event with brand, store, department and country. The category
     * id is included only when a category is selected. Nothing is sent without a department or a
     * brand.
     */
    public void trackScreen() {
        Brand brand = presenter.getBrand();
        Category category = presenter.getSelectedCategory();
        Department department = presenter.getSelectedDepartment();

        if ((department == null) || (brand == null))
            return;

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("brandId", brand.getId());
        data.put("storeId", brand.getStoreId());
        data.put("departmentId", department.getId());
        if (category != null) data.put("categoryId", category.getId());
        data.put("countryCode", Session.getInstance().getCurrentCountryCode());
        AnalyticsHandler.getInstance().trackScreenProductListWithData(Session.getInstance().getCurrentServiceType(), data, department.getName(), brand.getName());
    }

    /**
     * Same fields as trackScreen, but the category title is passed separately and is null when no
     * category is selected.
     */
    public void trackSortOptions() {
        Brand brand = presenter.getBrand();
        Category category = presenter.getSelectedCategory();
        Department department = presenter.getSelectedDepartment();

        if ((department == null) || (brand == null)) {
            return;
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("brandId", brand.getId());
        data.put("storeId", brand.getStoreId());
        data.put("departmentId", department.getId());
        String categoryName = null;
        if (category != null) {
            data.put("categoryId", category.getId());
            categoryName = category.getTitle();
        }
        data.put("countryCode", Session.getInstance().getCurrentCountryCode());
        AnalyticsHandler.getInstance().trackSortOptions(Session.getInstance().getCurrentServiceType(),
                data, department.getName(), categoryName, brand.getName());
    }

    /**
     * The collapsed toolbar scrim takes the brand colour, with yellow as a fallback. The banner
     * image URL is built from the brand slug. Header info is then requested from the presenter,
     * which answers through setBrandHeaderInfo.
     */
    private void applyBrandHeader(Brand brand) {
        if (!isSafe() || (brand == null)) {
            return;
        }

        collapsingToolbar.setContentScrimColor(UIUtils.parseHexColor(getContext(), brand.getBrandColor(), R.color.hb_yellow));
        brandHeaderView.setBrand(brand);
        brandHeaderView.setBrandImage(ApplicationEx.getInstance().getNetworkService().getConnectionDetail().getStoreBannerImageUrl(brand.getSlug()));
        getToolbarView().setToolbarTitle(brand.getName());
        presenter.updateBrandHeaderInfo();
    }

    @Override
    public void setBrandHeaderInfo(String brandHeaderInfo) {
        brandHeaderView.setInfo(brandHeaderInfo);
    }

    /**
     * The old category is read before anything changes, and impressions for the old list are sent
     * before it is cleared. During a pull-to-refresh the items are kept so the list does not go
     * blank. The department is stored twice: first the requested one, then whatever the filter
     * view settled on after setDepartments. With a null department, only the header text is
     * updated.
     */
    private void selectDepartment(Department department) {
        Category selectedCategory = presenter.getSelectedCategory();
        sendProductImpressions();

        if (!isPullToRefresh) {
            productListView.clearItems();
            categoryFilterView.clearItems();
        }

        presenter.setSelectedDepartment(department);
        departmentFilterView.setDepartments(presenter.getDepartments(), department);
        presenter.setSelectedDepartment(departmentFilterView.getSelectedDepartment());
        productListView.setDepartment(departmentFilterView.getSelectedDepartment());
        updateHeaderText(department, selectedCategory);
        if (department == null)
            return;
        trackScreen();
        applyCategorySelection();
    }

    /**
     * Lets the filter view resolve the presenter's category against the department's categories,
     * then stores that result back. This is how a category built from an id only gains its title.
     * It always ends by reloading page 1 through applySortSelection.
     */
    private void applyCategorySelection() {
        Department department = presenter.getSelectedDepartment();

        if (department == null)
            return;

        categoryFilterView.setCategories(department.getCategories(), presenter.getSelectedCategory());
        presenter.setSelectedCategory(categoryFilterView.getSelectedCategory());
        productListView.setCategoryId(categoryFilterView.getSelectedCategory().getId());
        productListView.setCategoryName(categoryFilterView.getSelectedCategory().getTitle());
        updateHeaderText(department, presenter.getSelectedCategory());
        applySortSelection();
    }

    /**
     * The presenter is updated first, because applyCategorySelection reads the selection from it
     * before the list reloads.
     */
    private void onCategorySelected(Category category) {
        presenter.setSelectedCategory(category);
        applyCategorySelection();
        categoryFilterView.hide(true);
        trackScreen();
    }

    // The "-101" category is the virtual "all" category; the department name is shown for it
    private void updateHeaderText(Department department, Category category) {
        // With both department and category null, the header text is null.
        String headerText = null;

        if ((category == null) || "-101".equals(category.getId())) {
            if (department != null)
                headerText = department.getName();
        } else {
            if (category != null)
                headerText = category.getTitle();
        }

        productListView.setHeaderText(headerText);
    }

    private void onSortSelected(Sort sort) {
        // The new sort is stored before applySortSelection, which checks it against the filter
        // view and reloads page 1.
        presenter.setSelectedSort(sort);
        applySortSelection();
        sortFilterView.hide();
    }


    /**
     * Without a selected department nothing is reloaded. Otherwise, every department, category or
     * sort change ends here with a fresh first page.
     */
    private void applySortSelection() {
        if (presenter.getSelectedDepartment() == null)
            return;

        sortFilterView.setSorts(presenter.getSelectedSort(), false);
        presenter.setSelectedSort(sortFilterView.getSelectedSort());

        refreshFirstPage();
    }

    private void refreshFirstPage() {
        loadProductPage(1);
    }

    /**
     * Routing: a null department is reported as an error with a null cause. A virtual sale
     * department loads deals by page and sort, ignoring any category. Any other department loads
     * by department id, with category id "-101" or no category becoming a null category id. A null
     * sort falls back to the default sort. Only page 1 shows the full loading view.
     */
    private void loadProductPage(int page) {
        Sort sort = presenter.getSelectedSort();
        Category category = presenter.getSelectedCategory();
        Department department = presenter.getSelectedDepartment();

        productListView.startRefresh(page);

        if (page == 1) {
            showLoadingView();
        }

        if (sort == null) {
            sort = SortFilterUtils.getDefaultSelectedSort();
        }

        String sortParam = sort.getParam();
        String categoryId = null;

        if (department != null) {
            if (department.isVirtualSaleDepartment()) {
                presenter.refreshDealProduct(page, sortParam);
            } else {
                if ((category != null) && !category.getId().equalsIgnoreCase("-101")) {
                    categoryId = category.getId();
                }
                presenter.refreshByDepartment(department.getId(), categoryId, sortParam, page);
            }
        } else {
            onRefreshProductError(null);
        }
    }

    /**
     * The loading view is shown even when there is no brand. In that case no request is made.
     */
    public void refresh() {
        if (!isSafe()) {
            return;
        }
        showLoadingView();
        if (this.presenter.getBrand() == null) {
            return;
        }
        this.presenter.loadData();
    }

    /**
     * Opens store search only when a brand with a store id is set, passing along the presenter's
     * trends and delivery option.
     */
    @Override
    public void onClick(View view) {
        if (!isSafe())
            return;


        Brand brand = presenter.getBrand();
        if (brand == null || brand.getStoreId() == null) {
            return;
        }

        switchFragment(GroceriesStoreSearchFragment.newInstance(brand, presenter.getTrends(), presenter.getDeliveryOption()), 0);
    }

    /**
     * A null brand returns false, so it never triggers a brand reload. A brand missing any of id,
     * slug or store id returns true.
     */
    public boolean shouldRefreshBrand() {
        Brand brand = presenter.getBrand();
        if (brand == null) {
            return false;
        }

        return TextUtils.isEmpty(brand.getId()) ||
                TextUtils.isEmpty(brand.getSlug()) ||
                TextUtils.isEmpty(brand.getStoreId());
    }

    /**
     * The visible ids are copied before tracking, because the list's own set is cleared right
     * after. Nothing is sent or cleared when there is no brand name or no visible ids.
     */
    private void sendProductImpressions() {
        Brand brand = presenter.getBrand();
        if (brand == null || productListView == null) {
            LogUtils.d(TAG, "sendProductImpressionEvent failed due to invalid ref obj");
            return;
        }

        HashSet<String> ids = productListView.getVisibleProductIds();
        if (TextUtils.isEmpty(brand.getName()) || ids == null || ids.isEmpty()) {
            LogUtils.d(TAG, "sendProductImpressionEvent failed due to invalid brand name/visible product ids");
            return;
        }

        HashSet<String> clonedIds = new HashSet<>(ids);
        AnalyticsHandler.getInstance().trackProductImpression(brand.getName(), clonedIds);
        LogUtils.d(TAG, "sendProductImpressionEvent for " + brand.getName() + " " + clonedIds.toString());

        productListView.clearVisibleProductIds();
    }

    /**
     * Shows the overlay at most once, tracked by the session's onboarding flag, and only for the
     * groceries or habitat services. The flag is set before the overlay appears.
     */
    void showProductListOnboarding() {
        if (!isSafe())
            return;

        if (getSession().hasShownOnBoarding("ONBOARDING_PRODUCT_LIST")
                || !(getSession().isGroceries() || getSession().isHabitat())) {
            return;
        }
        Session.getInstance().setShownOnBoarding("ONBOARDING_PRODUCT_LIST", true);
        onBoardingView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.onboarding_container)
    public void onBoardingClick() {
        onBoardingView.setVisibility(View.GONE);
    }

    /**
     * Cart data is stored in the presenter even when the list view is not bound. Each cart change
     * is also a chance to show onboarding.
     */
    @Override
    public void onCartDataChanged(CartData cartData) {
        if (!isSafe())
            return;
        presenter.setCartData(cartData);
        if (productListView == null)
            return;
        productListView.setCartData(cartData);
        showProductListOnboarding();
    }

    /**
     * onDataCleared is skipped during pull-to-refresh, so the current items stay visible while
     * loading.
     */
    @Override
    public void showLoadingView() {
        if (!isPullToRefresh) {
            shimmerLoadingController.onDataCleared();
        }
        shimmerLoadingController.onLoadingData();
    }

    @Override
    public void dismissLoadingView() {
        shimmerLoadingController.onDataReady();
    }

    /**
     * Ends any pull and stops the list's refresh. Only an HBError is passed to the snackbar; any
     * other error, including null, is passed as null.
     */
    @Override
    public void onRefreshProductError(Throwable error) {
        isPullToRefresh = false;
        productListView.stopRefresh();
        shimmerLoadingController.onDataReady();
        HBError hbError = null;
        if (error instanceof HBError) {
            hbError = (HBError) error;
        }
        SnackbarUtils.makeError(coordinatorLayout, hbError)
                .show();
    }

    /**
     * Page 1 replaces the stored products. A later page is appended only when it is greater than
     * the stored page, so a repeated page 2 when page 2 is already stored adds nothing. The list
     * view receives only the new batch together with its page number.
     */
    @Override
    public void onRefreshProductSuccess(Brand brand, ArrayList<Product> newProducts, StoreDealCache storeDealCache, int page) {
        isPullToRefresh = false;
        presenter.setStoreDealCache(storeDealCache);

        if (page == 1) { // refresh
            presenter.setProducts(newProducts);
        } else if (presenter.getProductPage() < page) { // load more
            presenter.getProducts().addAll(newProducts);
        }
        presenter.setProductPage(page);

        productListView.setProducts(brand, newProducts, storeDealCache, page);
        dismissLoadingView();
    }

    /**
     * The header is still drawn from the brand the presenter passed back, and a generic error
     * snackbar is shown.
     */
    @Override
    public void onUpdateBrandInfoError(Brand brand) {
        applyBrandHeader(brand);
        SnackbarUtils.makeError(coordinatorLayout, R.string.something_went_wrong)
                .show();
    }

    @Override
    public void onUpdateBrandInfo(Department department, Brand brand) {
        // The department is selected before the header is drawn. This starts the category, sort
        // and page-1 load chain.
        selectDepartment(department);
        applyBrandHeader(brand);
    }

    @Override
    public void onFetchLoyaltyData(LoyaltySpending loyaltySpending) {
        // Redraws the loyalty progress bar from the latest spending data, which is the same source
        // renderCachedState uses.
        productListView.updateBeeCoinsProgress(loyaltySpending);
    }

    @Override
    public void onLoyaltyDataEnable(boolean enable) {
        // Shows or hides the loyalty progress bar on the product list.
        productListView.enableBeeCoinsProgress(enable);
    }
}
