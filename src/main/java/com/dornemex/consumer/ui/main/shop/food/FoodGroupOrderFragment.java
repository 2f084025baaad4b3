/*
 * Runs the "order with friends" food shop screen: a brand header, a category filter with a
 * drop-down list, a paged product list and a checkout bar that opens the shared cart. The fragment
 * is the view half of a presenter pair. onViewCreated builds a FoodGroupOrderPresenter from the
 * arguments bundle, the view listeners forward user actions to it, and the presenter calls back
 * through the FoodShopView and IncrementalSpendingView methods to render brand, categories,
 * products, cart and loyalty data. The selected category and the category list visibility survive
 * recreation through saved state, and pages already cached in the presenter's FoodShopMenu are
 * replayed instead of refetched. Back asks whether to cancel the group order, and confirming
 * clears the shared cart and finishes the activity.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.app.BaseLinkHandler;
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
import com.dornemex.consumer.ui.main.cart.food.FoodCartActivity;
import com.dornemex.consumer.ui.product.FoodProductDetailsActivity;
import com.dornemex.consumer.view.BottomPopUp;
import com.dornemex.consumer.view.food.FoodCategoryFilterView;
import com.dornemex.consumer.view.food.FoodCategoryListView;
import com.dornemex.consumer.view.food.FoodProductListView;
import com.dornemex.consumer.view.food.FoodShopHeaderView;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.HBError;
import com.dornemex.core.service.loyalty.LoyaltyRewardServiceImpl;
import com.dornemex.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Unit;

public class FoodGroupOrderFragment extends BaseFragment implements IncrementalSpendingController.IncrementalSpendingView,
        FoodShopView {

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.food_shop_header)
    FoodShopHeaderView foodShopHeaderView;

    @BindView(R.id.food_product_list)
    FoodProductListView foodProductListView;

    @BindView(R.id.food_category_filter)
    FoodCategoryFilterView foodCategoryFilterView;

    @BindView(R.id.category_list)
    FoodCategoryListView foodCategoryListView;

    @BindView(R.id.view_container)
    ViewGroup checkoutContainer;

    @BindView(R.id.title)
    TextView checkoutTextView;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.sub_title_container)
    ViewGroup priceContainer;

    /**
     * Used both as the subject of the share intent and as the chooser title in
     * onfetchSharedCartLinkSuccess.
     */
    @BindString(R.string.order_with_friends_title)
    String orderWithFriends;

    /**
     * Used only by onAddressClick to attach analytics property data to the shop info intent.
     */
    private TrackManager trackManager = new TrackManager();

    /**
     * Holds the value restored from saved state only until initPresenter hands it to the
     * presenter. From then on the presenter's copy is the one read and saved.
     */
    @Nullable
    private Category selectedCategory;

    /**
     * Restored list visibility, passed to the presenter in initPresenter. onPause later keeps the
     * presenter's copy current.
     */
    private boolean categoryListDisplayed;

    /**
     * Created once per fragment instance. Every setup step in onViewCreated reads it, so
     * initPresenter must run first.
     */
    private FoodShopPresenter presenter;

    /**
     * Built in onViewCreated; onBack assumes it is already set.
     */
    private BottomPopUp cancelPopUp;

    /**
     * Packs everything initPresenter reads back. SparseArray is not Serializable, so the menu map
     * is converted with toSerializableMap here and restored with fromSerializableMap in
     * initPresenter.
     */
    public static FoodGroupOrderFragment newInstance(Address address,
                                                     Department department,
                                                     @NonNull final Brand brand,
                                                     @NonNull final ArrayList<Category> categories,
                                                     @NonNull final HashMap<Category, SparseArray<ArrayList<Product>>> foodShopMenu,
                                                     @NonNull final LoyaltySpending spending) {

        FoodGroupOrderFragment fragment = new FoodGroupOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_ADDRESS", address);
        bundle.putParcelable("EXTRA_DEPARTMENT", department);
        bundle.putParcelable("EXTRA_BRAND", brand);
        bundle.putSerializable("EXTRA_CATEGORIES", categories);
        bundle.putSerializable("EXTRA_CATEGORY_TO_PRODUCTS", FoodGroupOrderActivity.toSerializableMap(foodShopMenu));
        bundle.putParcelable("EXTRA_LOYALTY_SPENDING", spending);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before onViewCreated, so the restored values are in place when initPresenter pushes
        // them into a new presenter. If the presenter already exists they are not used.
        if (savedInstanceState != null) {
            selectedCategory = savedInstanceState.getParcelable("STATE_SELECTED_CATEGORY");
            categoryListDisplayed = savedInstanceState.getBoolean("STATE_CATEGORY_LIST_VISIBILITY");
        }

        return inflater.inflate(R.layout.fragment_food_shop_checkout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before any setup call below touches them.
        ButterKnife.bind(this, view);
        initPresenter();
        bindProductListListeners();
        setupHeaderView();
        setupProductListView();
        setupCategoryViews();
        setupAppBarListener();
        setupToolbar();
        // Starts with the bar enabled; renderViews later enables or greys it out according to the
        // cart contents.
        updateCheckoutBar(true);
        setupCancelPopUp();

        // Three paths. An incomplete brand triggers a full refresh that fetches the brand.
        // Otherwise the brand is shown, and either a non-clearing refresh selects the first or
        // saved category, or, with a category already selected (e.g. after rotation), the cached
        // pages are replayed without any fetch.
        if (isBrandIncomplete()) {
            refresh(true);
        } else {
            if(presenter.getBrand() != null) {
                setBrand(presenter.getBrand());
            }
            if(presenter.getSelectedCategory() == null) {
                refresh(false);
            } else {
                updateCategoryList(presenter.getSelectedCategory());
            }
        }
    }

    /**
     * Init the presenter after get the brand data from intent.
     */
    private void initPresenter() {
        // Keeps an existing presenter, and with it the menu, selection and scroll state, when only
        // the view is recreated.
        if (presenter != null) {
            return;
        }

        Address currentAddress = getArguments().getParcelable("EXTRA_ADDRESS");
        // Falls back to the session's current address when the caller passed none.
        currentAddress = currentAddress == null ? getSession().getCurrentAddress() : currentAddress;

        Brand brand = getArguments().getParcelable("EXTRA_BRAND");
        Department department = getArguments().getParcelable("EXTRA_DEPARTMENT");
        ArrayList<Category> categories = (ArrayList<Category>) getArguments().getSerializable("EXTRA_CATEGORIES");
        // Turns the Integer-keyed maps back into page-keyed SparseArrays so FoodShopMenu can look
        // up products by page.
        HashMap<Category, SparseArray<ArrayList<Product>>> foodShopMenu = FoodGroupOrderActivity.fromSerializableMap(
                (HashMap<Category, HashMap<Integer, ArrayList<Product>>>) getArguments().getSerializable("EXTRA_CATEGORY_TO_PRODUCTS"));
        LoyaltySpending loyaltySpending = getArguments().getParcelable("EXTRA_LOYALTY_SPENDING");
        FoodShopMenu foodMenu = new FoodShopMenu(categories, foodShopMenu);
        // The fragment is passed both as the presenter's view and as the IncrementalSpendingView
        // of the spending controller, so callbacks from both arrive on this class.
        presenter = new FoodGroupOrderPresenter(
                currentAddress,
                brand,
                department,
                this,
                foodMenu,
                ApplicationEx.getInstance().getNetworkService().getBrandService(),
                ApplicationEx.getInstance().getNetworkService().getStoreService(),
                ApplicationEx.getInstance().getNetworkService().getDiningVoucherService(),
                ApplicationEx.getInstance().getNetworkService().getTimeSlotService(),
                Repository.getInstance(),
                cartManager,
                MembershipManager.getInstance(),
                getSession(),
                new IncrementalSpendingController(this, getSession(), cartManager, Repository.getInstance(),
                        new LoyaltyRewardServiceImpl(ApplicationEx.getInstance().getNetworkService(), getSession())));
        presenter.setSelectedCategory(selectedCategory);
        presenter.setFoodCategoryListFilterViewDisplayed(categoryListDisplayed);
        // Seeds the list with the spending passed in, so loyalty data shows before
        // onFetchLoyaltyData delivers anything newer.
        foodProductListView.setLoyaltyBeeCoinData(loyaltySpending);
    }

    private void bindProductListListeners() {
        // The second value the list reports is forwarded as the delta parameter of the
        // notification.
        foodProductListView.setOnMultiplierListener((currentMultiplier, nextMultiplier) -> showMultiplierNotification(currentMultiplier, nextMultiplier));
        foodProductListView.setUnLockRewardListener(available -> showUnlockNotification(available));
    }

    /**
     * Returns Unit to satisfy the Kotlin function-type listener and returns null in place of a
     * value. Nothing is shown when isSafe() is false.
     */
    private Unit showMultiplierNotification(Double currentMultiplier, Double delta) {
        if (isSafe()) {
            NotificationBarUtils.showLoyaltyRewardCloseToMutiplierNotification(getContext(), delta, currentMultiplier);
        }
        return null;
    }

    private Unit showUnlockNotification(Boolean available) {
        if (isSafe()) {
            NotificationBarUtils.showLoyaltyUnlockNotification(available);
        }
        return null;
    }

    private void setupHeaderView() {
        // The header's callback is routed to the presenter's share-cart action, not to a reload.
        foodShopHeaderView.setListener(() -> onHeaderRetry());
        foodShopHeaderView.hideDescription();
    }

    private void onHeaderRetry() {
        presenter.onShareCartClicked();
    }

    private void setupProductListView() {
        // Sets up the list before any data arrives: empty-state replacement, visibility recording
        // and the shared menu instance.
        foodProductListView.switchToEmptyListReplacement();
        // The ids recorded here are what getVisibleProductIds and clearVisibleProductIds expose to
        // the presenter.
        foodProductListView.enableRecordVisibleProductIds();
        foodProductListView.setFoodShopMenu(presenter.getFoodShopMenu());
        foodProductListView.setListener(new FoodProductListView.Listener() {

            @Override
            public void onPullToRefresh() {
                // Pull-to-refresh drops the cached menu and refetches departments, as opposed to
                // the non-clearing refresh on first display.
                refresh(true);
            }

            @Override
            public void onLoadMore(int page) {
                // Load-more is skipped for the "-101" category because loadCategoryProducts always
                // fetches that view from page 1 across all categories.
                if (presenter.getSelectedCategory() != null && !presenter.getSelectedCategory().getId().equals("-101")) {
                    loadProducts(page, false);
                }
            }

            @Override
            public void onItemClick(Brand brand, final Product product, int position, String sectionType, TrackingData trackingData) {
                // An empty department name is sent when the presenter has no default department.
                String departmentName = "";
                if (presenter.getDefaultDepartment() != null) {
                    departmentName = presenter.getDefaultDepartment().getName();
                }
                final Intent intent = FoodProductDetailsActivity.createIntent(getContext(), brand, product, null, position, sectionType, departmentName, null, BaseLinkHandler.Source.APP, trackingData, presenter.getDeliveryOption());
                getContext().startActivity(intent);
                presenter.trackProductDetailsScreen(product);
                AnalyticsHandler.getInstance().trackProductViewed(trackingData, null);
            }

            @Override
            public void onDineInVoucherClick(DiningVoucher diningVoucher) {
                // do nothing
            }

            @Override
            public void onGroupOrderClick() {
                // do nothing
            }
        });
    }

    private void setupCategoryViews() {
        // Process filter view.
        foodCategoryFilterView.setListener(new FoodCategoryFilterView.Listener() {

            @Override
            public void onCategoryFilterClick() {
                // The state is captured before toggling, so the arrow and the tracking reflect the
                // list's previous visibility. Tracking fires only when a closed list opens and
                // both brand and default department are known.
                boolean wereCategoryListItemsDisplayed = foodCategoryListView.isDisplayed();
                boolean isToggled = foodCategoryListView.toggleDisplay(presenter.getSelectedCategory());
                if (isToggled) {
                    foodCategoryFilterView.setArrowDirection(wereCategoryListItemsDisplayed);

                    if (!wereCategoryListItemsDisplayed) {
                        if(presenter.getBrand() != null && presenter.getDefaultDepartment() != null) {
                            presenter.trackCategoryFilterScreen();
                            presenter.trackOpenedCategoryNav();
                        }
                    }
                }
            }
        });

        // Process content view.
        foodCategoryListView.setListener(new FoodCategoryListView.Listener() {
            @Override
            public void onItemClickListener(Category category) {
                // Tapping the category that is already selected does not reload products. It only
                // closes the list and resets the arrow.
                if (presenter.getSelectedCategory() == null ||
                        !presenter.getSelectedCategory().getId().equals(category.getId())) {
                    selectCategory(category, false);
                    presenter.trackSelectedInStoreCategory(category);
                }
                foodCategoryFilterView.setArrowDirection(true);
                foodCategoryListView.hide();
            }
        });
    }

    private void setupAppBarListener() {
        // add appbar offset changed listener to control the collapsing behaviour of the header
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!isSafe()) {
                    return;
                }

                // Counts as expanded only when the offset is exactly 0; any scroll marks it
                // collapsed.
                boolean appBarLayoutExpanded = verticalOffset == 0;
                presenter.setAppBarLayoutExpanded(appBarLayoutExpanded);

                // The total scroll range is captured lazily on the first callback and kept in the
                // presenter, so it survives view recreation.
                if (presenter.getMaxAppbarLayoutScrollRange() == 0) {
                    // Update maxAppbarLayoutScrollRange
                    presenter.setMaxAppbarLayoutScrollRange(appBarLayout.getTotalScrollRange());
                }

                // Maps scroll distance to toolbar opacity. For example, an offset of -150 with a
                // range of 300 gives 0.5, and full collapse gives 1, capped at 1.
                float alpha = Math.min((float) Math.abs(verticalOffset) / presenter.getMaxAppbarLayoutScrollRange(), 1f);
                updateToolbarAlpha(alpha);
            }
        });
        // Reapplies the expanded state kept in the presenter, e.g. after rotation.
        appBarLayout.setExpanded(presenter.isAppBarLayoutExpanded());
    }

    /**
     * The price subtitle is always hidden here. An inactive bar turns grey, shows the empty-cart
     * text and is disabled, so touches do not reach onClickCheckout.
     */
    private void updateCheckoutBar(boolean activate) {
        priceContainer.setVisibility(View.GONE);
        checkoutContainer.setBackgroundResource(activate ? R.drawable.bg_green_radius : R.drawable.bg_gray_radius);
        checkoutTextView.setText(activate ? R.string.review_cart : R.string.group_order_cart_empty);
        checkoutContainer.setEnabled(activate);
    }

    private void setupPreorderListener(@NonNull final Brand brand) {
        // The delivery-time picker opens from the header only for brands that support preorder.
        // For other brands no click listener is set.
        if (brand.isSupportPreorder()) {
            foodShopHeaderView.setOnDeliveryPreferenceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openTimePickDialog();
                }
            });
        }
    }

    private void setupCancelPopUp() {
        cancelPopUp = new BottomPopUp(getContext(), true)
                .setButtonWeight(1, 2)
                .setPopupTitle(R.string.cancel_group_order_title)
                .setDescription(R.string.cancel_group_order_description)
                .setPositiveBtnText(R.string.cancel_group_order_positive_btn)
                .setPositiveBtnTextColor(R.color.red)
                .setNegativeBtnText(R.string.cancel_group_order_negative_btn)
                .setOnConfirmListener(new BottomPopUp.OnConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        // Nothing is cleared if isSafe() is false when the user confirms.
                        // Otherwise the order is tracking, clearing the shared status, removing
                        // every brand cart, then closing the screen.
                        if (!isSafe()) {
                            return;
                        }
                        AnalyticsHandler.getInstance().trackSharedCartCanceled(getSession());
                        presenter.removeSharedCartStatus();
                        presenter.removeAllBrandCarts();
                        getActivity().finish();
                    }
                }).setOnClickOutsideDismiss(true);
    }

    private void updateToolbarAlpha(float alpha) {
        // The toolbar title and the header background fade together, so the title appears as the
        // header scrolls away.
        getToolbarView().setToolbarTitleTextAlpha(alpha);
        foodShopHeaderView.setBackgroundAlpha(alpha);
    }

    @OnClick(R.id.view_container)
    public void onClickCheckout() {
        // Passes the presenter's shared cart status so the cart screen opens in group mode.
        startActivity(FoodCartActivity.createIntent(getContext(), presenter.getSharedCartStatus()));
    }

    @Override
    public boolean onBack() {
        // Returns false while detached so the host handles back normally.
        if (!isAdded()) {
            return false;
        }
        // Back is always consumed while attached. Repeated presses do not stack pop-ups because an
        // open one is left as is.
        if (!cancelPopUp.isShowing()) {
            cancelPopUp.show();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter's subscriptions live between onStart and onStop only.
        presenter.subscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the list visibility into the presenter so a kept presenter can reopen the list in
        // updateCategoryList.
        if (foodCategoryListView != null) {
            presenter.setFoodCategoryListFilterViewDisplayed(foodCategoryListView.isDisplayed());
        }
    }

    @Override
    public void onStop() {
        presenter.unsubscribe();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Impressions are flushed once more as the fragment is destroyed.
        presenter.trackProductImpressions();
    }

    @Override
    public void refresh(boolean clearAll) {
        if (!isSafe()) {
            return;
        }

        if (clearAll) {
            // Clearing the cached menu forces every category and page to be fetched again.
            presenter.getFoodShopMenu().clear();
        }

        foodProductListView.clearItems();
        showLoadingView();
        foodCategoryListView.clearItems();
        foodCategoryListView.hide();
        foodCategoryFilterView.setArrowDirection(true);

        // Without complete brand data only the brand is fetched. Otherwise delivery info is
        // checked, and either departments are refetched or a category is selected straight from
        // the cached menu.
        if (isBrandIncomplete()) {
            presenter.fetchBrand(clearAll);
        } else {
            presenter.checkDeliveryInfo();
            if (clearAll) {
                presenter.fetchDepartments(clearAll);
            } else {
                if (presenter.getSelectedCategory() != null) {
                    selectCategory(presenter.getSelectedCategory(), clearAll);
                } else {
                    // Requires the menu to hold at least one category. When the menu came from
                    // onFetchDepartmentsSuccess, index 0 is the synthetic "-101" entry.
                    selectCategory(presenter.getFoodShopMenu().getCategories().get(0), clearAll);
                }
            }
        }
    }

    @Override
    public HashSet<String> getVisibleProductIds() {
        // Returns null while the view is not bound.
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
    public void onFetchDepartmentsSuccess(ArrayList<Category> categories, boolean resetUIWhenLoaded) {
        // Copies the list so the caller's list is not changed by the insert below.
        ArrayList<Category> allCategories = new ArrayList<>(categories);

        // A synthetic category with id "-101" and the "all" title is put first. Other methods
        // check this id to treat a selection as the all-products view.
        Category filterCategory = new Category();
        filterCategory.setId("-101");
        filterCategory.setTitle(getString(R.string.all));
        allCategories.add(0, filterCategory);

        presenter.getFoodShopMenu().setCategories(allCategories);

        // A category chosen before the reload stays selected. Otherwise the synthetic "all" entry
        // is selected.
        if (presenter.getSelectedCategory() != null) {
            selectCategory(presenter.getSelectedCategory(), resetUIWhenLoaded);
        } else {
            selectCategory(allCategories.get(0), resetUIWhenLoaded);
        }
    }

    @Override
    public void onFetchProductsBySelectedCategorySuccess(ArrayList<Product> productList, Category category, int page, boolean firstPage, boolean resetUIWhenLoaded) {
        foodProductListView.removeBrandInfo();
        showProducts(productList, category, page, page == 1, true);
    }

    @Override
    public void onfetchSharedCartLinkSuccess(@NonNull String link) {
        if (!isSafe()) {
            return;
        }
        // Uses the presenter's brand for the message. With no brand, the bare link is shared.
        String mBodyOfLink = buildShareMessage(presenter.getBrand(), link);

        // A plain-text ACTION_SEND is wrapped in a chooser so the user picks the app to share
        // with.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, orderWithFriends);
        shareIntent.putExtra(Intent.EXTRA_TEXT, mBodyOfLink);
        startActivity(Intent.createChooser(shareIntent, orderWithFriends));
    }

    private String buildShareMessage(Brand brand, String link) {
        if (brand == null) {
            return link;
        }
        UserDetails details = getSession().getUser();
        // The share_cart_message string takes the user's name, then the brand name. The link goes
        // on its own line using the platform line separator.
        String message = String.format(getString(R.string.share_cart_message), details.getName(), brand.getName())
                + System.getProperty("line.separator") + link;
        return message;
    }

    /**
     * Rebuilds the category list around the given selection and restores its visibility from the
     * presenter before replaying cached products.
     */
    private void updateCategoryList(@NonNull Category category) {
        foodCategoryListView.setCategories(presenter.getFoodShopMenu().getCategories(), category);
        if (presenter.isFoodCategoryListFilterViewDisplayed()) {
            foodCategoryListView.show(category);
        } else {
            foodCategoryListView.hide();
        }

        showSelectedCategoryProducts();
    }

    /**
     * Show the selecting category products data.
     * Such as after rotating screen, showing the previous data again.
     */
    private void showSelectedCategoryProducts() {
        // Pages are replayed in the SparseArray's ascending key order; only the first is passed as a
        // first page, to rebuild the list after recreation.
        if (presenter.getSelectedCategory() != null) {
            SparseArray<ArrayList<Product>> products = presenter.getFoodShopMenu().getProducts(presenter.getSelectedCategory());
            // A category with no cached pages shows nothing here and leaves the list as it is.
            if (products == null) return;
            for (int i = 0; i < products.size(); i++) {
                int page = products.keyAt(i);
                showProducts(products.get(page), presenter.getSelectedCategory(), page, i == 0, true);
            }
        }
    }

    private void selectCategory(@NonNull Category category, boolean resetUIWhenLoaded) {
        // The presenter is updated first because setCategories and loadProducts both read the
        // selection back from it.
        presenter.setSelectedCategory(category);
        foodProductListView.clearItems();
        foodCategoryListView.setCategories(presenter.getFoodShopMenu().getCategories(), presenter.getSelectedCategory());
        // Impressions and the screen view are tracked before the list loads page 1 of the new
        // category.
        presenter.trackProductImpressions();
        presenter.trackProductListScreen();
        loadProducts(1, resetUIWhenLoaded);
    }

    private void loadProducts(int page, boolean resetUIWhenLoaded) {
        // Starts the refresh indicator for the page. With no selection, the indicator is stopped
        // again and an error is shown.
        foodProductListView.startRefresh(page);

        if (presenter.getSelectedCategory() != null) {
            loadCategoryProducts(page, presenter.getSelectedCategory(), resetUIWhenLoaded);
        } else {
            showLoadError(null);
        }
    }

    private void loadCategoryProducts(int page, @NonNull Category category, boolean resetUIWhenLoaded) {
        // A category without an id fetches nothing.
        if (category.getId() == null) {
            return;
        }
        if (category.getId().equals("-101")) {
            // For the "all" view, page 1 of every menu category is requested, including the
            // synthetic entry, and the page argument is ignored.
            presenter.fetchProductsForCategories(1, presenter.getFoodShopMenu().getCategories(), resetUIWhenLoaded);
        } else {
            presenter.fetchProductsBySelectedCategory(page, category, resetUIWhenLoaded);
        }
    }

    private void showLoadError(HBError err) {
        foodProductListView.stopRefresh();

        // The error may be null, as when loadProducts finds no selection.
        SnackbarUtils.makeError(coordinatorLayout, err).show();
    }

    @Override
    public void setBrand(@NonNull Brand brand) {
        // The brand reaches the presenter even when isSafe() is false; only the view updates are
        // skipped.
        presenter.setBrand(brand);
        if (!isSafe()) {
            return;
        }

        foodShopHeaderView.setBrand(brand);
        foodProductListView.setBrand(brand);

        // update status bar color
        updateStatusBarColor();

        // Must follow the brand update, since the preorder listener depends on this brand's
        // preorder flag.
        setupPreorderListener(brand);
    }

    @Override
    public void addAllProductsToListView(int page) {
        boolean hasProductSectionHeaders = false;
        // Renders the all-products view from the cache, category by category, skipping the
        // synthetic "-101" entry. Pages 1..n are read by number, so a category's pages are assumed
        // to be keyed consecutively from 1. Each category's getProducts must be non-null here.
        for (Category category : presenter.getFoodShopMenu().getCategories()) {
            if (category.getId().equals("-101")) continue; // skipped 'all' which is a default category added by app
            if (presenter.getFoodShopMenu().getProducts(category).size() != 0) {
                for (int i = 1; i <= presenter.getFoodShopMenu().getProducts(category).size(); i++) {
                    // Only page 1 of each category is marked as a first page, and only the first
                    // non-synthetic category may reset the list. For example, with [all, A(2
                    // pages), B(1 page)], A page 1 is first and reset, A page 2 is neither, and B
                    // page 1 is first only.
                    showProducts(presenter.getFoodShopMenu().getPageOfProducts(category, i), category,
                            page, i == 1, i == 1 && !hasProductSectionHeaders);
                }
            }
            // Set after the first non-synthetic category even when it had no products, so later
            // categories never reset the list.
            hasProductSectionHeaders = true;
        }
        // Finally appends an empty list with a null category, marked neither first page nor reset.
        clearProducts();

    }

    private void showProducts(ArrayList<Product> products, Category category, int page, boolean firstPage, boolean resetUIWhenLoaded) {
        // Nothing is rendered without a selection.
        if (presenter.getSelectedCategory() == null) {
            return;
        }
        // Page 1 of a specific category replaces the list, or shows the empty view for null or
        // empty results. Later pages, and everything shown in the "all" view, are appended.
        if (page == 1 && !presenter.getSelectedCategory().getId().equals("-101")) {
            if (products == null || products.isEmpty()) {
                foodProductListView.showEmptyView();
            } else {
                foodProductListView.resetProductListView();
                foodProductListView.setProducts(products, category, firstPage, resetUIWhenLoaded);
            }
        } else {
            foodProductListView.setProducts(products, category, firstPage, resetUIWhenLoaded);
        }
    }

    private void clearProducts() {
        // Appends an empty product list with no category, neither as a first page nor with a
        // reset.
        foodProductListView.setProducts(new ArrayList<Product>(), null, false, false);
    }

    private boolean isBrandIncomplete() {
        // A missing brand counts as complete, so onViewCreated and refresh skip fetchBrand in that
        // case.
        if (presenter.getBrand() == null) {
            return false;
        }
        // Incomplete when any of id, slug or store id is null or empty, e.g. a brand passed in
        // with only its display fields.
        return TextUtils.isEmpty(presenter.getBrand().getId()) || TextUtils.isEmpty(presenter.getBrand().getSlug()) || TextUtils.isEmpty(presenter.getBrand().getStoreId());
    }

    private void updateStatusBarColor() {
        if (getActivity() == null) {
            return;
        }
        // A parse result of -1 takes the fallback colour, the app yellow. Either colour is
        // darkened by a factor of 0.9 for the status bar.
        int brandColor = UIUtils.parseHexColor(presenter.getBrand().getBrandColor());
        if (brandColor == -1) {
            UIUtils.setStatusBarColor(getActivity(),
                    UIUtils.getDarkerColor(ContextCompat.getColor(getActivity(), R.color.hb_yellow), 0.9f));
        } else {
            UIUtils.setStatusBarColor(getActivity(),
                    UIUtils.getDarkerColor(brandColor, 0.9f));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list counts as hidden when its view is no longer bound.
        outState.putParcelable("STATE_SELECTED_CATEGORY", presenter.getSelectedCategory());
        outState.putBoolean("STATE_CATEGORY_LIST_VISIBILITY", foodCategoryListView != null && foodCategoryListView.isDisplayed());
    }

    private void setupToolbar() {
        getToolbarView().reset();
        // Starts transparent with an invisible title. updateToolbarAlpha raises the title opacity
        // as the app bar collapses.
        getToolbarView().setBackgroundColor(Color.TRANSPARENT);
        getToolbarView().showUpButtonDark();
        getToolbarView().setToolbarTitleTextAlpha(0f);
        getToolbarView().setToolbarTitle(R.string.order_with_friends_title);
        getToolbarView().showToolbarAddressActionIconDark(view -> onAddressClick(view));
        getToolbarView().show();
    }

    private void onAddressClick(View view) {
        final Brand brand = presenter.getBrand();
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Food Store Page");
        propertyData.putLabel(brand.getSlug());

        // Uses the shipping mode of the chosen delivery option. If that has none, the mode is
        // derived from the brand's shipping mode list.
        ShippingMode shippingMode = presenter.deliveryOption.getShippingMode() != null ?
                presenter.deliveryOption.getShippingMode() : ShippingMode.getDeliveryMode(brand.getShippingModeList());

        propertyData.putShippingMode(shippingMode.getModeTitle());
        // The delivery type is added to the analytics data only when it is non-empty.
        if (!TextUtils.isEmpty(presenter.deliveryOption.getDeliveryType())) {
            propertyData.putSelectedDeliveryType(presenter.deliveryOption.getDeliveryType());
        }
        Intent intent = FoodShopInfoActivity.createIntent(view.getContext(), brand);
        // The property data is written into the intent before launch so the info screen can read
        // it.
        trackManager.savePropertyDataAndWriteToIntent(propertyData, intent);
        startActivity(intent);
    }

    @Override
    public void showInvalidProductDialog() {
        if (!isSafe()) {
            return;
        }
        // The dialog cannot be cancelled, so the user must tap OK, which triggers the activity's
        // back handling if it still exists.
        SimpleHtmlDialogBuilder builder = new SimpleHtmlDialogBuilder(getContext());
        builder.setMessage(R.string.invalid_product);
        builder.setPositiveButton(R.string.ok_got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void showLoadingView() {
        // Loading state is shown only through the product list's refresh indicator.
        foodProductListView.setRefreshingIndicator(true);
    }

    @Override
    public void dismissLoadingView() {
        foodProductListView.setRefreshingIndicator(false);
    }

    @Override
    public boolean isFragmentSafe() {
        return isSafe();
    }

    @Override
    public void showEmptyView() {
        foodProductListView.showEmptyView();
    }

    @Override
    public void renderViews(CartData cartData) {
        if (foodProductListView != null) {
            foodProductListView.setCartData(cartData);
        }
        // The bar is enabled only when the first brand cart has at least one item. Null cart data,
        // a missing cart or null items all disable it.
        boolean updatable = (cartData != null && cartData.getFirstBrandCart() != null
                && cartData.getFirstBrandCart().getItems() != null && !cartData.getFirstBrandCart().getItems().isEmpty());
        updateCheckoutBar(updatable);
    }

    /**
     * Voucher, store-choice, feature-toggle and cart-removal callbacks have no visible effect on
     * this screen.
     */
    @Override
    public void startFoodVoucherInfoActivity(DiningVoucher diningVoucher) {
        // no op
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
    public void updateDiningVoucher(DiningVoucher dineInInfo) {
        // no op
    }

    @Override
    public void showMultipleStoreDialog(String brandName, String branchName) {
        // no op
    }

    @Override
    public void onFetchSharedCartFeatureToggleSuccess(boolean isEnabled) {
    }

    @Override
    public void onRemoveAllBrandCarts() {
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
        dialog.setDefaultDeliveryOption(presenter.getDeliveryOption());
        dialog.setOnSelectListener(deliveryOption -> applyDeliveryOption(deliveryOption));
        dialog.show();
    }

    private void applyDeliveryOption(DeliveryOption deliveryOption) {
        // The new option is recorded first so the timeslot check runs against it.
        presenter.onDeliveryOptionSelected(deliveryOption);
        presenter.checkDeliveryTimeslot();
    }

    @Override
    public void onFetchLoyaltyData(LoyaltySpending spending) {
        // This is a reference comparison against the default spending instance. When it matches,
        // the list keeps the data it already has, such as the spending from the arguments.
        if (spending == LoyaltySpending.getDefaultSpending()) {
            return;
        }
        foodProductListView.setLoyaltyBeeCoinData(spending);
    }

    @Override
    public void onLoyaltyDataEnable(boolean enable) {
        // Loyalty display is switched on or off on the product list alone.
        foodProductListView.setLoyaltyEnable(enable);
    }

    @Override
    public void joinHBMembership() {
        // no op.
    }

    @Override
    public void login() {
        //no-op
    }
}
