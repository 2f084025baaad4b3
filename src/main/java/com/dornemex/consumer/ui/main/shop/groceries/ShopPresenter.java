/*
 * Presents a store's grocery shop screen: it settles which brand to show, loads that brand's
 * departments together with its deal products, and pushes results and errors to a ShopView.
 * fetchData drives the main path. It resolves the brand, either reusing the held one or looking it
 * up in a brand list, then zips departments with deal trends, adds the virtual Home and On Sale
 * entries, and ends in onBrandDataLoaded. Each emitted department list also starts a side fetch of
 * the next delivery slot and, when a spending controller exists, of loyalty spending. Brand,
 * address, cart data, deal cache and selections are mutable fields that callers set and read
 * through the accessors, and the request methods read brand when they run. subscribe and
 * unsubscribe attach and detach the cart listener, the deal status controller and the optional
 * spending controller.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.model.NextAvailableTimeUtils;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.product.DealStatusController;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.Trends;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.response.ProductListResponse;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Receives cart changes as a CartManager listener and item quantity events as a
 * DealStatusController listener, turning the quantity events into deal status records.
 */
public class ShopPresenter extends BasePresenter implements CartManager.CartDataChangedListener, DealStatusController.Listener {

    private static final String TAG = "ShopPresenter";

    private final CartManager cartManager;
    private ShopView view;
    protected Session session;
    private ProductService productService;
    protected BrandService brandService;
    private IRepository repository;
    private IncrementalSpendingController incrementalSpendingController;

    /**
     * Wall-clock milliseconds taken when fetchData last subscribed its chain; read back through
     * getLastUpdateTime.
     */
    private long lastUpdateTime;
    private Address address;
    private Brand brand;
    /**
     * Latest department list including the virtual entries; replaced only by a successful
     * non-empty fetch or by setDepartments.
     */
    private ArrayList<Department> departments;
    /**
     * May point into the last list; addVirtualDepartments re-binds it to the instance with the
     * same id in a newly fetched list, or picks On Sale when nothing was selected.
     */
    private Department selectedDepartment;
    private Category selectedCategory;
    private Sort selectedSort;
    private ArrayList<Product> products;
    private int productPage;
    /**
     * Read when building the next-slot text; only setCartData changes it, not onCartDataChanged.
     */
    private CartData cartData;
    /**
     * Supplies the deal for a product in the quantity callbacks, where null means no deal is
     * passed on; only setStoreDealCache assigns it.
     */
    private StoreDealCache storeDealCache;
    /**
     * Trends from the latest non-null deal trends response; left as before when that request fell
     * back to null.
     */
    private Trends trends;
    @NonNull
    private final PublishSubject<CartData> cartDataSubject = PublishSubject.create();
    private final DeliveryOption deliveryOption;
    private DealStatusController dealStatusController;

    public ShopPresenter(CartManager cartManager, ShopView view, Session session, ProductService productService,
                         BrandService brandService, IRepository repository,
                         IncrementalSpendingController incrementalSpendingController, DeliveryOption deliveryOption) {
        this.cartManager = cartManager;
        this.view = view;
        this.session = session;
        this.productService = productService;
        this.brandService = brandService;
        this.repository = repository;
        this.incrementalSpendingController = incrementalSpendingController;
        this.deliveryOption = deliveryOption;
        // Bound to subscribe and unsubscribe below and shares this presenter's cartManager.
        this.dealStatusController = new DealStatusController(true ,false, cartManager);
    }

    @Override
    public void subscribe() {
        // unsubscribe detaches the same three in the same order, then hands the rest to the base
        // class; a null spending controller is skipped both times.
        dealStatusController.subscribe();
        cartManager.addCartDataChangedListeners(this);
        if (incrementalSpendingController != null) {
            incrementalSpendingController.subscribe();
        }
    }

    @Override
    public void unsubscribe() {
        dealStatusController.unsubscribe();
        cartManager.removeCartDataChangedListeners(this);
        if (incrementalSpendingController != null) {
            incrementalSpendingController.unsubscribe();
        }
        super.unsubscribe();
    }

    @Override
    public void loadData() {
        fetchData();
    }

