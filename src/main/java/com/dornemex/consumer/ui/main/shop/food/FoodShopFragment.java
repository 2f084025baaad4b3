/*
 * Shows one food brand's store page: a collapsing header, a category picker and a paged product
 * list, all driven by a FoodShopPresenter that holds the brand, selected category, cached menu and
 * app-bar state. The presenter is built in onCreateView, before any saved state is applied to it.
 * onViewCreated then either fetches an incomplete brand, fetches departments, or re-renders from
 * the cached menu. Department results gain a synthetic "All" category with id "-101", and
 * selecting a category clears the list and loads page 1. Lifecycle callbacks subscribe and
 * unsubscribe the presenter, record tracking, and save four values that onCreateView restores.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.FoodShopMenu;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.ui.SimpleHtmlDialogBuilder;
import com.dornemex.consumer.ui.SnackbarUtils;
import com.dornemex.consumer.ui.checkout.TimePickerDialog;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.consumer.view.food.FoodCategoryFilterView;
import com.dornemex.consumer.view.food.FoodCategoryListView;
import com.dornemex.consumer.view.food.FoodProductListView;
import com.dornemex.consumer.view.food.FoodShopHeaderView;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl;
import com.dornemex.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class FoodShopFragment extends BaseFragment implements IncrementalSpendingController.IncrementalSpendingView, FoodShopView {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView; a key changed in
     * only one place silently loses that value on restore.
     */
    protected static final String STATE_BRAND = "STATE_BRAND";
    protected static final String STATE_APPBAR_LAYOUT_EXPANDED = "STATE_APPBAR_LAYOUT_EXPANDED";
    protected static final String STATE_SELECTED_CATEGORY = "STATE_SELECTED_CATEGORY";
    protected static final String STATE_CATEGORY_LIST_VISIBILITY = "STATE_CATEGORY_LIST_VISIBILITY";

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.category_list)
    FoodCategoryListView foodCategoryListView;
    @BindView(R.id.food_product_list)
    FoodProductListView foodProductListView;
    @BindView(R.id.food_category_filter)
    FoodCategoryFilterView foodCategoryFilterView;
    @BindView(R.id.food_shop_header)
    FoodShopHeaderView foodShopHeaderView;

    /**
     * Created in onViewCreated and rebuilt on demand in onGroupOrderClick; onBack checks it for
     * null before using it.
     */
    private BottomPopUp groupOrderPopUp;
    protected FoodShopPresenter presenter;
    protected Brand brand;
    /**
     * Read from the "ARG_TRACKING_DATA" argument, which newInstance does not set, so it is null
     * unless a caller adds that key itself.
     */
    private TrackingData trackingData;
    private TrackManager trackManager = new TrackManager();
    /**
     * True only while onDiningVoucherSelected runs, so that a login() call made synchronously
     * inside it uses request code 102 instead of 1000.
     */
    private boolean dineInVoucherInProgress;

    /**
     * Stores the brand under "EXTRA_BRAND", the key initArguments reads; the arguments Bundle is
     * what survives fragment recreation.
     */
    public static FoodShopFragment newInstance(Brand brand) {
        FoodShopFragment fragment = new FoodShopFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_BRAND", brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments and the presenter must exist before saved state is pushed into the
        // presenter below.
        initArguments();
        initPresenter();
        if (savedInstanceState != null) {
            presenter.setBrand(savedInstanceState.getParcelable(STATE_BRAND));
            // Defaults to expanded when the key is absent; the other three values default to null
            // or false.
            presenter.setAppBarLayoutExpanded(savedInstanceState.getBoolean(STATE_APPBAR_LAYOUT_EXPANDED, true));
            presenter.setSelectedCategory(savedInstanceState.getParcelable(STATE_SELECTED_CATEGORY));
            presenter.setFoodCategoryListFilterViewDisplayed(savedInstanceState.getBoolean(STATE_CATEGORY_LIST_VISIBILITY));
        }
        return inflater.inflate(R.layout.fragment_food_shop, container, false);
    }

    protected void initPresenter() {
        presenter = new FoodShopPresenter(this,
                ApplicationEx.getInstance().getNetworkService().getBrandService(),
                ApplicationEx.getInstance().getNetworkService().getStoreService(),
                ApplicationEx.getInstance().getNetworkService().getDiningVoucherService(),
                ApplicationEx.getInstance().getNetworkService().getTimeSlotService(),
                new FoodShopMenu(),
                Repository.getInstance(),
                cartManager,
                MembershipManager.getInstance(),
                getSession(),
                new IncrementalSpendingController(this,
                        getSession(),
                        cartManager,
                        Repository.getInstance(),
                        new LoyaltyRewardServiceImpl(ApplicationEx.getInstance().getNetworkService(), getSession())));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any of the setup calls below touch them.
        ButterKnife.bind(this, view);

        setupToolbar();
        setupGroupOrderPopUp();
        setupProductListListener();
        setupCategoryListeners();
        bindProductListListeners();
        setupAppBarListener();
        // Title is invisible while the header is expanded and fully visible when collapsed,
        // matching what onAppBarOffsetChanged later computes.
        getToolbarView().setToolbarTitleTextAlpha(presenter.isAppBarLayoutExpanded() ? 0f : 1f);
        // At this point the presenter's brand is whatever onCreateView restored; a brand missing
        // its id, slug or store id is fetched again instead of rendered.
        if (shouldRefreshBrand()) {
            refresh(true);
            return;
        }
        // A restored brand wins over the argument brand.
        setBrand(presenter.getBrand() == null ? this.brand : presenter.getBrand());
        boolean isSelectedCategoryNull = presenter.getSelectedCategory() == null;
        // Without a selected category there is no cached menu to show, so a normal refresh fetches
        // departments; otherwise the cached categories and products are replayed.
        if (isSelectedCategoryNull) {
            refresh(false);
            return;
        }
        applyCategories(this.presenter.getSelectedCategory());
    }

    @Override
    public void initArguments() {
        Bundle bundle = getArguments();
        brand = bundle.getParcelable("EXTRA_BRAND");
        trackingData = bundle.getParcelable("ARG_TRACKING_DATA");
    }

    private void bindProductListListeners() {
        foodProductListView.setOnMultiplierListener(this::onMultiplierReached);
        foodProductListView.setUnLockRewardListener(this::onLoyaltyRewardUnlocked);
    }

    /**
     * Listener for the product list; it passes the multiplier amount before the spend amount, the
     * reverse of its own parameter order. It returns Unit (here null) so it fits the Kotlin
     * function type the list view expects.
     */
    private Unit onMultiplierReached(Double amountToReachOnSpend, Double amountToReachOnMultiplier) {
        if (isSafe()) {
            NotificationBarUtils.showLoyaltyRewardCloseToMutiplierNotification(getContext(), amountToReachOnMultiplier, amountToReachOnSpend);
        }
        return null;
    }

    private Unit onLoyaltyRewardUnlocked(Boolean message) {
        if (isSafe()) {
            NotificationBarUtils.showLoyaltyUnlockNotification(message);
        }
        return null;
    }

    private void setupToolbar() {
        // Reset first so that settings left by a previous screen on the shared toolbar do not
        // carry over.
        getToolbarView().reset();
        getToolbarView().setBackgroundColor(Color.TRANSPARENT);
        getToolbarView().showUpButtonLight();
        getToolbarView().setToolbarTitleTextColor(Color.WHITE);
        getToolbarView().setToolbarTitleTextAlpha(0f);
        getToolbarView().showToolbarAddressActionIconLight(this::openStoreInfo);
        getToolbarView().show();
    }

    private void openStoreInfo(View v) {
        if (!isSafe())
            return;
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Food Store Page");
        propertyData.putLabel(brand.getSlug());
        // Uses the shipping mode of the current delivery option, and falls back to the delivery
        // mode found in the brand's shipping mode list when the option has none.
        propertyData.putShippingMode(presenter.deliveryOption.getShippingMode() != null ?
                presenter.deliveryOption.getShippingMode().getModeTitle() :
                ShippingMode.getDeliveryMode(brand.getShippingModeList()).getModeTitle());
        if (!TextUtils.isEmpty(presenter.deliveryOption.getDeliveryType())) {
            propertyData.putSelectedDeliveryType(presenter.deliveryOption.getDeliveryType());
        }

        Intent intent = FoodShopInfoActivity.createIntent(v.getContext(), brand);
        // The tracking properties travel to the info screen inside the intent.
        trackManager.savePropertyDataAndWriteToIntent(propertyData, intent);
        startActivity(intent);
    }

    private void setupGroupOrderPopUp() {
        groupOrderPopUp = new BottomPopUp(getContext())
                .setPopupTitle(R.string.order_with_friends_title)
                .setDescription(R.string.order_with_friends_description)
                .setDescription2(R.string.order_with_friends_description_2)
                .setDescriptionIcon2(R.drawable.icon_clock, R.dimen.large, R.dimen.small)
                .setPositiveBtnText(R.string.order_with_friends_cta)
                .setOnConfirmWithoutAnimationListener(this::createSharedCart)
                .setOnClickOutsideDismiss(true);
    }

    private void createSharedCart() {
        if (!isSafe())
            return;
        // A shared cart needs a brand and a loaded menu with both categories and a
        // category-to-products map; any one missing stops with an alert.
        boolean preCheckFailed = presenter.getBrand() == null
                || presenter.getFoodShopMenu().getCategories().isEmpty()
                || presenter.getFoodShopMenu().getCategoryToProducts().isEmpty();
        if (preCheckFailed) {
            DialogUtils.showAlertDialog(getContext(),
                    null);
            return;
        }
        // Stops here when the presenter's login or existing-cart check does not pass.
        if (!presenter.checkLoginAndBrandCart()) {
            return;
        }

        AnalyticsHandler.getInstance().trackSharedCartCreated(getSession());
        // Reuses the group-order launcher that also runs after carts are removed.
        onRemoveAllBrandCarts();
    }

    private void setupProductListListener() {
        // Order matters: the menu is attached before the listener, so callbacks never see a list
        // without data.
        foodProductListView.switchToEmptyListReplacement();
        foodProductListView.enableRecordVisibleProductIds();
        foodProductListView.setFoodShopMenu(presenter.getFoodShopMenu());
        foodProductListView.setListener(new FoodProductListView.Listener() {
            @Override
            public void onPullToRefresh() {
                refresh(true);
            }

            @Override
            public void onLoadMore(int page) {
                Category selectedCategory = presenter.getSelectedCategory();
                // The "All" category is fetched in a single pass by fetchProductsForCategories, so
                // paging applies only to real categories.
                if (selectedCategory != null && !selectedCategory.getId().equals("-101")) {
                    loadProducts(page, false);
                }
            }

            @Override
            public void onGroupOrderClick() {
                if (groupOrderPopUp == null) {
                    setupGroupOrderPopUp();
                }
                groupOrderPopUp.show();
            }

            @Override
            public void onItemClick(Brand brand, Product product, int productPosition, String categoryId, TrackingData trackingData) {
                // Stays empty when the presenter has no default department.
                String departmentName = "";
                if ((presenter.getDefaultDepartment() != null)) {
                    departmentName = presenter.getDefaultDepartment().getName();
                }
                // Here trackingData is the clicked item's parameter, not the field; when this shop
                // was opened from search, the field's search id and experiment list are copied
                // onto it.
                if (FoodShopFragment.this.trackingData != null && FoodShopFragment.this.trackingData.isFromSearch()) {
                    trackingData.setSearchId(FoodShopFragment.this.trackingData.getSearchId());
                    trackingData.setExperimentListString(FoodShopFragment.this.trackingData.getExperimentListString());
                }

                Intent intent = FoodProductDetailsActivity.createIntent(getContext(), brand, product, null, productPosition, categoryId, departmentName, null, BaseLinkHandler.Source.APP, trackingData, presenter.getDeliveryOption());
                // Request code 100 makes onActivityResult show the "item added" notice after an OK
                // result.
                startActivityForResult(intent, 100);
                presenter.trackProductDetailsScreen(product);
                AnalyticsHandler.getInstance().trackProductViewed(trackingData, null);
            }

            @Override
            public void onDineInVoucherClick(DiningVoucher voucher) {
                dineInVoucherInProgress = true;
                presenter.onDiningVoucherSelected(voucher);
                dineInVoucherInProgress = false;
            }
        });
    }

    @Override
    public void startFoodVoucherInfoActivity(DiningVoucher diningVoucher) {
        // Vouchers with no remaining uses open nothing. Request code 103 makes an OK result force
        // a refresh.
        if (diningVoucher.getAvailableUsageCount() > 0) {
            Intent intent = FoodVoucherInfoActivity.createIntent(getContext(),
                    Integer.toString(diningVoucher.getId()),
                    diningVoucher.getStoreId(),
                    Integer.toString(getSession().getUser().getDornemexMembership().getId()));
            startActivityForResult(intent, 103);
        }
    }

    private void setupCategoryListeners() {
        foodCategoryFilterView.setListener(this::toggleCategoryList);
        foodCategoryListView.setListener(this::onCategorySelected);
    }

    private void toggleCategoryList() {
        // The state before the toggle sets the arrow direction and decides whether this counts as
        // an opening for tracking.
        boolean isFoodCategoryListDisplayedBeforeToggle = foodCategoryListView.isDisplayed();

        boolean isToggleSuccess = foodCategoryListView.toggleDisplay(presenter.getSelectedCategory());
        // When the list view refuses the toggle, the arrow and tracking are left untouched.
        if (!isToggleSuccess) {
            return;
        }

        foodCategoryFilterView.setArrowDirection(isFoodCategoryListDisplayedBeforeToggle);

        // Tracking fires only when the list opens, and only once brand and default department are
        // known.
        if (!isFoodCategoryListDisplayedBeforeToggle && presenter.getBrand() != null && presenter
                .getDefaultDepartment() != null) {
            presenter.trackCategoryFilterScreen();
            presenter.trackOpenedCategoryNav();
        }
    }

    private void onCategorySelected(Category category) {
        Category selectedCategory = this.presenter.getSelectedCategory();
        // Compared by id, so picking the current category again just closes the list without
        // reloading.
        boolean userSelectNewCategory = selectedCategory == null || !selectedCategory.getId().equals(category.getId());
        if (userSelectNewCategory) {
            selectCategory(category, false);
            presenter.trackSelectedInStoreCategory(category);
        }

        // true is the same arrow state refresh sets when the list is hidden.
        foodCategoryFilterView.setArrowDirection(true);
        foodCategoryListView.hide();
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> this.onAppBarOffsetChanged(appBarLayout, verticalOffset));
        // Called after the listener is registered, so the restored state immediately flows back
        // through onAppBarOffsetChanged.
        appBarLayout.setExpanded(presenter.isAppBarLayoutExpanded());
    }

    /**
     * A vertical offset of 0 means fully expanded. Example: with a cached max range of 300 and an
     * offset of -150, the alpha is 0.5, so the toolbar title and header text are each half
     * visible; at -300 or beyond the title is fully visible and the header text hidden.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!isSafe())
            return;

        presenter.setAppBarLayoutExpanded(verticalOffset == 0);

        // The range is read once and cached in the presenter, so it survives later offset
        // callbacks.
        if (presenter.getMaxAppbarLayoutScrollRange() == 0) {
            presenter.setMaxAppbarLayoutScrollRange(appBarLayout.getTotalScrollRange());
        }

        float toolbarTitleAlpha = Math.min((float) Math.abs(verticalOffset) / presenter.getMaxAppbarLayoutScrollRange(), 1f);
        getToolbarView().setToolbarTitleTextAlpha(toolbarTitleAlpha);
        foodShopHeaderView.setTextAlpha(1f - toolbarTitleAlpha);
    }

    protected void setFoodShopHeaderView(@NonNull Brand brand) {
        // Only brands that support preorder get a clickable delivery preference; the description
        // is hidden for every brand.
        if (brand.isSupportPreorder()) {
            foodShopHeaderView.setOnDeliveryPreferenceClickListener(this::onDeliveryPreferenceClick);
        }
        foodShopHeaderView.hideDescription();
    }

    private void onDeliveryPreferenceClick(View v) {
        presenter.openTimePickDialog();
    }

    @Override
    public void onRemoveAllBrandCarts() {
        if (!isSafe())
            return;
        // Opens group ordering with the presenter's current address, department, brand, menu maps
        // and loyalty spending; it runs after a shared cart is created and after login with
        // request code 1000.
        Intent intent = FoodGroupOrderActivity.createIntent(getContext(),
                presenter.getAddress(),
                presenter.getDefaultDepartment(),
                presenter.getBrand(),
                presenter.getFoodShopMenu().getCategories(),
                presenter.getFoodShopMenu().getCategoryToProducts(),
                presenter.getLoyaltySpending());
        startActivity(intent);
    }

    @Override
    public void setBrand(@NonNull Brand brand) {
        // The presenter is updated even when the view is not safe, so the brand is kept for a
        // later render.
        presenter.setBrand(brand);
        if (!isSafe())
            return;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBrand(presenter.getBrand());
        }
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.semi_transparent));
        getToolbarView().setToolbarTitle(brand.getName());
        foodShopHeaderView.setBrand(brand);
        foodProductListView.setBrand(brand);
        // Depends on the brand just stored in the presenter.
        updateStatusBarColor();
        setFoodShopHeaderView(brand);
    }

    /**
     * Returns true when it consumed the back press: the group-order popup closes first, then the
     * category list; otherwise false.
     */
    @Override
    public boolean onBack() {
        if (groupOrderPopUp != null && groupOrderPopUp.isShowing()) {
            groupOrderPopUp.dismiss();
            return true;
        }
        if (foodCategoryListView != null && foodCategoryListView.isDisplayed()) {
            foodCategoryListView.hide();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Impressions are also flushed on every category change in selectCategory; this catches
        // what was visible when the screen goes away.
        presenter.trackProductImpressions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unsubscribe in onStop, so presenter subscriptions only live while the
        // fragment is started.
        presenter.subscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.trackProductListScreen();
        presenter.trackStorePage();
        presenter.checkDeliveryInfo();
        updateStatusBarColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (foodCategoryListView != null) {
            // Recorded here so applyCategories can reopen the list after the view is recreated.
            presenter.setFoodCategoryListFilterViewDisplayed(foodCategoryListView.isDisplayed());
        }
    }

    @Override
    public void onStop() {
        // Unsubscribes before super.onStop, the reverse of the order used in onStart.
        presenter.unsubscribe();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Delayed one second on the calling thread's looper. The target is static, so the
                // delayed task holds no reference to the fragment.
                new Handler().postDelayed(FoodShopFragment::showItemAddedToast, TimeUnit.SECONDS.toMillis(1));
                break;
            case 102:
            // 102 is login started during a dine-in voucher and 103 the voucher info screen; both
            // force a full reload.
            case 103:
                refresh(true);
                break;
            case 1000:
                // 1000 is login started outside a voucher action; after it, group ordering opens
                // directly.
                onRemoveAllBrandCarts();
                break;
        }
    }

    private static void showItemAddedToast() {
        NotificationBarUtils.Notification.Builder.success().message(R.string.item_added_to_cart).show();
    }

    /**
     * Rebuilds the category list and products from the cached menu without network calls,
     * reopening the list if it was open before.
     */
    private void applyCategories(@NonNull Category selectedCategory) {
        foodCategoryListView.setCategories(
                presenter.getFoodShopMenu().getCategories(),
                selectedCategory);

        if (presenter.isFoodCategoryListFilterViewDisplayed()) {
            foodCategoryListView.show(selectedCategory);
        } else {
            foodCategoryListView.hide();
        }

        renderSelectedCategoryProducts();
    }

    private void renderSelectedCategoryProducts() {
        if (presenter.getSelectedCategory() != null) {
            // Products are cached by page number. Every cached page is replayed; only the first
            // one has shouldClean set.
            SparseArray<ArrayList<Product>> productMap = presenter.getFoodShopMenu().getProducts(presenter.getSelectedCategory());
            // No cached pages for this category means nothing is drawn.
            if (productMap == null) {
                return;
            }

            for (int i = 0; i < productMap.size(); i++) {
                // SparseArray keys come back in ascending order, so pages replay in order.
                // Example: cached pages 1 and 2 give showProducts(page1, ..., 1, true, true) then
                // showProducts(page2, ..., 2, false, true).
                int page = productMap.keyAt(i);
                showProducts(productMap.get(page), presenter.getSelectedCategory(), page, i == 0, true);
            }
        }
    }

    private void updateStatusBarColor() {
        if (presenter.getBrand() == null || getActivity() == null) {
            return;
        }

        int brandColor = UIUtils.parseHexColor(this.presenter.getBrand().getBrandColor());
        // A pure white brand colour is replaced by the app's yellow resource; either colour is
        // then passed through getDarkerColor with 0.9f before being applied.
        if (brandColor == Color.WHITE) {
            UIUtils.setStatusBarColor(getActivity(), UIUtils.getDarkerColor(ContextCompat.getColor(getActivity(), R.color.hb_yellow), 0.9f));
            return;
        }
        UIUtils.setStatusBarColor(getActivity(), UIUtils.getDarkerColor(brandColor, 0.9f));
    }

    //region Fragment States

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_BRAND, presenter.getBrand());
        outState.putBoolean(STATE_APPBAR_LAYOUT_EXPANDED, presenter.isAppBarLayoutExpanded());
        outState.putParcelable(STATE_SELECTED_CATEGORY, presenter.getSelectedCategory());
        // Reads the live view rather than the presenter flag, so the saved value reflects the list
        // at save time.
        outState.putBoolean(STATE_CATEGORY_LIST_VISIBILITY, foodCategoryListView != null && foodCategoryListView.isDisplayed());
    }

    //endregion

    //region Presenter - View

    //region Presenter - Refresh
    @Override
    public void refresh(boolean isForceRefresh) {
        if (!isSafe())
            return;
        // Only a forced refresh drops the cached menu; a normal refresh keeps it for the fetches
        // below.
        if (isForceRefresh) {
            presenter.getFoodShopMenu().clear();
        }

        foodProductListView.clearItems();

        showLoadingView();

        foodCategoryListView.clearItems();
        foodCategoryListView.hide();
        foodCategoryFilterView.setArrowDirection(true);

        // Without an address or brand nothing is fetched, and the views stay cleared.
        if (presenter.getAddress() == null || presenter.getBrand() == null) {
            return;
        }

        // An incomplete brand is fetched first; otherwise delivery info and departments are
        // loaded.
        if (shouldRefreshBrand()) {
            presenter.fetchBrand(isForceRefresh);
        } else {
            presenter.checkDeliveryInfo();
            presenter.fetchDepartments(isForceRefresh);
        }

    }

    /**
     * Returns null when the list view is not bound.
     */
    @Override
    public HashSet<String> getVisibleProductIds() {
        if (foodProductListView == null) {
            return null;
        }
        return foodProductListView.getVisibleProductIds();
    }

    @Override
    public void clearVisibleProductIds() {
        foodProductListView.clearVisibleProductIds();
    }

    @Override
    public void showSnackbarError() {
        SnackbarUtils.makeError(coordinatorLayout, R.string.something_went_wrong).show();
    }

    @Override
    public void onFetchDepartmentsSuccess(ArrayList<Category> departments, boolean forceRefresh) {
        // Copies the list so the "All" entry is not added to the caller's list.
        ArrayList<Category> categories = new ArrayList<>(departments);
        Category allCategory = new Category();
        allCategory.setId("-101");
        allCategory.setTitle(getString(R.string.all));
        // "All" goes in at index 0 with id "-101", the id other methods check to treat it as a
        // category spanning every department.
        categories.add(0, allCategory);
        presenter.getFoodShopMenu().setCategories(categories);

        // A category restored or chosen earlier is kept; otherwise index 0, "All", is selected.
        if (presenter.getSelectedCategory() != null) {
            selectCategory(presenter.getSelectedCategory(), forceRefresh);
        } else {
            selectCategory(categories.get(0), forceRefresh); // 0 is All
        }
    }

    @Override
    public void onFetchProductsBySelectedCategorySuccess(ArrayList<Product> products,
                                                         @NonNull Category category,
                                                         int page,
                                                         boolean shouldClean,
                                                         boolean noMore) {
        foodProductListView.removeBrandInfo();
        // Clearing is decided by page == 1 here, not by the shouldClean argument.
        showProducts(products, category, page, page == 1, true);
    }

    @Override
    public void showInvalidProductDialog() {
        if (!isSafe())
            return;

        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setMessage(R.string.invalid_product);
        // Dismissing the dialog triggers the activity's back behaviour, leaving the shop; the
        // dialog cannot be cancelled any other way.
        builder.setPositiveButton(R.string.ok_got_it, this::onInvalidProductDismissed);
        builder.setCancelable(false);
        builder.show();
    }

    private void onInvalidProductDismissed(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected boolean shouldRefreshBrand() {
        if (presenter.getBrand() == null) {
            return false;
        }
        // True when the presenter holds a brand that lacks an id, slug or store id; a null brand
        // returns false, so refresh stops at its own null check instead.
        return TextUtils.isEmpty(presenter.getBrand().getId())
                || TextUtils.isEmpty(presenter.getBrand().getSlug())
                || TextUtils.isEmpty(presenter.getBrand().getStoreId());
    }
    //endregion

    private void selectCategory(@NonNull Category category, boolean forceRefresh) {
        // Order matters: the new selection is set before the category list highlights it and
        // before tracking runs.
        presenter.setSelectedCategory(category);

        foodProductListView.clearItems();
        foodCategoryListView.setCategories(presenter.getFoodShopMenu().getCategories(), presenter.getSelectedCategory());

        presenter.trackProductImpressions();
        presenter.trackProductListScreen();

        // A new category always starts at page 1.
        loadProducts(1, forceRefresh);
    }

    private void loadProducts(int page, boolean forceRefresh) {
        // Shows the loading state for this page before the fetch is started.
        foodProductListView.startRefresh(page);

        if (presenter.getSelectedCategory() != null) {
            loadCategoryProducts(page, presenter.getSelectedCategory(), forceRefresh);
        } else {
            // A null HBError is passed on to the snackbar.
            showProductsError(null);
        }
    }

    private void loadCategoryProducts(int page, @NonNull Category category, boolean forceRefresh) {
        // A category without an id loads nothing, and the refresh started in loadProducts is left
        // running.
        if (category.getId() == null) {
            return;
        }

        if (category.getId().equals("-101")) {
            //This is "All" category
            presenter.fetchProductsForCategories(1, presenter.getFoodShopMenu().getCategories(), forceRefresh);
        } else {
            presenter.fetchProductsBySelectedCategory(page, category, forceRefresh);
        }
    }

    @Override
    public void addAllProductsToListView(int page) {
        // Example: categories [All, A with 2 cached pages, B with 1]. A page 1 gets shouldClean
        // true and lastPage true, A page 2 false and false, and B page 1 true and false. The flag
        // is cleared after the first real category even when it had no products.
        boolean firstCategory = true;
        for (Category category : presenter.getFoodShopMenu().getCategories()) {
            if (!category.getId().equals("-101")) {
                if (presenter.getFoodShopMenu().getProducts(category).size() != 0) {
                    // Treats the count of cached pages as pages 1 through n.
                    for (int i = 1; i <= presenter.getFoodShopMenu().getProducts(category).size(); i++) {
                        showProducts(presenter.getFoodShopMenu().getPageOfProducts(category, i), category, page, i == 1, i == 1 && firstCategory);
                    }
                }
                firstCategory = false;
            }
        }
        // Appends an empty list with a null category after all categories have been added.
        clearProductList();
    }

    private void showProducts(ArrayList<Product> products, @NonNull Category category, int page, boolean shouldClean, boolean lastPage) {
        if (presenter.getSelectedCategory() == null) {
            return;
        }

        // An empty first page of a real category shows the empty view. Later pages and "All" go
        // straight to setProducts, even when null or empty.
        if (page == 1 && !presenter.getSelectedCategory().getId().equals("-101")) {
            if (products == null || products.isEmpty()) {
                foodProductListView.showEmptyView();
            } else {
                // Reset before the first page so content from the previous category does not
                // remain.
                foodProductListView.resetProductListView();
                foodProductListView.setProducts(products, category, shouldClean, lastPage);
            }
        } else {
            foodProductListView.setProducts(products, category, shouldClean, lastPage);
        }
    }

    private void clearProductList() {
        foodProductListView.setProducts(new ArrayList<Product>(), null, false, false);
    }

    private void showProductsError(HBError error) {
        foodProductListView.stopRefresh();
        SnackbarUtils.makeError(coordinatorLayout, error).show();
    }

    @Override
    public void showLoadingView() {
        foodProductListView.setRefreshingIndicator(true);
    }

    @Override
    public void dismissLoadingView() {
        foodProductListView.setRefreshingIndicator(false);
    }

    @Override
    public boolean isFragmentSafe() {
        return this.isSafe();
    }

    @Override
    public void showEmptyView() {
        foodProductListView.showEmptyView();
    }

    @Override
    public void onFetchSharedCartFeatureToggleSuccess(boolean enabled) {
        foodProductListView.setSharedCartEnabled(enabled);
    }

    @Override
    public void renderViews(CartData carts) {
        if (foodProductListView != null) {
            foodProductListView.setCartData(carts);
        }
    }

    @Override
    public void onfetchSharedCartLinkSuccess(@NonNull String link) {
        // do nothing
    }

    @Override
    public void login() {
        // The request code chooses what happens after a successful login: 102 refreshes the page,
        // 1000 opens group ordering.
        Intent intent = LoginSelectorActivity.createIntent(getContext());
        if (dineInVoucherInProgress) {
            startActivityForResult(intent, 102);
        } else {
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void showMultipleStoreDialog(String currentBrandId, String newBrandId) {
        DialogUtils.showNoMultipleStoreDialog(getContext(), currentBrandId, newBrandId, this::onContinueWithoutPermission);
    }

    /**
     * Confirming removes all carts through the presenter and tracks the change with the argument
     * brand field, not the presenter's brand.
     */
    private void onContinueWithoutPermission(DialogInterface dialog, int which) {
        presenter.removeAllBrandCarts();
        AnalyticsHandler.getInstance().trackConfirmedStoreChange(brand);
    }

    @Override
    public void showDeliveryInfo(DeliveryOption deliveryOption) {
        foodShopHeaderView.setDeliveryOption(deliveryOption);
    }

    @Override
    public void showDeliveryInfoLoadingView() {
        foodShopHeaderView.showDeliveryInfoLoadingView();
    }

    @Override
    public void dissmissDeliveryInfoLoadingView() {
        foodShopHeaderView.dismissDeliveryInfoLoadingView();
    }

    @Override
    public void showDeliveryTimeNotSetDialog() {
        if (isSafe()) {
            DialogUtils.showDeliveryTimeNotSetDialog(getContext());
        }

    }

    @Override
    public void openTimePickDialog(Brand brand) {
        if (!isSafe()) {
            return;
        }
        TimePickerDialog dialog = new TimePickerDialog(getContext(), brand);
        // Opens on the presenter's current delivery option; a selection is handed back to the
        // presenter.
        dialog.setDefaultDeliveryOption(presenter.getDeliveryOption());
        dialog.setOnSelectListener(this::onDeliveryOptionSelected);
        dialog.show();
    }

    private void onDeliveryOptionSelected(DeliveryOption deliveryOption) {
        presenter.onDeliveryOptionSelected(deliveryOption);
    }

    @Override
    public void onFetchLoyaltyData(LoyaltySpending loyaltySpending) {
        // Reference comparison: only the exact default instance is skipped; an equal but separate
        // object is still shown.
        if (loyaltySpending == LoyaltySpending.getDefaultSpending()) {
            return;
        }
        foodProductListView.setLoyaltyBeeCoinData(loyaltySpending);
    }

    @Override
    public void onLoyaltyDataEnable(boolean enable) {
        foodProductListView.setLoyaltyEnable(enable);
    }

    @Override
    public void updateDiningVoucher(DiningVoucher diningVoucher) {
        foodProductListView.updateDiningVoucher(diningVoucher);
    }

    @Override
    public void joinHBMembership() {
        if (!isSafe()) {
            return;
        }
        // Membership onboarding goes through the deeplink handler rather than a direct activity
        // start.
        Uri deeplink = DeeplinkHandler.generateMembershipOnboardingLink();
        DeeplinkHandler.getInstance().handle(getContext(), deeplink);
    }

    //endregion
}
