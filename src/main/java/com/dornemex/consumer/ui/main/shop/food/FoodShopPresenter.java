/*
 * Drives a food store screen. It loads the brand, then the brand's first department and its
 * categories together with extra data (shared-cart toggle, loyalty spending, dining voucher). It
 * then pages through each category's products into the shared FoodShopMenu before asking the view
 * to show them all. It also keeps the delivery option in step with the brand cart, checks its
 * timeslot against the server, and decides whether the cart can be shared. Results go back through
 * FoodShopView callbacks, and Rx subscriptions are held in the inherited subscriptions holder. The
 * brand must be set through setBrand before fetchBrand, fetchDepartments, checkDeliveryTimeslot or
 * fetchDiningVoucherObs run, because each of them dereferences it.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.FoodShopMenu;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.TimeslotUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.FetchShareCartLinkRequest;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.SharedCartStatus;
import com.dornemex.core.data.model.Store;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.DiningVoucherService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.service.TimeSlotService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FoodShopPresenter extends BasePresenter implements CartManager.CartDataChangedListener {
    private final String logTag = getClass().getSimpleName();

    /**
     * Result of collapsing/expanding appbar layout
     */
    private boolean appBarLayoutExpanded = true;
    /**
     * Set to-true when the food category list filter view is displayed
     */
    private boolean foodCategoryListFilterViewDisplayed;
    /**
     * The scrollable range of the app bar layout
     */
    private int maxAppbarLayoutScrollRange;

    /**
     * The default department of the brand
     */
    private Department defaultDepartment;

    /**
     * The current selected category
     */
    private Category selectedCategory;

    /**
     * Link returned by the last successful shared-cart link fetch; it stays null until then.
     */
    private String sharedCartLink;
    /**
     * Built only in onSharedCartLinkFetched, so updateSharedCartDeliveryInfo does nothing until a
     * link has been fetched.
     */
    private SharedCartStatus sharedCartStatus;

    private final FoodShopView view;
    private final FoodShopMenu foodShopMenu;
    private final BrandService brandService;
    private final StoreService storeService;
    private final DiningVoucherService diningVoucherService;
    private final TimeSlotService timeSlotService;
    private final Repository repository;
    private final CartManager cartManager;
    private final MembershipManager membershipManager;
    /**
     * Read for login state, user, country code and tokens; address and delivery option are copied
     * from it once, in the constructor.
     */
    private Session session;
    /**
     * May be null, so every use checks for null first: subscribe, unsubscribe, fetchExtraData and
     * getLoyaltySpending.
     */
    private IncrementalSpendingController incrementalSpendingController;
    //ref
    private Brand brand;
    /**
     * Taken from the session at construction and never reassigned here, so brand, department and
     * timeslot requests keep using that address.
     */
    private Address address;
    //delivery
    protected DeliveryOption deliveryOption;
    /**
     * True only after the server accepted the timing or the user picked an option; it is set false
     * when there is no timing or the server rejects it, and a failed check leaves it unchanged.
     * isOrderable and the shared-cart status depend on it.
     */
    private boolean deliveryTimingValid = false;

    public FoodShopPresenter(@NonNull FoodShopView view,
                             @NonNull BrandService brandService, @NonNull StoreService storeService,
                             @NonNull DiningVoucherService diningVoucherService,
                             @NonNull TimeSlotService timeSlotService,
                             @NonNull FoodShopMenu foodShopMenu, @NonNull Repository repository,
                             @NonNull CartManager cartManager, @NonNull MembershipManager membershipManager,
                             @NonNull Session session,
                             IncrementalSpendingController incrementalSpendingController) {
        this.view = view;
        this.foodShopMenu = foodShopMenu;
        this.brandService = brandService;
        this.storeService = storeService;
        this.diningVoucherService = diningVoucherService;
        this.timeSlotService = timeSlotService;
        this.repository = repository;
        this.cartManager = cartManager;
        this.membershipManager = membershipManager;
        this.session = session;
        this.incrementalSpendingController = incrementalSpendingController;
        // The address and delivery option are snapshots; later session changes do not reach this
        // presenter.
        this.address = session.getCurrentAddress();
        this.deliveryOption = session.getDeliveryOption();
    }

    @Override
    public void loadData() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void subscribe() {
        super.subscribe();
        // Registration makes onCartDataChanged forward every cart change to view.renderViews;
        // unsubscribe removes it again.
        cartManager.addCartDataChangedListeners(this);
        if (incrementalSpendingController != null) {
            incrementalSpendingController.subscribe();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unsubscribe() {
        // Teardown runs in roughly the reverse order of subscribe, and the base class is
        // unsubscribed last. The shared link cache is cleared as well, so a later share request
        // does not reuse it.
        cartManager.removeCartDataChangedListeners(this);
        repository.clearSharedLinkCache();
        if (incrementalSpendingController != null) {
            incrementalSpendingController.unsubscribe();
        }
        super.unsubscribe();
    }

    protected void fetchBrand(boolean isRefresh) {
        // Requests the brand for the current address. The brand field must already hold at least
        // an id or slug, because fetchBrandObs reads it.
        LogUtils.d(logTag, "Request for brand list for address " + address);

        // Always passes FOOD, so fetchBrandObs takes the brand-service path from here; the request
        // runs on the IO thread and its result is delivered on the main thread.
        Subscription subscription = fetchBrandObs(brand, address, ServiceType.FOOD)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(brand -> onBrandFetched(isRefresh, brand)
                        , error -> onBrandFetchError(error));

        subscriptions.add(subscription);
    }

    /**
     * A null brand means the brand is not served in this zone, so the loading view is dropped and
     * the invalid product dialog shown. Either way the view is told to refresh, with the caller's
     * refresh flag.
     */
    private void onBrandFetched(boolean isRefresh, Brand brand) {
        if (brand == null) {
            LogUtils.d(logTag, "Brand not available zone");
            view.dismissLoadingView();
            view.showInvalidProductDialog();
        } else {
            LogUtils.d(logTag, "Received brand using brandId " + brand.getId());
            view.setBrand(brand);
        }
        view.refresh(isRefresh);
    }

    private void onBrandFetchError(Throwable e) {
        // Once the fragment is no longer safe to touch, the error is dropped without logging or
        // any view call.
        if (!view.isFragmentSafe()) {
            return;
        }

        LogUtils.e(logTag, "Failed to receive brand");
        view.dismissLoadingView();
        view.showInvalidProductDialog();
    }

    /**
     * For HABITAT the store is loaded and its brand taken from it, using the brand's store id. Any
     * other service type asks the brand service by id or slug, limited to the given address.
     */
    private Observable<Brand> fetchBrandObs(Brand brand, Address address, ServiceType serviceType) {
        if (serviceType == ServiceType.HABITAT) {
            return storeService.getStoreInfoObs(brand.getStoreId(), "brand")
                    .map(Store::getBrand);
        }
        return brandService.getBrandObs(brand.getIdOrSlug(), address, serviceType);
    }

    /**
     * Emits the details of the first available dining voucher only when the brand has such a
     * voucher, has a store id and the membership program is on. Otherwise it emits null, so the
     * three-way zip in fetchExtraData still gets a value and completes.
     */
    Observable<DiningVoucher> fetchDiningVoucherObs() {
        boolean hbMembershipProgramEnabled = membershipManager.hasHBMembershipProgram();
        List<DiningVoucher> availableVouchers = DiningVoucher.filterAvailableDiningVouchers(brand.getDiningVouchers());
        if (!availableVouchers.isEmpty() && !TextUtils.isEmpty(brand.getStoreId()) && hbMembershipProgramEnabled) {
            // A guest user or a user without membership sends a null membership id; otherwise the
            // numeric id is sent as a string.
            UserDetails.Membership hbMembership = null;
            if (getSession().getUser() != null) {
                hbMembership = getSession().getUser().getDornemexMembership();
            }
            String voucherId = String.valueOf(availableVouchers.get(0).getId());
            LogUtils.d(logTag, "Request detail of dining voucher: " + voucherId);
            return diningVoucherService.getDiningVoucher(voucherId, brand.getStoreId(), hbMembership != null ? Integer.toString(hbMembership.getId()) : null);
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Replaces the delivery option with the one stored on the brand's cart, so a cart that already
     * carries delivery settings wins over the session default. With no cart the current option is
     * kept.
     */
    private void applyBrandCartDelivery(BrandCartData brandCartData) {
        if (brandCartData == null) {
            return;
        }

        deliveryOption = new DeliveryOption(brandCartData.getShippingMode(),
                brandCartData.getDeliveryType(), brandCartData.getDelivery());
    }

    /**
     * Syncs the option with the brand cart, fixes the shipping mode for the brand, and then
     * settles deliveryTimingValid. With no timing chosen it is false straight away. Otherwise the
     * server timeslot for this store and cart subtotal is fetched and compared with the chosen
     * timing before the view updates.
     */
    void checkDeliveryTimeslot() {
        BrandCartData brandCartData = cartManager.getBrandCartData(brand.getId());
        applyBrandCartDelivery(brandCartData);
        adjustShippingMode(brand);
        if (deliveryOption.getDeliveryTiming() == null) {
            deliveryTimingValid = false;
            view.showDeliveryInfo(deliveryOption);
        } else {
            view.showDeliveryInfoLoadingView();
            // The subtotal is null when there is no brand cart; it is passed along to the timeslot
            // lookup either way.
            Float subtotal = brandCartData == null ? null : brandCartData.getTotalPrice();

            Subscription subscription = TimeslotUtils.getDeliveryTimeSlot(session, timeSlotService, address, null, brand.getStoreId(), subtotal, null)
                    .flatMap(this::validateTimingObs)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(result -> onTimeslotChecked(result)
                            , error -> onTimeslotCheckError(error));
            subscriptions.add(subscription);
        }
    }

    /**
     * Compares the timeslot returned by the server with the timing currently held in
     * deliveryOption.
     */
    private Observable<Boolean> validateTimingObs(DeliveryTiming serverDeliveryTiming) {
        return TimeslotUtils.validateTimeslotObs(serverDeliveryTiming, deliveryOption.getDeliveryTiming());
    }

    private void onTimeslotChecked(boolean result) {
        view.dissmissDeliveryInfoLoadingView();
        if (result) {
            deliveryTimingValid = true;
            view.showDeliveryInfo(deliveryOption);
        } else {
            deliveryTimingValid = false;
            // A rejected timing is cleared from the option itself, so the view shows no timing and
            // a later share falls back to the no-timing path.
            deliveryOption.setDeliveryTiming(null);
            view.showDeliveryInfo(deliveryOption);
        }
    }

    private void onTimeslotCheckError(Throwable e) {
        // Only the loading view is removed: the delivery info is not redrawn and the validity flag
        // keeps its earlier value.
        LogUtils.e(logTag, "Failed to check timeslot available, error:" + (e == null ? "null" : e.getMessage()));
        view.dissmissDeliveryInfoLoadingView();
    }

    /**
     * Guard used before the brand is known, since checkDeliveryTimeslot dereferences it without
     * checking.
     */
    void checkDeliveryInfo() {
        if (brand == null) {
            return;
        }

        checkDeliveryTimeslot();
    }

    /**
     * Moves the shipping mode to one the brand supports. For example, if the option is in a
     * delivery mode but the brand's list offers only click and collect, it becomes
     * CLICK_AND_COLLECT. The second check then leaves it alone, because click and collect is
     * supported. Each switch needs the current mode to be unsupported and the target mode to be
     * supported, so the two checks never undo each other.
     */
    private void adjustShippingMode(@NonNull Brand brand) {
        // delivery mode but has no deliver shopSubTypes
        if (ShippingMode.isDeliveryMode(deliveryOption.getShippingMode()) &&
                !ShippingMode.isSupportDeliveryMode(brand.getShippingModeList()) &&
                ShippingMode.isSupportCnCMode(brand.getShippingModeList())) {
            deliveryOption.setShippingMode(ShippingMode.CLICK_AND_COLLECT);
        }

        // CnC mode but has no CnC shopSubTypes
        if (ShippingMode.isCnCMode(deliveryOption.getShippingMode()) &&
                !ShippingMode.isSupportCnCMode(brand.getShippingModeList()) &&
                ShippingMode.isSupportDeliveryMode(brand.getShippingModeList())) {
            deliveryOption.setShippingMode(ShippingMode.getDeliveryMode(brand.getShippingModeList()));
        }
    }

    //Fetch the departments together with the extra data, then use the categories of the first department
    protected void fetchDepartments(boolean isRefresh) {
        // The zip waits for both the departments and the extra data, so the category callback runs
        // only after the loyalty, shared-cart and voucher callbacks have fired. An error from the
        // extra data goes to onDepartmentsError, while a department error has already been turned
        // into null.
        Subscription subscription = getDepartmentsObs(brand.getStoreId(), isRefresh)
                .zipWith(fetchExtraData(), (departments, extraDataLoaded) -> passDepartments(departments, extraDataLoaded))
                .map(this::extractDepartmentCategories)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(result -> onDepartmentsFetched(isRefresh, result)
                        , error -> onDepartmentsError(error));
        subscriptions.add(subscription);
    }

    /**
     * Null comes from emptyListOnError when the department request fails; it and an empty list
     * both become an empty category list. Otherwise the first department becomes the default
     * department, and its categories are returned.
     */
    private ArrayList extractDepartmentCategories(final ArrayList departments) {
        if (departments == null || departments.isEmpty()) {
            return new ArrayList();
        }
        setDefaultDepartment((Department) departments.get(0));
        return defaultDepartment.getCategories();
    }

    private void onDepartmentsFetched(boolean isRefresh, ArrayList<Category> categories) {
        // An empty category list, including one produced by a failed department request, is shown
        // as an error rather than as an empty store.
        if (categories == null || categories.isEmpty()) {
            view.dismissLoadingView();
            view.showSnackbarError();
        } else {
            view.onFetchDepartmentsSuccess(categories, isRefresh);
        }
    }

    private void onDepartmentsError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
        view.dismissLoadingView();
        view.showSnackbarError();
    }

    //for each category - load the given page of products
    void fetchProductsForCategories(final int start, @NonNull final ArrayList<Category> categories, final boolean isRefresh) {
        final Subscription subscription = fetchCategoryProductsObs(categories, isRefresh, start)
                .subscribe(o -> onCategoryProductsChecked(categories, start, isRefresh, o)
                        , throwable -> onCategoryProductsError(throwable));
        subscriptions.add(subscription);
    }

    /**
     * Example, starting at page 1 with category A holding 2 pages and B holding 1. After page 1
     * both have products, so page 2 is fetched for A and B. After page 2 only A has products, so
     * page 3 is fetched for A alone. Page 3 is empty, so loading ends and
     * addAllProductsToListView(3) is called.
     */
    private void onCategoryProductsChecked(@NonNull ArrayList<Category> categories, int start, boolean isRefresh, Void aVoid) {
        final ArrayList<Category> nextCategories = new ArrayList<>();
        //if any category has products, add to next page categories
        for (Category category : categories) {
            // skip the category id=-101
            if (category.getId().equals("-101")
                    || getFoodShopMenu().getPageOfProducts(category, start) == null
                    || getFoodShopMenu().getPageOfProducts(category, start) == null
                    || getFoodShopMenu().getPageOfProducts(category, start).isEmpty()) {
                continue;
            }
            nextCategories.add(category);
        }
        //if next page categories exist, fetch products for next page
        if (!nextCategories.isEmpty()) {
            fetchProductsForCategories(start + 1, nextCategories, isRefresh);
        } else {
            view.dismissLoadingView();
            view.addAllProductsToListView(start);
        }
    }

    private void onCategoryProductsError(Throwable throwable) {
        LogUtils.e(logTag, throwable);

        if (!view.isFragmentSafe()) {
            return;
        }

        // A failure on any page empties the whole screen, because the zip in
        // fetchCategoryProductsObs fails as soon as one category request fails.
        view.showEmptyView();
        view.dismissLoadingView();
        view.showSnackbarError();
    }

    /**
     * One request per category, except "-101". Each result is written into the menu as it arrives,
     * on the main thread, because fetchProductsByCategoryObs observes there. The zip then emits a
     * single null Void once every category has answered for this page.
     */
    private Observable<Void> fetchCategoryProductsObs(List<Category> categoryList, boolean isRefresh, int page) {
        List<Observable<ArrayList<Product>>> observables = new ArrayList<>();
        for (Category category : categoryList) {
            if (category.getId().equals("-101")) {
                continue;
            }
            observables.add(fetchProductsByCategoryObs(page, category, isRefresh)
                    .map(products -> addProductsToMenu(category, page, products)));
        }
        return Observable.zip(observables, os -> toVoid(os));
    }

    private ArrayList<Product> addProductsToMenu(Category category, int page, ArrayList<Product> products) {
        getFoodShopMenu().addProducts(category, products, page);
        return products;
    }

    /**
     * The request and the view callback use the field selectedCategory; the menu write uses the
     * parameter. The loading view is dismissed only when the request completes.
     */
    void fetchProductsBySelectedCategory(final int page, final Category selectedCategory, final boolean isRefresh) {
        final Subscription subscription = fetchProductsByCategoryObs(page, this.selectedCategory, isRefresh)
                .subscribe(products -> onProductsBySelectedCategory(selectedCategory, page, products)
                        , throwable -> onProductsBySelectedCategoryError(throwable)
                        , () -> hideLoadingView());
        subscriptions.add(subscription);
    }

    private void onProductsBySelectedCategory(Category selectedCategory, int page, ArrayList<Product> products) {
        if (!view.isFragmentSafe()) {
            return;
        }

        getFoodShopMenu().addProducts(selectedCategory, products, page);
        // The page == 1 argument marks the first page, so the view can treat it differently from
        // appended pages.
        view.onFetchProductsBySelectedCategorySuccess(products, this.selectedCategory, page, page == 1, true);
    }

    private void onProductsBySelectedCategoryError(Throwable throwable) {
        LogUtils.e(logTag, throwable);

        if (!view.isFragmentSafe()) {
            return;
        }

        view.showEmptyView();
    }

    private void hideLoadingView() {
        view.dismissLoadingView();
    }

    /**
     * Combines three independent requests: the shared-cart toggle for the current country, the
     * loyalty spending (null when there is no controller) and the dining voucher. combineExtraData
     * pushes all three to the view, and the single true result only tells fetchDepartments that
     * this step is done.
     */
    protected Observable<Boolean> fetchExtraData() {
        Observable<Boolean> isSharedCartEnableObs = repository.fetchSharedCartEnabledObs(session.getCurrentCountryCode(), false);
        Observable<LoyaltySpending> loyaltySpendingObs = incrementalSpendingController == null ?
                Observable.just(null) :
                incrementalSpendingController.fetchLoyaltySpendingWithLoyaltyObs();
        return Observable.zip(isSharedCartEnableObs, loyaltySpendingObs, fetchDiningVoucherObs(), (isEnabled, spending, voucher) -> combineExtraData(isEnabled, spending, voucher));
    }

    /**
     * Runs as the zip function, so these three view updates happen together and only when all
     * three sources have emitted.
     */
    private Boolean combineExtraData(Boolean isEnabled, LoyaltySpending spending, DiningVoucher voucher) {
        view.onFetchLoyaltyData(spending);
        view.onFetchSharedCartFeatureToggleSuccess(isEnabled);
        view.updateDiningVoucher(voucher);
        return true;
    }

    protected Observable<ArrayList<Department>> getDepartmentsObs(final String storeId, final boolean refresh) {
        // Errors are turned into a null list rather than passed on, so a department failure
        // reaches the user through onDepartmentsFetched and not through onDepartmentsError.
        return repository.getDepartmentsObs(ServiceType.FOOD, storeId, address, refresh)
                .onErrorReturn(error -> emptyListOnError(error));
    }

    /**
     * The repository call is subscribed on the computation scheduler and results come back on the
     * main thread, which is why fetchProductsForCategories adds no schedulers of its own.
     */
    private Observable<ArrayList<Product>> fetchProductsByCategoryObs(final int page, final Category category, final boolean refresh) {
        return repository.getProductsByCategoryIdObs(category.getId(), brand.getStoreId(), page, refresh)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends nothing until a category, the brand and the default department are all known, because
     * each goes into the screen event.
     */
    void trackProductListScreen() {
        if (selectedCategory == null || brand == null || defaultDepartment == null) {
            return;
        }

        final HashMap<String, Object> listOfPropertiesToTrack = new HashMap<>();

        listOfPropertiesToTrack.put("brandId", brand.getId());
        listOfPropertiesToTrack.put("storeId", brand.getStoreId());
        listOfPropertiesToTrack.put("categoryId", selectedCategory.getId());
        listOfPropertiesToTrack.put("countryCode", Session.getInstance().getCurrentCountryCode());
        AnalyticsHandler.getInstance().trackScreenProductListWithData(ServiceType.FOOD, listOfPropertiesToTrack, defaultDepartment.getName(), brand.getName());
    }

    void trackCategoryFilterScreen() {
        if (selectedCategory == null || brand == null || defaultDepartment == null) {
            return;
        }
        final HashMap<String, Object> listOfPropertiesToTrack = new HashMap<>();
        listOfPropertiesToTrack.put("countryCode", Session.getInstance().getCurrentCountryCode());
        listOfPropertiesToTrack.put("brandId", brand.getId());
        listOfPropertiesToTrack.put("storeId", brand.getStoreId());
        listOfPropertiesToTrack.put("departmentId", defaultDepartment.getId());
        AnalyticsHandler.getInstance().trackScreenCategoryFilter(ServiceType.FOOD, listOfPropertiesToTrack, defaultDepartment.getName(), brand.getName());
    }

    public void trackOpenedCategoryNav() {
        final TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Store Page")
                .setCategoryListString(TrackingUtils.getTrackingCategoryList(foodShopMenu.getCategories()))
                .setBrand(brand)
                .build();
        AnalyticsHandler.getInstance().trackOpenedCategoryNav(trackingData);
    }

    public void trackSelectedInStoreCategory(@NonNull Category category) {
        final TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Store Category Nav")
                .setBrand(brand)
                .setCategoryId(category.getId())
                .setCategoryName(category.getTitle())
                .setCategoryRank(TrackingUtils.getFoodCategoryRank(foodShopMenu.getCategories(), category))
                .build();
        AnalyticsHandler.getInstance().trackSelectedInStoreCategory(trackingData);
    }

    void trackProductImpressions() {
        if (brand == null) {
            LogUtils.d(logTag, "sendProductImpressionEvent failed due to invalid ref obj");
            return;
        }
        // Nothing is sent for a brand without a name or when no products are visible, and in that
        // case the visible ids are kept.
        HashSet<String> productIds = view.getVisibleProductIds();
        if (TextUtils.isEmpty(brand.getName()) || productIds == null || productIds.isEmpty()) {
            LogUtils.d(logTag, "sendProductImpressionEvent failed due to invalid brand name/visible product ids");
            return;
        }
        // The ids are copied into a new set before clearVisibleProductIds runs, so clearing the
        // view's ids afterwards does not change what analytics received.
        HashSet<String> impressions = new HashSet<>(productIds);
        AnalyticsHandler.getInstance().trackProductImpression(brand.getName(), impressions);
        LogUtils.d(logTag, "sendProductImpressionEvent for " + brand.getName() + " " + impressions.toString());
        view.clearVisibleProductIds();
    }

    void trackProductDetailsScreen(final Product product) {
        // The default department may still be null here; its id is then sent as null.
        if (selectedCategory == null || brand == null) {
            return;
        }

        final String brandId = brand.getId();
        final String storeId = brand.getStoreId();
        final String productId = String.valueOf(product.getId());
        AnalyticsHandler.getInstance().trackScreenProductDetails(ServiceType.FOOD,
                Session.getInstance().getCurrentCountryCode(),
                brandId, storeId, productId,
                selectedCategory.getId(),
                defaultDepartment == null ? null : defaultDepartment.getId(),
                null,
                product.isSponsored(), false);
    }

    public void trackStorePage() {
        final TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Store Page")
                .setBrand(brand)
                .setPreviousView("Category Page")
                .setCurrentView("Store Page")
                .build();
        AnalyticsHandler.getInstance().trackStorePage(trackingData);
    }

    private void fetchSharedCartLink(@NonNull String serviceToken) {
        // Assumes a logged-in user, because getUser() is dereferenced. Missing names become empty
        // strings, so the joined display name never contains "null".
        final String fName = session.getUser().getGivenName() != null ? session.getUser().getGivenName() : "";
        final String lName = session.getUser().getSurname() != null ? session.getUser().getSurname() : "";
        // Computed here but not passed any further.
        final String buildingName = getAddress() != null && getAddress().getAddress1() != null ? getAddress().getAddress1() : "";

        view.showLoadingDialog();
        // The response is observed on the main thread; the loading dialog shown above is dismissed
        // in both callbacks, except that the error callback returns early once the fragment is
        // gone.
        final Subscription subscription = repository.fetchSharedCartLinkObs(serviceToken, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSharedCartLinkFetched(fName, lName, result)
                        , error -> onSharedCartLinkError(error));
        subscriptions.add(subscription);
    }

    private void onSharedCartLinkFetched(String fName, String lName, FetchShareCartLinkRequest.FetchShareCartLinkResponse response) {
        view.dismissLoadingDialog();
        // A status with a message means the server refused the request. A response with neither an
        // error message nor a link changes nothing, apart from removing the loading dialog.
        if (response.getStatus() != null && !TextUtils.isEmpty(response.getStatus().getMessage())) {
            view.showSnackbarError();
        } else {
            if (!TextUtils.isEmpty(response.getSharedLink())) {
                setSharedCartLink(response.getSharedLink());

                // A timing the server has not confirmed is left out of the shared status, which
                // then goes to the cart manager with a null timing.
                BrandCartDeliveryTiming deliveryTiming = deliveryTimingValid ? deliveryOption.getDeliveryTiming() : null;
                // prepare shared cart status
                sharedCartStatus = new SharedCartStatus(Integer.valueOf(getBrand().getId())
                        , Integer.valueOf(getBrand().getStoreId())
                        , Joiner.on(" ").join(fName, lName)
                        , sharedCartLink
                        , deliveryTiming);
                cartManager.addOrUpdateSharedCartStatus(sharedCartStatus);

                view.onfetchSharedCartLinkSuccess(getSharedCartLink());
            }
        }
    }

    private void onSharedCartLinkError(Throwable throwable) {
        if (!view.isFragmentSafe()) {
            return;
        }

        LogUtils.e(logTag, "Failed to fetch shared cart link");
        view.dismissLoadingDialog();
        view.showSnackbarError();
    }

    /**
     * A timing the user picks is trusted without asking the server, so deliveryTimingValid becomes
     * true at once. The option is persisted to the brand cart only if such a cart exists.
     */
    void onDeliveryOptionSelected(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
        saveDeliveryOption(this.deliveryOption);
        deliveryTimingValid = true;
        view.showDeliveryInfo(this.deliveryOption);
    }

    /**
     * Without a brand cart for this brand, the option lives only in the presenter field and is
     * lost with it.
     */
    void saveDeliveryOption(DeliveryOption deliveryOption) {
        BrandCartData brandCartData = cartManager.getBrandCartData(brand.getId());
        if (brandCartData == null) {
            return;
        }

        cartManager.setDeliveryOption(deliveryOption, brand.getId());
    }

    /**
     * Pushes the current timing to the shared cart, but only after a shared cart status has been
     * created in onSharedCartLinkFetched.
     */
    void updateSharedCartDeliveryInfo() {
        if (sharedCartStatus == null) {
            return;
        }
        cartManager.updateDeliveryInfoForSharedCart(sharedCartStatus, deliveryOption.getDeliveryTiming());
    }

    void removeSharedCartStatus() {
        cartManager.removeSharedCartStatus();
    }

    void removeAllBrandCarts() {
        // The result is subscribed directly and not added to subscriptions; on success the view is
        // told that the carts were removed.
        cartManager.removeAllBrandCarts()
                .subscribe(aVoid -> onRemoveAllBrandCartsSuccess(aVoid)
                        , throwable -> onRemoveAllBrandCartsError(throwable));
    }

    private void onRemoveAllBrandCartsSuccess(Void aVoid) {
        view.onRemoveAllBrandCarts();
        LogUtils.d(logTag, "Remove brand carts success for Food cart.");
    }

    private void onRemoveAllBrandCartsError(Throwable throwable) {
        LogUtils.e(logTag, throwable);
    }

    public IncrementalSpendingController getIncrementalSpendingController() {
        return incrementalSpendingController;
    }

    protected Session getSession() {
        return session;
    }

    /**
     * Returns true only for a logged-in user whose first cart is missing, has no brand id, or
     * belongs to this brand. Example: a cart for brand "12" while viewing brand "34" shows the
     * multiple-store dialog, records the pop-up event and returns false. A guest is sent to login
     * instead.
     */
    boolean checkLoginAndBrandCart() {
        if (!session.isLoggedIn()) {
            view.login();
            return false;
        } else {
            BrandCartData brandCartData = cartManager.getFirstBrandCart();
            if (brandCartData != null && brandCartData.getBrandId() != null && !brandCartData.getBrandId().equals(getBrand().getId())) {
                view.showMultipleStoreDialog(cartManager.getFirstBrandCart().getBrandName(), getBrand().getName());
                AnalyticsHandler.getInstance().trackStoreChangePopUp(brand);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Each step has to pass before the next is tried: first login, then membership, and only then
     * the voucher details screen. A null voucher is ignored.
     */
    void onDiningVoucherSelected(DiningVoucher diningVoucher) {
        if (diningVoucher == null) {
            return;
        }
        if (!session.isLoggedIn()) {
            view.login();
        } else if (!session.isDornemexMember()) {
            view.joinHBMembership();
        } else {
            view.startFoodVoucherInfoActivity(diningVoucher);
        }
    }

    void openTimePickDialog() {
        view.openTimePickDialog(brand);
    }

    /**
     * Sharing is blocked with the delivery-time dialog when isOrderable fails. Otherwise the link
     * is requested with the session's cart token.
     */
    void onShareCartClicked() {
        if (!isOrderable()) {
            view.showDeliveryTimeNotSetDialog();
            return;
        }

        fetchSharedCartLink(session.getServiceCartToken());
    }

    /**
     * For a pre-order, the confirmed timing alone decides. Otherwise ordering needs a known brand
     * that is not closed.
     */
    private boolean isOrderable() {
        if (deliveryOption.isPreOrder()) {
            return deliveryTimingValid;
        }
        return brand != null && !brand.isClosed();
    }

    public FoodShopView getView() {
        return view;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Address getAddress() {
        return address;
    }

    public Department getDefaultDepartment() {
        return defaultDepartment;
    }

    protected void setDefaultDepartment(final Department department) {
        this.defaultDepartment = department;
    }

    public boolean isAppBarLayoutExpanded() {
        return appBarLayoutExpanded;
    }

    public void setAppBarLayoutExpanded(boolean appBarLayoutExpanded) {
        this.appBarLayoutExpanded = appBarLayoutExpanded;
    }

    public boolean isFoodCategoryListFilterViewDisplayed() {
        return foodCategoryListFilterViewDisplayed;
    }

    public void setFoodCategoryListFilterViewDisplayed(boolean foodCategoryListFilterViewDisplayed) {
        this.foodCategoryListFilterViewDisplayed = foodCategoryListFilterViewDisplayed;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public FoodShopMenu getFoodShopMenu() {
        return foodShopMenu;
    }

    public int getMaxAppbarLayoutScrollRange() {
        return maxAppbarLayoutScrollRange;
    }

    public void setMaxAppbarLayoutScrollRange(int maxAppbarLayoutScrollRange) {
        this.maxAppbarLayoutScrollRange = maxAppbarLayoutScrollRange;
    }

    public SharedCartStatus getSharedCartStatus() {
        return sharedCartStatus;
    }

    public DeliveryOption getDeliveryOption() {
        return deliveryOption;
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        view.renderViews(cartData);
    }

    private String getSharedCartLink() {
        return sharedCartLink;
    }

    private void setSharedCartLink(String sharedCartLink) {
        this.sharedCartLink = sharedCartLink;
    }

    public LoyaltySpending getLoyaltySpending() {
        // Null when there is no controller; otherwise the controller's value is returned.
        return incrementalSpendingController == null ? null : incrementalSpendingController.getLoyaltySpending();
    }

    /**
     * Zip adapter that drops the per-category product lists, since they were already stored in the
     * menu.
     */
    private static Void toVoid(Object[] args){
        return null;
    }

    /**
     * Zip adapter that keeps the departments and ignores the extra-data flag, which only serves to
     * make the zip wait.
     */
    private static ArrayList passDepartments(ArrayList<Department> departments, Boolean extraDataLoaded) {
        return departments;
    }

    /**
     * Returns null, which extractDepartmentCategories turns into an empty category list.
     */
    private static ArrayList emptyListOnError(Throwable error) {
        return null;
    }
}