    public void fetchData() {
        LogUtils.e(TAG, "selectdepartment="+selectedDepartment);
        // An error ends the chain before completion, so hideLoadingView runs only on success and
        // the error path relies on onFetchDataError alone. loadExtraData starts its own
        // subscription for each emitted list, so extra data loads alongside delivery of the list.
        addSubscription(resolveBrand()
                .flatMap(brand -> fetchBrandProducts(brand))
                .doOnNext(departments -> loadExtraData(departments))
                .compose(RxUtils.applyComputationMainSchedulers())
                .subscribe(this::onBrandDataLoaded, this::onFetchDataError, this::hideLoadingView));

        // Set as soon as the chain is subscribed, whether or not the fetch has finished.
        lastUpdateTime = System.currentTimeMillis();
    }

    private Observable<ArrayList<Department>> fetchBrandProducts(Brand brand) {
        // Both inner requests fall back to null after their retry, so the zip still emits once
        // when either fails, leaving addVirtualDepartments to cope with a null list or response.
        return Observable.zip(
                fetchDepartments(1),
                fetchDealProductTrends(1, 1),
                (departments, productData) -> addVirtualDepartments(departments, productData));
    }

    /**
     * Mutates and returns the fetched list. Trends are updated whenever a response arrived, even
     * one with no products.
     */
    private ArrayList addVirtualDepartments(ArrayList<Department> departments, ProductListResponse productListResponse) {
        if(departments == null) {
            departments = new ArrayList<>();
        }

        List<Product> products = null;
        if(productListResponse != null) {
            products = productListResponse.getProducts();
            trends = productListResponse.getTrends();
        }

        // On Sale is added only when deal trends returned at least one product. Without deals the
        // selection is left untouched, even if it was the On Sale entry of an earlier list.
        if(products != null && !products.isEmpty()){
            Department onSaleDept = Department.newVirtualDepartment("-101", view.getContext().getString(R.string.on_sale));
            departments.add(0, onSaleDept);
            if(selectedDepartment != null) {
                // The search also covers the new On Sale entry, so a previous On Sale selection
                // re-binds to it; if no id matches, the old instance stays selected.
                for(Department department : departments) {
                    if(department.getId().equals(selectedDepartment.getId())) {
                        selectedDepartment = department;
                        break;
                    }
                }
            } else {
                selectedDepartment = onSaleDept;
            }
        }

        // Home is inserted last at index 0, so it always leads: real [A, B] with deals becomes
        // [Home, On Sale, A, B], and without deals [Home, A, B].
        Department homeDept = Department.newVirtualDepartment("-102", view.getContext().getString(R.string.home));
        departments.add(0, homeDept);
        return departments;
    }

    @Nullable
    public LoyaltySpending getLoyaltySpending() {
        // Null when no spending controller was supplied; otherwise delegated to the controller.
        if (incrementalSpendingController == null) {
            return null;
        }
        return incrementalSpendingController.getLoyaltySpending();
    }

    /**
     * The departments argument is not read; the boolean result is discarded and errors are only
     * logged.
     */
    private void loadExtraData(ArrayList<Department> departments) {
        addSubscription(fetchExtraData()
                .subscribe(ShopPresenter::consumeBoolean, this::logExtraDataError));
    }

    private static void consumeBoolean(Boolean is) {
        //do nothing
    }

    /**
     * Both branches emit true purely as a done signal. With a controller, zip pairs the slot text
     * with loyalty spending, so an error in either source fails the pair and the spending then
     * never reaches the view.
     */
    public Observable<Boolean> fetchExtraData() {
        if (incrementalSpendingController == null) {
            return fetchNextAvailableTimeSlot().map(ShopPresenter::mapToTrue);
        }
        return Observable.zip(
                fetchNextAvailableTimeSlot(),
                incrementalSpendingController.fetchLoyaltySpendingWithLoyaltyObs(),
                this::combineLoyaltyResult
        );
    }

    private static Boolean mapToTrue(String name) {
        return true;
    }

    private Boolean combineLoyaltyResult(String s, LoyaltySpending loyaltySpending) {
        view.onFetchLoyaltyData(loyaltySpending);
        return true;
    }

    private void logExtraDataError(Throwable throwable) {
        // Reads brand.getId(), so a brand is expected to be held when extra data fails.
        LogUtils.e(TAG, "FetchExtraData fail: " + throwable + " brand=" + brand.getId());
    }

