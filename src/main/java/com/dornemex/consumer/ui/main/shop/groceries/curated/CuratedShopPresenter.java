/*
 * Loads a store's curated shop page with RxJava and pushes it to a CuratedShopView. A load
 * refetches the brand only when the stored one is incomplete. It then waits, in parallel, for the
 * department list, an optional guest-product cart add with loyalty data, and the store's deal
 * cache. Next it emits the past-orders and on-sale sections, followed by one section per
 * department, drops the empty ones and delivers the rest in batches of four. The departments list,
 * brand, deal cache and trends fields are filled as side effects and read back by the view and by
 * later steps.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.model.NextAvailableTimeUtils;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedShopAdapter;
import com.dornemex.consumer.ui.product.DealStatusController;
import com.dornemex.consumer.util.SortFilterUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Sort;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.Trends;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;
import com.dornemex.core.network.response.ProductListResponse;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.DepartmentService;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CuratedShopPresenter extends BasePresenter implements
        CartManager.CartDataChangedListener, DealStatusController.Listener {
    private static final String TAG = "CuratedShopPresenter";

    /**
     * Holds the department filter entries in display order: the virtual home department first,
     * then on sale when present, then the fetched departments. It is a synchronized list so that
     * single add and clear calls stay atomic when stream callbacks make them.
     */
    private final List<Department> departments = Collections.synchronizedList(new ArrayList<>());

    protected CuratedShopView view;
    protected CartManager cartManager;
    protected Session session;
    protected IncrementalSpendingController incrementalSpendingController;
    private BrandService brandService;
    private DepartmentService departmentService;
    private ProductService productService;
    private IRepository repository;
    private Address address;
    private Brand brand;
    private Sort selectedSort;
    private Department selectedDepartment;
    /**
     * Set on each load from the repository, or set to null when that fetch fails. The zip in
     * zipShopData waits for it, so sections built later in the same load see the new value.
     */
    private StoreDealCache storeDealCache;
    private Department virtualHomeDepartment;
    private Trends trends;

    /**
     * Screen names copied from the constructor's tracking data and reused when tracking the guest
     * product's add-to-cart.
     */
    private String currentView;
    private String previousView;

    @NonNull
    private DealStatusController dealStatusController;

    public CuratedShopPresenter(final CuratedShopView view,
                                final CartManager cartManager,
                                final BrandService brandService,
                                final DepartmentService departmentService,
                                final ProductService productService,
                                final IRepository repository,
                                final Session session,
                                final IncrementalSpendingController incrementalSpendingController,
                                TrackingData trackingData) {
        this.view = view;
        this.cartManager = cartManager;
        this.brandService = brandService;
        this.departmentService = departmentService;
        this.productService = productService;
        this.repository = repository;
        this.session = session;
        this.incrementalSpendingController = incrementalSpendingController;
        previousView = trackingData.getPreviousView();
        currentView = trackingData.getCurrentView();
        dealStatusController = new DealStatusController(true, true, cartManager);
    }

    /**
     * The spending controller is optional, so it is only started when one was supplied;
     * unsubscribe mirrors this check.
     */
    @Override
    public void subscribe() {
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
        loadCuratedShop();
    }

    private void loadCuratedShop() {
        // Clears the filter list and re-adds the same home instance, so each reload starts from
        // just home and the department fetch appends after it.
        resetDepartments();

        // The brand step runs first, and an error there fails the whole load. Then comes the
        // three-way zip, then the sections. Null items are dropped and the rest are grouped by
        // buffer(4), so ten valid sections reach the view as batches of 4, 4 and 2, followed by
        // one completion call.
        addSubscription(fetchBrandForAddress(getAddress())
                        .flatMap(this::zipShopData)
                        .flatMap(this::loadDepartmentSections)
                        // buffer reduce UI work load
                        .filter(CuratedShopPresenter::isValidItem)
                        .buffer(4)
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(
                                this::showQueryResults,
                                this::showQueryError,
                                this::showQueryCompleted
                        )
        );
    }

    @NonNull
    private Observable<List<Department>> zipShopData(final Pair<Address, Brand> pair) {
        // zip emits once all three sources have emitted, and only the department list is passed
        // on. The loyalty flag and the deal cache matter for their side effects: the view's
        // loyalty update and the storeDealCache field. An error that any source lets through, such
        // as a failed guest cart add, fails the load.
        return Observable.zip(
                fetchDepartmentObs(1),
                fetchBrandAndLoyalty(),
                loadStoreDealCache(pair.second.getStoreId()),
                CuratedShopPresenter::combineShopData
        );
    }

    @NonNull
    private Observable<CuratedShopAdapter.Item> loadDepartmentSections(final List<Department> departments) {
        // concatWith puts the top sections (past orders, then on sale) before any department
        // section. Department fetches run at most four at a time, so their sections arrive in
        // completion order, not in list order.
        return fetchTopSections()
                .concatWith(Observable.from(departments)
                        .flatMap(this::fetchDepartmentProducts, 4));
    }

    private static Boolean isValidItem(final CuratedShopAdapter.Item item) {
        return item != null;
    }

    private void showQueryResults(final List<CuratedShopAdapter.Item> items) {
        view.onQueryBrandSuccess(items);
    }

    private void showQueryError(final Throwable throwable) {
        view.onQueryBrandError(throwable);
    }

    private void showQueryCompleted() {
        view.onQueryBrandCompleted();
    }

    private void resetDepartments() {
        getDepartments().clear();
        getDepartments().add(virtualHomeDepartment);
    }

    private static List<Department> combineShopData(final List<Department> list,
                                                    final Boolean fetchLoyaltyCompleted,
                                                    final StoreDealCache storeDealCache) {
        return list;
    }

    /**
     * Emitting null here lets the zip proceed without deals; the field then becomes null, and
     * quantity updates pass a null deal.
     */
    private static StoreDealCache emptyDealCacheOnError(final Throwable throwable) {
        return null;
    }

    private Observable<StoreDealCache> loadStoreDealCache(final String storeId) {
        return repository.fetchStoreDealCache(storeId, false)
                .onErrorReturn(CuratedShopPresenter::emptyDealCacheOnError)
                .doOnNext(this::setStoreDealCache);
    }

    private void setStoreDealCache(final StoreDealCache storeDealCache) {
        this.storeDealCache = storeDealCache;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public Department getSelectedDepartment() {
        return selectedDepartment;
    }

    public void setSelectedDepartment(final Department department) {
        this.selectedDepartment = department;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(final Address address) {
        this.address = address;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(final Brand brand) {
        this.brand = brand;
    }

    public Sort getSelectedSort() {
        return selectedSort;
    }

    public LoyaltySpending getLoyaltySpending() {
        return incrementalSpendingController.getLoyaltySpending();
    }

    public void setSelectedSort(final Sort selectedSort) {
        this.selectedSort = selectedSort;
    }

    protected DeliveryOption getDeliveryOption() {
        return null;
    }

    public Trends getTrends() {
        return trends;
    }

    private Observable<Pair<Address, Brand>> fetchBrandForAddress(final Address address) {
        // Observable.just evaluates shouldRefreshBrand when loadCuratedShop builds the chain, not
        // at subscription, so its session side effect happens right away.
        return Observable.just(shouldRefreshBrand())
                .flatMap(refresh -> fetchBrandIfNeeded(address, refresh));
    }

    @NonNull
    private Observable fetchBrandIfNeeded(final Address address, final Boolean refresh) {
        LogUtils.d(TAG, "Get branch for zone = " + address + " refresh = " + refresh);
        if (refresh) {
            return fetchBrand(address);
        }
        // The reuse path emits the stored address and brand without any network call.
        return Observable.just(Pair.create(address, getBrand()));
    }

    /**
     * A refresh is needed when no brand is stored, or when any of its id, slug, store id or brand
     * type is empty. It is also needed when the session has a guest brand but no current brand; in
     * that case the guest brand is cleared here, so a later call no longer returns true for that
     * reason.
     */
    private boolean shouldRefreshBrand() {
        if (getBrand() == null) {
            return true;
        } else {
            if (TextUtils.isEmpty(getBrand().getId())
                    || TextUtils.isEmpty(getBrand().getSlug())
                    || TextUtils.isEmpty(getBrand().getStoreId())
                    || TextUtils.isEmpty(getBrand().getBrandType())) {
                return true;
            }

            if (session.getCurrentBrand() == null
                    & session.getGuestBrand() != null) {
                session.setGuestBrand(null);
                return true;
            }
        }
        return false;
    }

    protected Observable<Pair<Address, Brand>> fetchBrand(final Address address) {
        // With an address, brands come from the address lookup; without one, they come from all
        // brands in the session's country. Both lookups use the session's service type.
        final Observable<List<Brand>> fetchBrandObs =
                (address != null) ? brandService.getBrandsObs(address, session.getCurrentServiceType())
                        : brandService.getAllBrandsByCountryObs(session.getCurrentCountryCode(),
                        session.getCurrentServiceType());

        // Keeps the first fetched brand that matches the stored one, or emits null if none
        // matches. onBrandReceived then updates the view, and pairAddressWithBrand turns a null
        // into an error that ends the load through showQueryError.
        return fetchBrandObs
                .flatMap(Observable::from)
                .filter(this::matchesCurrentBrand)
                .firstOrDefault(null)
                .compose(RxUtils.applyComputationMainSchedulers())
                .doOnNext(this::onBrandReceived)
                .flatMap(brand -> pairAddressWithBrand(address, brand));
    }

    /**
     * Matches are tried in order: brand id, then slug, then store id, each only when the stored
     * value is non-empty. For example, a stored brand with an empty id and slug "fresh" matches a
     * candidate whose slug is "fresh", whatever that candidate's id is.
     */
    private Boolean matchesCurrentBrand(final Brand brand) {
        final String brandId = getBrand().getId();
        final String brandSlug = getBrand().getSlug();
        final String storeId = getBrand().getStoreId();

        final boolean hasBrandId = !TextUtils.isEmpty(brandId);
        final boolean hasBrandSlug = !TextUtils.isEmpty(brandSlug);
        final boolean hasStoreId = !TextUtils.isEmpty(storeId);

        // Try to compare brands using brandId if available
        if (hasBrandId && brandId.equals(brand.getId())) {
            LogUtils.d(TAG, "Received brand using brandId " + brandId);
            return true;
        }

        // Try to compare brands using brandSlug if available
        if (hasBrandSlug && brandSlug.equals(brand.getSlug())) {
            LogUtils.d(TAG, "Received brand using brandSlug " + brandSlug);
            return true;
        }

        // Try to compare brands using storeId if available
        if (hasStoreId && storeId.equals(brand.getStoreId())) {
            LogUtils.d(TAG, "Received brand using storeId " + storeId);
            return true;
        }

        return false;
    }

    private void onBrandReceived(final Brand brand) {
        if (brand != null) {
            // Storing the fetched brand replaces the stored, possibly incomplete one, so later
            // steps read its store id.
            setBrand(brand);
            view.updateBrandInfo(brand);
        } else {
            view.onBrandUnavailable();
        }
    }

    private static Observable pairAddressWithBrand(final Address address, final Brand brand) {
        return (brand != null)
                ? Observable.just(Pair.create(address, brand))
                : Observable.error(new IllegalArgumentException("Brand not available"));
    }

    protected Observable<List<Department>> fetchDepartmentObs(final int retryCount) {
        // retry(1) resubscribes once after a failure, giving two attempts in all. If both fail,
        // the load continues with an empty list instead of erroring.
        return departmentService.fetchDepartmentsV2(
                session.getCurrentServiceType(), getBrand().getStoreId(), session.getCurrentAddress())
                .retry(retryCount)
                .onErrorReturn(CuratedShopPresenter::emptyDepartmentsOnError)
                .flatMap(this::onDepartmentsFetched);
    }

    private static ArrayList<Department> emptyDepartmentsOnError(final Throwable throwable) {
        return new ArrayList();
    }

    private Observable<ArrayList<Department>> onDepartmentsFetched(final ArrayList<Department> departments) {
        // Appends after the entries already present (home, from resetDepartments), then asks the
        // view to redraw the filter.
        getDepartments().addAll(departments);
        view.updateDepartmentFilter();
        return Observable.just(departments);
    }

    /**
     * The Boolean only signals that the guest-product step has finished, along with the loyalty
     * fetch when a spending controller exists. The zip in zipShopData needs one emission from it.
     */
    private Observable<Boolean> fetchBrandAndLoyalty() {
        if (incrementalSpendingController == null) {
            return fetchGuestProductForBrand(getAddress(), getBrand())
                    .map(CuratedShopPresenter::toTrue);
        }

        // Both sources must emit before onLoyaltyFetched runs and forwards the spending data to
        // the view.
        return Observable.zip(
                fetchGuestProductForBrand(getAddress(), getBrand()),
                incrementalSpendingController.fetchLoyaltySpendingWithLoyaltyObs(),
                this::onLoyaltyFetched
        );
    }

    private static Boolean toTrue(final Void v) {
        return true;
    }

    private Boolean onLoyaltyFetched(final Void v,
                                     final LoyaltySpending loyaltySpending) {
        view.onFetchLoyaltyData(loyaltySpending);
        return true;
    }

    public void updateBrandHeaderInfo() {
        // Nothing is shown until a brand with a store id has been loaded.
        if (getBrand() == null || TextUtils.isEmpty(getBrand().getStoreId())) {
            return;
        }

        // The header text is delivered on the main thread; a failure is only logged and leaves the
        // header unchanged.
        NextAvailableTimeUtils.getNextAvailableTimeSlotText(
                view.getContext(), getBrand(), cartManager.getCartData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBrandHeaderInfo, CuratedShopPresenter::logBrandHeaderError);
    }

    private void showBrandHeaderInfo(final String text) {
        view.setBrandHeaderInfo(text);
    }

    private static void logBrandHeaderError(final Throwable throwable) {
        LogUtils.e(TAG, throwable);
    }

    private Observable<Void> fetchGuestProductForBrand(final Address address, final Brand brand) {
        // The guest product is only looked up when one exists, an address is set, and the
        // session's current country equals the guest country, ignoring case. Otherwise a single
        // null is emitted so the zip can proceed.
        if (session.getGuestProduct() == null
                || address == null
                || !session.getCurrentCountryCode().equalsIgnoreCase(session.getGuestCountryCode())) {
            return Observable.just(null);
        }

        // A failed lookup becomes a null product through onGuestProductError, and
        // addGuestProductToCart treats that like an out-of-stock product.
        return productService.getProductByAddress(
                String.valueOf(session.getGuestProduct().getId()),
                address,
                brand.getStoreId(),
                session.getCurrentServiceType())
                .onErrorReturn(throwable -> onGuestProductError(address, throwable))
                .compose(RxUtils.applyComputationMainSchedulers())
                .flatMap(product -> addGuestProductToCart(brand, product));
    }

    private Product onGuestProductError(final Address address, final Throwable throwable) {
        // Logs before clearing, because clearGuestProducts nulls the session's guest product that
        // this message reads.
        LogUtils.e(TAG, "Guest product id =" + session.getGuestProduct().getId()
                + " not found in address=" + address, throwable);
        clearGuestProducts();
        return null;
    }

    private Observable addGuestProductToCart(final Brand brand, final Product product) {
        // A missing or out-of-stock product (status compared ignoring case) shows the
        // store-unavailable dialog and emits null, leaving the cart untouched.
        if (product == null || Product.Status.OUT_OF_STOCK.getTitle()
                .equalsIgnoreCase(product.getStatus())) {
            DialogUtils.showStoreNotAvailableDialog(view.getContext());
            return Observable.just(null);
        }

        LogUtils.d(TAG, "Matching zone product = " + product.getId()
                + " for guest product =" + session.getGuestProduct().getId());

        // Tracking for this add uses rank 1. The department fields are empty strings when no
        // department is selected.
        final TrackingData trackingData =
                new TrackingData.TrackingDataBuilder()
                        .setProduct(product)
                        .setBrand(brand)
                        .setEventCategory("Store Page")
                        .setCurrentView(currentView)
                        .setPreviousView(previousView)
                        .setFromRecommendation(false)
                        .setDepartmentId(selectedDepartment != null ? selectedDepartment.getId() : "")
                        .setDepartmentName(selectedDepartment != null ? selectedDepartment.getName() : "")
                        .setProductRank(1)
                        .build();

        final HashMap<String, Object> additionalTrackingInfo = AnalyticsHandler.getInstance().getTrackProductAddToCartMap(trackingData);

        // Adds a quantity of 1. Guest data is cleared on both success and failure, so the same
        // guest product is not tried again on the next load. A failure still propagates and fails
        // the load.
        return CartItemInteractor.INSTANCE
                .addProductToCartObs(product,
                        brand,
                        cartManager.getCartData(),
                        getDeliveryOption(),
                        additionalTrackingInfo,
                        1)
                .doOnNext(this::onGuestProductAdded)
                .doOnError(this::onGuestProductAddFailed);
    }

    private void onGuestProductAdded(final Void v) {
        LogUtils.d(TAG, "Successfully added guest product to cart");
        clearGuestProducts();
    }

    private void onGuestProductAddFailed(final Throwable throwable) {
        clearGuestProducts();
    }

    private void clearGuestProducts() {
        LogUtils.d(TAG, "Clearing guest products");
        session.setGuestProduct(null);
        session.setGuestBrand(null);
    }

    private Observable<CuratedShopAdapter.Item> fetchDepartmentProducts(final Department department) {
        // Falls back to the default sort's parameter when none is selected; fetchDealProductTrends
        // uses the same rule.
        final String sortParam = getSelectedSort() != null ? getSelectedSort().getParam() :
                SortFilterUtils.getDefaultSelectedSort().getParam();
        // Zipping with just(department) pairs each response with the department it was requested
        // for, even though the concurrent flatMap delivers responses out of order.
        return Observable.zip(
                Observable.just(department),
                productService.getDepartmentProductsWithCount(
                        getBrand().getStoreId(),
                        department.getId(),
                        null,
                        sortParam,
                        1)
                        .observeOn(Schedulers.computation()),
                this::toDepartmentItem
        );
    }

    private CuratedShopAdapter.Item toDepartmentItem(final Department department,
                                                     final Pair<ArrayList<Product>, Integer> pair) {
        final ArrayList<Product> products = pair.first;
        final int totalCount = pair.second;
        // A department with no products yields null, which isValidItem later drops, so empty
        // departments get no section.
        return products.size() > 0 ?
                new CuratedShopAdapter.Item.DepartmentItem(department, products,
                        storeDealCache, getBrand(), getSelectedSort(), totalCount)
                : null;
    }

    private Observable<CuratedShopAdapter.Item> fetchTopSections() {
        // concat subscribes to the on-sale fetch only after past orders complete, which keeps past
        // orders first.
        return Observable.concat(
                fetchPastOrders(getBrand().getStoreId()),
                fetchOnSaleSection()
        );
    }

    private Observable<CuratedShopAdapter.Item> fetchOnSaleSection() {
        // Fetches page 1 with one retry. On failure an empty response is emitted, which
        // toOnSaleItem turns into no section.
        return fetchDealProductTrends(getBrand().getStoreId(), 1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::toOnSaleItem);
    }

    private Observable toOnSaleItem(final ProductListResponse productListResponse) {
        final CuratedShopAdapter.Item item;
        if (productListResponse == null
                || productListResponse.getProducts() == null
                || productListResponse.getProducts().isEmpty()) {
            item = null;
        } else {
            // Virtual department ids in use: -101 for on sale here, -103 for past orders, -102 for
            // home.
            final Department department = Department.newVirtualDepartment(
                    "-101", view.getContext().getString(R.string.on_sale));
            item = new CuratedShopAdapter.Item.DepartmentItem(
                    department,
                    productListResponse.getProducts(),
                    storeDealCache,
                    getBrand(),
                    getSelectedSort(),
                    productListResponse.getMetaData().getTotalCount()
            );
            // Set order of on sale department to first - only after home
            getDepartments().add(getDepartments().isEmpty() ? 0 : 1, department);
            // The department fetch has already appended by this point, so [home, dairy, bakery]
            // becomes [home, on sale, dairy, bakery] before the filter is redrawn.
            view.updateDepartmentFilter();
            // Trends are only kept from a non-empty on-sale response and are exposed through
            // getTrends.
            trends = productListResponse.getTrends();
        }
        return Observable.just(item);
    }

    private Observable<ProductListResponse> fetchDealProductTrends(final String storeId, final int page, final int retryTimes) {
        final String sortParam = getSelectedSort() == null
                ? SortFilterUtils.getDefaultSelectedSort().getParam()
                : getSelectedSort().getParam();
        return productService.getDealProductsTrendsByStoreIdObs(storeId, sortParam, page)
                .retry(retryTimes)
                .onErrorReturn(CuratedShopPresenter::emptyProductListOnError);
    }

    private static ProductListResponse emptyProductListOnError(final Throwable throwable) {
        return new ProductListResponse();
    }

    private Observable<CuratedShopAdapter.Item> fetchPastOrders(final String brandStoreId) {
        // Guests, and brands without a store id, get no past-orders section; the null item is
        // dropped later.
        if (!session.isLoggedIn() || TextUtils.isEmpty(brandStoreId)) {
            return Observable.just(null);
        }

        LogUtils.d(TAG, "getLastOrderedProducts for storeId " + brandStoreId);

        return productService.getStoreRecommendations(brandStoreId)
                .observeOn(Schedulers.computation())
                .map(CuratedShopPresenter::filterRecommendations)
                .flatMap(this::toPastOrdersItem);
    }

    private static List<Product> filterRecommendations(final List<Product> recommendations) {
        // A null list is logged as size -1. Null and empty both become an empty list, so
        // toPastOrdersItem always receives a non-null list.
        final int size = recommendations == null ? -1 : recommendations.size();
        LogUtils.d(TAG, "getStoreRecommendations received product size = " + size);
        return size > 0 ? recommendations : Collections.emptyList();
    }

    private Observable toPastOrdersItem(final List<Product> recommendations) {
        final int recoSize = recommendations == null ? -1 : recommendations.size();
        LogUtils.d(TAG, "getStoreRecommendations results in product size that is not out of stock = " + recoSize);
        final CuratedShopAdapter.Item item;
        if (!recommendations.isEmpty()) {
            final Department department = Department.newVirtualDepartment(
                    "-103",
                    view.getContext().getString(R.string.past_orders));
            // Past orders pass -1 as the total count, whereas department and on-sale sections pass
            // the count from the server.
            item = new CuratedShopAdapter.Item.DepartmentItem(
                    department, recommendations, storeDealCache, getBrand(), getSelectedSort(), -1);
        } else item = null;
        return Observable.just(item);
    }

    @Override
    public void onCartDataChanged(final CartData cartData) {
        view.onCartDataChanged(cartData);
    }

    @Override
    public void onAddOrIncreaseItem(final Product product, final int itemCount, final int productRank) {
        // Looks up the product's deal in the cached store deals when they are loaded, and uses
        // null otherwise. The boolean marks an increase (true here) versus a decrease.
        dealStatusController.setQuantityUpdateRecord(
                storeDealCache == null ? null : storeDealCache.getDealByProductId(product.getId()),
                brand, product, itemCount, true, buildDealTrackingMap(productRank));
    }

    @Override
    public void onRemoveOrDecreaseItem(final Product product, final int itemCount, final int productRank) {
        dealStatusController.setQuantityUpdateRecord(
                storeDealCache == null ? null : storeDealCache.getDealByProductId(product.getId()),
                brand, product, itemCount, false, buildDealTrackingMap(productRank));
    }

    @NonNull
    private HashMap<String, Object> buildDealTrackingMap(final int productRank) {
        // Every quantity change is tracked as a Store Page event under department id -102, the
        // home virtual department's id, together with the view's current department name.
        HashMap<String, Object> trackingMap = new HashMap<>();
        trackingMap.put("pageTitle", "Store Page");
        trackingMap.put("category", "Store Page");
        trackingMap.put("isRecommended", false);
        trackingMap.put("categoryId", "");
        trackingMap.put("categoryName", "");
        trackingMap.put("productRank", productRank);
        trackingMap.put("departmentId", "-102");
        trackingMap.put("departmentName", view.getDepartmentName());
        return trackingMap;
    }

    /**
     * Inserts home at the front and selects it. resetDepartments re-adds this same instance on
     * each load, so this must run before loadData.
     */
    public void addAndSetVirtualHomeDepartment(final String homeDepartmentName) {
        virtualHomeDepartment = Department.newVirtualDepartment("-102", homeDepartmentName);
        getDepartments().add(0, virtualHomeDepartment);
        setSelectedDepartment(virtualHomeDepartment);
    }
}
