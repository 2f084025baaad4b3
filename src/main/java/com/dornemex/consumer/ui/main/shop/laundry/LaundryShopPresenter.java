/*
 * Loads the laundry shop page for the session's current address. It fetches laundry brands and
 * takes the first as the page's brand. For that store it then fetches, together, the departments,
 * the next pickup timeslot followed by a delivery timeslot for it, and loyalty spending, and
 * pushes each result to the view. Product paging, search and analytics later read the stored
 * brand, so they need a finished load first. While subscribed it listens to cart changes and
 * forwards the current cart to the view, and it records when each load starts so callers can skip
 * reloads inside a one-minute window.
 */
package com.dornemex.consumer.ui.main.shop.laundry;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.Callback;
import com.dornemex.core.service.DepartmentService;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.service.TimeSlotService;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class  LaundryShopPresenter extends BasePresenter
        implements CartManager.CartDataChangedListener {

    private static final String LOG_TAG = "LaundryShopPresenter";
    /**
     * Minimum age of the last load before isCacheTimeOut reports that a refresh is due: 60,000 ms.
     */
    private static final long CACHE_TIMEOUT = TimeUnit.MINUTES.toMillis(1);

    private final Session session;
    private final CartManager cartManager;
    private final BrandService brandService;
    private final DepartmentService departmentService;
    private final TimeSlotService timeSlotService;
    private final ProductService productService;
    private final IncrementalSpendingController incrementalSpendingController;
    private final AnalyticsHandler analyticsHandler;

    private final LaundryShopView view;
    /**
     * Wall-clock millis when loadData last started a request; it is 0 until the first load, so the
     * first isCacheTimeOut check always passes.
     */
    private long lastUpdateTime;

    /**
     * First brand returned for the address, set in loadBrandDetails and null until then;
     * getProductList and trackScreenProductList read its ids directly.
     */
    private Brand brand;

    private Subscription subscription;

    LaundryShopPresenter(@NonNull LaundryShopView view, Session session, CartManager cartManager,
                         BrandService brandService, DepartmentService departmentService,
                         TimeSlotService timeSlotService, ProductService productService,
                         IncrementalSpendingController incrementalSpendingController, AnalyticsHandler analyticsHandler) {
        this.view = view;
        this.session = session;
        this.cartManager = cartManager;
        this.brandService = brandService;
        this.departmentService = departmentService;
        this.timeSlotService = timeSlotService;
        this.productService = productService;
        this.incrementalSpendingController = incrementalSpendingController;
        this.analyticsHandler = analyticsHandler;
    }

    @Override
    public void loadData(){
        // Without a current address nothing loads and the view is left unchanged.
        Address address = session.getCurrentAddress();
        if (address == null) {
            return;
        }

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        view.showLoadingView();
        // The timestamp is taken when the request starts, not when it finishes, so a slow or
        // failed load still counts toward the cache window.
        subscriptions.add(loadBrandPage(session.getCurrentAddress()));
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onCartDataChanged(CartData newCartData) {
        // The passed cart is ignored; the view always gets the manager's current cart data.
        view.onCartDataUpdated(cartManager.getCartData());
    }

    /**
     * Example: if the last load started 45,000 ms ago, 45,000 < 60,000, so this logs the skip and
     * returns false; at 60,000 ms or more it returns true.
     */
    protected boolean isCacheTimeOut(){
        long interval = System.currentTimeMillis() - lastUpdateTime;
        if (interval < CACHE_TIMEOUT) {
            LogUtils.d(LOG_TAG, "Skip refreshing list as time passed since last updated time is " + interval);
        }

        return interval >= CACHE_TIMEOUT;
    }

    private Observable<List<Brand>> fetchBrands(Address address) {
        return brandService.getBrandsObs(address, ServiceType.LAUNDRY);
    }

    /**
     * The delivery lookup needs the pickup slot's id, so it only starts after the pickup slot
     * arrives; a failure in either lookup becomes null rather than an error, so the page still
     * loads.
     */
    private Observable<NextAvailableTimeslot> loadPickupTimeslot(@NonNull Brand brand) {
        return fetchNextTimeslot(brand)
                .flatMap(si -> fetchDeliveryTimeslot(brand, si));
    }

    /**
     * A null pickup slot skips the delivery request and emits null; otherwise the pickup time is
     * shown at once, before the delivery slot is known.
     */
    private Observable fetchDeliveryTimeslot(@NonNull Brand brand, NextAvailableTimeslot pickupTimeslot) {
        if (pickupTimeslot == null) {
            return Observable.just(null);
        } else {
            view.setPickupTime(pickupTimeslot);
            return timeSlotService.getNextAvailableDeliveryTimeslotObs(session.getCurrentAddress(), brand.getStoreId(),
                    pickupTimeslot.getId())
                    .onErrorReturn(e -> deliveryFallback(e));
        }
    }

    /**
     * Maps any delivery-slot error to null so the zip in loadBrandDetails is not aborted.
     */
    private static NextAvailableTimeslot deliveryFallback(Throwable throwable) {
        return null;
    }

    private Observable<ArrayList<Department>> fetchDepartments(Brand brand) {
        // A failed fetch is retried once; if that fails too it reaches showDepartments as null and
        // shows the generic error.
        return departmentService.fetchDepartmentsV2(session.getCurrentServiceType(), brand.getStoreId(),
                session.getCurrentAddress())
                .retry(1)
                .onErrorReturn(e -> departmentsFallback(e));
    }

    private static ArrayList departmentsFallback(Throwable throwable) {
        return null;
    }

    private Observable<NextAvailableTimeslot> fetchNextTimeslot(@NonNull Brand brand) {
        return timeSlotService.getNextAvailableTimeslotObs(session.getCurrentAddress(), brand.getStoreId())
                .onErrorReturn(e -> timeslotFallback(e));
    }

    /**
     * Turns a pickup-slot error into null, which fetchDeliveryTimeslot then passes on without
     * making a delivery request.
     */
    private static NextAvailableTimeslot timeslotFallback(Throwable throwable) {
        return null;
    }

    /**
     * Any error that reaches this subscriber, such as a failed brand request, ends in
     * showLoadError; observeOn covers only showDepartments and showLoadError, while the view calls
     * made upstream run on whichever thread emits there.
     */
    private Subscription loadBrandPage(final Address currentAddress) {
        return fetchBrands(currentAddress)
                .flatMap(brands -> loadBrandDetails(brands))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> showDepartments(currentAddress,data),
                        throwable -> showLoadError(throwable));

    }

    private Observable<ArrayList> loadBrandDetails(List<Brand> brands) {
        // With no brand the loading view is dismissed and the dialog shown, and the stream
        // completes without emitting.
        if (brands == null || brands.size() == 0) {
            view.dismissLoadingView();
            view.showInvalidProductDialog();
            return Observable.empty();
        }
        // Only the first brand is used; it is stored both here and in the session before the three
        // detail requests start.
        brand = brands.get(0);
        session.setCurrentBrand(brands.get(0));
        // zip waits for all three sources and combines their first items; if any source completes
        // without emitting, nothing reaches showDepartments.
        return Observable.zip(
                fetchDepartments(brands.get(0)),
                loadPickupTimeslot(brands.get(0)),
                incrementalSpendingController.fetchLoyaltySpendingWithLoyaltyObs(),
                (data, pickupTimeslot, loyaltySpending)
                        -> combineResults(data, pickupTimeslot, loyaltySpending));
    }

    /**
     * Pushes the delivery slot and loyalty data to the view as a side effect and passes only the
     * departments downstream; the slot may be null when either timeslot lookup failed.
     */
    private ArrayList combineResults(ArrayList departments, NextAvailableTimeslot timeslot, LoyaltySpending loyaltySpending) {

        view.setDeliveryTime(timeslot);
        view.onFetchLoyaltyData(loyaltySpending);
        return departments;
    }

    private void showDepartments(final Address currentAddress, final ArrayList data) {
        view.dismissLoadingView();

        if (data == null || data.isEmpty()) {
            LogUtils.e(LOG_TAG, "Empty departments: address=" + currentAddress
                    + " brand=" + (session.getCurrentBrand() == null ? "null" : session.getCurrentBrand().getId()));
            view.showSnackbarError(R.string.something_went_wrong);
            return;
        }
        // On success the current cart is pushed right after the departments, instead of waiting
        // for a cart change.
        view.onFetchDepartmentList(data);
        view.onCartDataUpdated(cartManager.getCartData());
    }

    private void showLoadError(Throwable throwable) {
        view.dismissLoadingView();
        view.showSnackbarError(R.string.something_went_wrong);
    }

    protected void onSearch() {
        view.launchSearchActivity(brand);
    }

    /**
     * Example: a department named "Dry Clean" gives "DRY CLEAN"; a null department or an empty
     * name gives an empty string, never null, and uppercasing uses the device's default locale.
     */
    public String getSafePageTitle(Department department) {
        if (department == null || TextUtils.isEmpty(department.getName())) {
            return "";
        }

        return department.getName().toUpperCase(Locale.getDefault());
    }

    public void getProductList(int page, String departmentId, Callback<ArrayList<Product>> cb) {
        // Needs brand from a completed load, since its store id is read directly; the product page
        // arrives through cb.
        this.productService.getProductsByDepartment(brand.getStoreId(), String.valueOf(departmentId), page, cb);
    }

    public AddressFromPostalCode getAddressFromPostalCode() {
        return session.getCurrentAddressPostalCode();
    }

    public Banner getBanner() {
        // The file name keeps its {countryCode} placeholder, and the current country code is
        // passed alongside it.
        return new Banner("{countryCode}_laundry.jpg", session.getCurrentCountryCode(), null, null);
    }

    protected String getBannerLocale(){
        // Only the device language "zh" selects "zh_tw"; every other language yields "en".
        return "zh".equals(Locale.getDefault().getLanguage())? "zh_tw": "en";
    }

    protected void trackScreenProductList(Department department) {
        // Without an analytics handler nothing is tracked; otherwise brand and department must be
        // non-null, since their ids are read directly.
        if (analyticsHandler == null) {
            return;
        }

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("brandId", brand.getId());
        dataMap.put("storeId", brand.getStoreId());
        dataMap.put("departmentId", department.getId());
        dataMap.put("countryCode", session.getCurrentCountryCode());

        analyticsHandler.trackScreenProductListWithData(session.getCurrentServiceType(), dataMap, department.getName(), brand.getName());
    }

    public void trackProductAddToCart(Department currentDepartment, String listName, String sourceId, @NonNull Product product, int position) {
        if (analyticsHandler == null) {
            return;
        }
        analyticsHandler.trackProductAddToCart("Product List", listName, sourceId, currentDepartment.getId(),null, String.valueOf(product.getId()),
                product.isSponsored(), false, null, position);
    }

    public void trackProductRemoveFromCart(Department currentDepartment, String screenName, String listName, String sourceId, @NonNull Product product, int position) {
        if (analyticsHandler == null) {
            return;
        }
        analyticsHandler.trackProductRemoveFromCart("Product List", listName, sourceId, currentDepartment.getId(), null, String.valueOf(product.getId()),
                product.getTitle(), position, product.getPrice(), product.isSponsored(), false);
    }

    public Brand getBrand() {
        return brand;
    }


    @Override
    public void subscribe() {
        super.subscribe();
        // The controller and the cart listener start after the base subscribe and are torn down in
        // reverse order in unsubscribe, so cart callbacks arrive only while the presenter is
        // active.
        incrementalSpendingController.subscribe();
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void unsubscribe() {
        cartManager.removeCartDataChangedListeners(this);
        incrementalSpendingController.unsubscribe();
        super.unsubscribe();
    }
}