    private Observable<String> fetchNextAvailableTimeSlot() {
        // Builds the text from the brand and cartData held at call time; observeOn comes before
        // doOnNext so the header is set on the Android main thread.
        return NextAvailableTimeUtils
                .getNextAvailableTimeSlotText(view.getContext(), getBrand(), cartData)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showBrandHeader);
    }

    private void showBrandHeader(String text) {
        view.setBrandHeaderInfo(text);
    }

    /**
     * Refreshes only the header text; the emitted string is ignored and errors are logged.
     */
    public void updateBrandHeaderInfo() {
        fetchNextAvailableTimeSlot()
                .subscribe(ShopPresenter::onBrandHeaderUpdated, ShopPresenter::logHeaderError);
    }

    private static void onBrandHeaderUpdated(String s) {
    }

    private static void logHeaderError(Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    private void onBrandDataLoaded(ArrayList<Department> departments) {
        // A null or empty list throws, so the chain ends in error instead of updating the view; on
        // success the list is stored and the selection settled by addVirtualDepartments is
        // reported.
        if(departments != null && !departments.isEmpty()) {
            LogUtils.i(TAG, "FetchData success: " + departments);
            this.departments = departments;
            view.onUpdateBrandInfo(selectedDepartment, brand);
        }else {
            throw new RuntimeException();
        }
    }

    private void onFetchDataError(Throwable throwable) {
        LogUtils.e(TAG, "FetchData fail: " + throwable + ", address=" + address+" brand="+brand);
        // Passes whatever brand is held at that moment, which may still be the earlier one.
        view.onUpdateBrandInfoError(brand);
    }

    private void hideLoadingView() {
        view.dismissLoadingView();
    }

    public void refreshByDepartment(String deptId, String categoryId, String sortType, int page) {
        // A null deptId returns with no view callback; categoryId and sortType are passed on as
        // given.
        if(deptId == null) {
            return;
        }
        LogUtils.d(TAG, "refreshByDepartment: deptId=" + deptId+" categoryId="+
                categoryId+" sortType="+sortType+" page="+page);
        // Products and the store deal cache are zipped, so the view gets both for the requested
        // page or a single error from either request. The held brand must be set.
        productService.getProductsByDepartmentObs(brand.getStoreId(),
                deptId, categoryId, sortType, page)
                .zipWith(
                        repository.fetchStoreDealCache(brand.getStoreId(), false),
                        Pair::create)
                .subscribe(
                        pair -> onProductsRefreshed(page, pair),
                        this::handleRefreshError
                );
    }

    private void onProductsRefreshed(int page, Pair<ArrayList<Product>, StoreDealCache> pair) {
        view.onRefreshProductSuccess(brand, pair.first, pair.second, page);
    }

    private void handleRefreshError(Throwable throwable) {
        view.onRefreshProductError(throwable);
        LogUtils.e(TAG, throwable);
    }

    public void refreshDealProduct(int page, String storeId) {
        // Same pairing as refreshByDepartment but for deal products; both the held brand's store
        // id and the storeId argument go to the service.
        productService.getDealProductsByStoreIdObs(brand.getStoreId(), storeId, page)
                .zipWith(repository.fetchStoreDealCache(brand.getStoreId(), false), Pair::create)
                .subscribe(
                        pair -> onDealProductsRefreshed(page, pair),
                        this::onDealProductsRefreshError
                );
    }

    private void onDealProductsRefreshed(int page, Pair<ArrayList<Product>, StoreDealCache> pair) {
        view.onRefreshProductSuccess(brand, pair.first, pair.second, page);
    }

    private void onDealProductsRefreshError(Throwable t) {
        view.onRefreshProductError(t);
        LogUtils.e(TAG, t);
    }

    public void notifyMe(@NonNull String autoRefresh,
                         @NonNull String storeId,
                         @NonNull String productId,
                         String trend,
                         String badge) {
        // The request runs on the io scheduler and its outcome is only logged, while the analytics
        // event below is tracked right after it starts, whatever the result.
        brandService.notifyMeObs(storeId, String.valueOf(productId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ShopPresenter::logNotifyMeSuccess,
                        ShopPresenter::logNotifyMeError
                );
        AnalyticsHandler.getInstance().trackNotifyMe(autoRefresh, storeId, productId, trend, badge);
    }

    private static void logNotifyMeSuccess(Response response) {
        LogUtils.d(TAG, "Notify me successful");
    }

    private static void logNotifyMeError(Throwable t) {
        LogUtils.e(TAG, "Error while notify me", t);
    }

    /**
     * A failed fetch is retried retryTime times and then yields a null response, which is treated
     * as having no deals.
     */
    private Observable<ProductListResponse> fetchDealProductTrends(int page, int retryTime) {
        return ApplicationEx.getInstance().getNetworkService()
                .getProductService()
                .getDealProductsTrendsByStoreIdObs(brand.getStoreId(), page)
                .retry(retryTime)
                .onErrorReturn(ShopPresenter::fallbackProductList);
    }

    private static ProductListResponse fallbackProductList(Throwable throwable) {
        return null;
    }

    private Observable<Brand> resolveBrand() {
        // Observable.just evaluates needsBrandRefresh immediately while fetchData builds the
        // chain, so the check and its session side effect happen on the calling thread before any
        // request.
        return Observable.just(needsBrandRefresh()).flatMap(this::fetchBrandForZone);
    }

    private boolean needsBrandRefresh() {
        // A refresh is needed when no brand is held or when any of its id, slug, store id or brand
        // type is empty.
        if (brand == null
                || TextUtils.isEmpty(brand.getId())
                || TextUtils.isEmpty(brand.getSlug())
                || TextUtils.isEmpty(brand.getStoreId())
                || TextUtils.isEmpty(brand.getBrandType())) {
            return true;
        }
        // A stale guest brand without a current brand forces a refresh
        if (session.getCurrentBrand() == null & session.getGuestBrand() != null) {
            // Deciding here also clears the guest brand, so this check changes the session as well
            // as answering it.
            session.setGuestBrand(null);
            return true;
        }
        return false;
    }

    private Observable fetchBrandForZone(Boolean refresh) {
        LogUtils.d(TAG, "Get branch for zone = " + address + " refresh = " + refresh);
        // With refresh false the held brand is emitted as is, with no network call.
        if (refresh) {
            return fetchBrand();
        } else {
            return Observable.just(getBrand());
        }
    }

    protected Observable<List<Brand>> getBrandListObservable() {
        Observable<List<Brand>> obs;
        // With an address, brands are listed for that address, otherwise all brands of the
        // session's country; both use the session's service type.
        if(address != null) {
            obs = brandService.getBrandsObs(address, session.getCurrentServiceType());
        } else {
            obs = brandService.getAllBrandsByCountryObs(session.getCurrentCountryCode(),
                    session.getCurrentServiceType());
        }
        LogUtils.d(TAG, "fetchBrand via address=" + address+", origin brand="+brand);
        return obs;
    }

    protected Observable<Brand> fetchBrand() {
        // Takes the first brand in list order that matchesBrand accepts. If none matches,
        // firstOrDefault emits null, updateBrand keeps the old brand, and toBrandObservable turns
        // the null into an IllegalArgumentException that reaches onFetchDataError.
        return getBrandListObservable()
                .flatMap(Observable::from)
                .filter(b -> matchesBrand(b))
                .firstOrDefault(null)
                .compose(RxUtils.applyComputationMainSchedulers())
                .doOnNext(this::updateBrand)
                .flatMap(ShopPresenter::toBrandObservable);
    }

    /**
     * Compares the candidate to the held brand by id, then slug, then store id, skipping empty
     * keys so two empty ids never match. Any single key suffices: with held id "a" and store id
     * "s", an earlier candidate with id "b" and store id "s" wins over a later one with id "a".
     * Needs a held brand, since every key comes from getBrand().
     */
    private Boolean matchesBrand(Brand b) {
        String mBrandId = getBrand().getId();
        String brandSlug = getBrand().getSlug();
        String storeId = getBrand().getStoreId();

        boolean isBrandIdValid = !TextUtils.isEmpty(mBrandId);
        boolean isBrandSlugValid = !TextUtils.isEmpty(brandSlug);
        boolean isStoreIdValid = !TextUtils.isEmpty(storeId);

        LogUtils.d(TAG, "fetchBrand = " + b);

        if (isBrandIdValid && mBrandId.equals(b.getId())) {
            LogUtils.d(TAG, "Received brand using brandId " + mBrandId);
            return true;
        } else if (isBrandSlugValid && brandSlug.equals(b.getSlug())) {
            LogUtils.d(TAG, "Received brand using brandSlug " + brandSlug);
            return true;
        } else if (isStoreIdValid && storeId.equals(b.getStoreId())) {
            LogUtils.d(TAG, "Received brand using storeId " + storeId);
            return true;
        }
        return false;
    }

    private void updateBrand(Brand b) {
        if (b != null) {
            setBrand(b);
        }
    }

    /**
     * Raw type so it fits the flatMap; null becomes an error and any other brand passes through.
     */
    private static Observable toBrandObservable(Brand b) {
        return b == null ? Observable.error(new IllegalArgumentException("Brand not available"))
                : Observable.just(b);
    }

    /**
     * As with the deal trends, an error left after the retries becomes a null list, which
     * addVirtualDepartments turns into an empty one.
     */
    private Observable<ArrayList<Department>> fetchDepartments(int retryTime) {
        return ApplicationEx.getInstance()
                .getNetworkService()
                .getDepartmentService()
                .fetchDepartmentsV2(session.getCurrentServiceType(),
                        brand.getStoreId(),
                        address)
                .retry(retryTime)
                .onErrorReturn(ShopPresenter::fallbackDepartments);
    }

    private static ArrayList fallbackDepartments(Throwable throwable) {
        return null;
    }

    /**
     * True when the selection, department list or product list is missing; products only changes
     * through setProducts.
     */
    public boolean shouldForceRefresh() {
        return getSelectedDepartment() == null || getDepartments() == null || getProducts() == null;
    }

    public CartData getCartData() {
        return cartData;
    }

    public void setCartData(CartData cartData) {
        this.cartData = cartData;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public StoreDealCache getStoreDealCache() {
        return storeDealCache;
    }

    public void setStoreDealCache(StoreDealCache storeDealCache) {
        this.storeDealCache = storeDealCache;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public int getProductPage() {
        return productPage;
    }

    public void setProductPage(int productPage) {
        this.productPage = productPage;
    }

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<Department> departments) {
        this.departments = departments;
    }

    public Department getSelectedDepartment() {
        return selectedDepartment;
    }

    public void setSelectedDepartment(Department selectedDepartment) {
        this.selectedDepartment = selectedDepartment;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public Sort getSelectedSort() {
        return selectedSort;
    }

    public void setSelectedSort(Sort selectedSort) {
        this.selectedSort = selectedSort;
    }

    public Trends getTrends() {
        return trends;
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        // The cartData field is not updated here.
        view.onCartDataChanged(cartData);
        cartDataSubject.onNext(cartData);
    }

    @Override
    public void onAddOrIncreaseItem(Product product, int productRank, int widgetType) {
        // The deal is looked up only when a store deal cache has been set; true marks an increase.
        dealStatusController.setQuantityUpdateRecord(
                storeDealCache == null ? null : storeDealCache.getDealByProductId(product.getId()),
                brand, product, productRank, true, buildTrackingParams(widgetType));
    }

    @Override
    public void onRemoveOrDecreaseItem(Product product, int productRank, int widgetType) {
        // Same as onAddOrIncreaseItem, but false marks a removal or decrease.
        dealStatusController.setQuantityUpdateRecord(
                storeDealCache == null ? null : storeDealCache.getDealByProductId(product.getId()),
                brand, product, productRank, false, buildTrackingParams(widgetType));
    }

    @NonNull
    private HashMap<String, Object> buildTrackingParams(int widgetType) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageTitle", "Store Page");
        param.put("category", "Store Page");
        param.put("isRecommended", false);
        param.put("productRank", widgetType);
        if(selectedCategory != null) {
            param.put("categoryId", selectedCategory.getId());
            param.put("categoryName", selectedCategory.getTitle());
        }
        if(selectedDepartment != null) {
            param.put("departmentId", selectedDepartment.getId());
            param.put("departmentName", selectedDepartment.getName());
        }
        return param;
    }

    protected DeliveryOption getDeliveryOption() {
        return deliveryOption;
    }
}
