/*
 * Implements IRepository as a process-wide singleton that puts an in-memory cache, built with the
 * NYTimes Store library, in front of NetworkService calls. init must run once before any lookup:
 * it records the NetworkService and builds one Store per data kind, each pairing a fetcher lambda
 * that calls the network with an optional expiry policy. Each public lookup packs its arguments
 * into a request key and, depending on forceFetch, asks the matching Store for either its cached
 * value or a fresh fetch. The clear methods empty single Stores so that the next get goes back to
 * the network.
 */
package com.dornemex.consumer.repository;

import android.text.TextUtils;

import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.config.ConnectionDetail;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.FetchShareCartLinkRequest;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.request.AvailableServiceRequest;
import com.dornemex.core.network.request.BrandsHabitatRequest;
import com.dornemex.core.network.request.CacheStoreRequest;
import com.dornemex.core.network.request.CacheStoresRequest;
import com.dornemex.core.network.request.FeatureBrandRequest;
import com.dornemex.core.network.request.FetchDepartmentsV2Request;
import com.dornemex.core.network.request.FetchProductListByCategoryIdRequest;
import com.dornemex.core.network.request.FetchScanAndGoFeatureToggleRequest;
import com.dornemex.core.network.request.GetFeatureToggleRequest;
import com.dornemex.core.network.request.ServicesOrderFeatureToggleRequest;
import com.dornemex.core.network.request.loyalty.BeePointsRequest;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.network.response.FeatureToggleResponse;
import com.dornemex.core.network.response.ScanAndGoSetting;
import com.dornemex.core.network.response.ServicesOrders;
import com.nytimes.android.external.store.base.impl.MemoryPolicy;
import com.nytimes.android.external.store.base.impl.Store;
import com.nytimes.android.external.store.base.impl.StoreBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import rx.Observable;

public final class Repository implements IRepository {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance. It holds no Stores and no NetworkService until init is called.
     */
    private static final Repository instance = new Repository();

    private Repository() {
    }

    public static Repository getInstance() {
        return instance;
    }

    /**
     * Set only by init. Fetchers read it through requireNetworkService rather than directly.
     */
    private NetworkService networkService;

    /**
     * Each Store is keyed by a request object, so a cache hit needs a key that equals an earlier
     * one under that request class's equals and hashCode. Every Store field stays null until init
     * builds it.
     */
    private Store<ArrayList<Department>, FetchDepartmentsV2Request> departmentsStore;
    private Store<List<Brand>, FeatureBrandRequest> featureBrandsStore;
    private Store<ArrayList<Product>, FetchProductListByCategoryIdRequest> productsByCategoryStore;
    private Store<AvailableServices, AvailableServiceRequest> availableServicesStore;
    private Store<Boolean, GetFeatureToggleRequest> featureToggleStore;
    private Store<BeeCoins, BeePointsRequest> beePointsStore;
    private Store<FetchShareCartLinkRequest.FetchShareCartLinkResponse, FetchShareCartLinkRequest> sharedCartLinkStore;
    private Store<Habitat, BrandsHabitatRequest> habitatStore;
    private Store<ScanAndGoSetting, FetchScanAndGoFeatureToggleRequest> scanAndGoStore;
    private Store<ServicesOrders, ServicesOrderFeatureToggleRequest> servicesOrderStore;
    private Store<List<com.dornemex.core.data.model.Store>, CacheStoresRequest> cacheStoresStore;
    private Store<com.dornemex.core.data.model.Store, CacheStoreRequest> cacheStoreStore;
    private Store<StoreDealCache,String> storeDealCacheStore;
    /**
     * Keyed by the toggle key string, and it caches the resolved variant name rather than the raw
     * toggle response.
     */
    private Store<String, String> groceriesSearchStore;

    /**
     * Must be called before any lookup. Calling it again replaces the NetworkService and builds
     * new Stores, which discards everything cached so far.
     */
    public void init(NetworkService networkService) {
        this.networkService = networkService;

        setupDepartmentsStore();
        setupFeatureBrandsStore();
        setupProductsByCategoryStore();
        setupAvailableServicesStore();
        setupFeatureToggleStore();
        setupBeePointsStore();
        setupSharedCartLinkStore();
        setupHabitatStore();
        setupScanAndGoStore();
        setupServicesOrderStore();
        setupCacheStoresStore();
        setupCacheStoreStore();
        setupStoreDealCacheStore();
        setupGroceriesSearchStore();
    }

    /**
     * Cached department lists expire one day after being stored, so a get within that day is
     * served from memory.
     */
    private void setupDepartmentsStore() {
        departmentsStore = StoreBuilder.<FetchDepartmentsV2Request, ArrayList<Department>>key()
                .fetcher(fetchDepartmentsV2Request -> fetchDepartments((fetchDepartmentsV2Request)))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(1)
                        .setExpireAfterTimeUnit(TimeUnit.DAYS)
                        .build())
                .open();
    }

    /**
     * Unpacks the request key back into the service type, store id and address arguments of the
     * department service. The raw Observable type lets it serve as the fetcher without a generic
     * cast.
     */
    private Observable fetchDepartments(FetchDepartmentsV2Request request) {
        return requireNetworkService().getDepartmentService().fetchDepartmentsV2(request.getServiceType(), request.getStoreId(), request.getAddress());
    }

    /**
     * Featured brand lists also expire after one day.
     */
    private void setupFeatureBrandsStore() {
        featureBrandsStore = StoreBuilder.<FeatureBrandRequest, List<Brand>>key()
                .fetcher(featureBrandRequest -> fetchFeatureBrands((featureBrandRequest)))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(1)
                        .setExpireAfterTimeUnit(TimeUnit.DAYS)
                        .build())
                .open();
    }

    private Observable fetchFeatureBrands(FeatureBrandRequest request) {
        return requireNetworkService().getBrandService().fetchFeatureBrandObs(request.getServiceType(), request.getCountryCode(), request.getAddress());
    }

    /**
     * Product lists by category expire ten minutes after being stored.
     */
    private void setupProductsByCategoryStore() {
        productsByCategoryStore = StoreBuilder.<FetchProductListByCategoryIdRequest, ArrayList<Product>>key()
                .fetcher(fetchProductListByCategoryIdRequest -> fetchProductsByCategory((fetchProductListByCategoryIdRequest)))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(10)
                        .setExpireAfterTimeUnit(TimeUnit.MINUTES)
                        .build())
                .open();
    }

    private Observable fetchProductsByCategory(FetchProductListByCategoryIdRequest request) {
        return requireNetworkService().getProductService().getProductsByCategoryIdObs(request.getCategoryId(), request.getStoreId(), request.getPage());
    }

    /**
     * Available services expire thirty minutes after being stored.
     */
    private void setupAvailableServicesStore() {
        availableServicesStore = StoreBuilder.<AvailableServiceRequest, AvailableServices>key()
                .fetcher(availableServiceRequest -> fetchAvailableServices((availableServiceRequest)))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(30)
                        .setExpireAfterTimeUnit(TimeUnit.MINUTES)
                        .build())
                .open();
    }

    private Observable fetchAvailableServices(AvailableServiceRequest request) {
        return requireNetworkService().getCountryService().getAvailableServiceObservable(request.getCountryCode(), request.getAddress());
    }

    /**
     * One Store serves every boolean toggle lookup. FeatureToggleKey.fromValue turns the request's
     * stored key value back into the enum before the network call. No memory policy is set, so
     * expiry follows the library default, and clearCache is the way to drop these entries early.
     */
    private void setupFeatureToggleStore() {
        featureToggleStore = StoreBuilder.<GetFeatureToggleRequest, Boolean>key()
                .fetcher(getFeatureToggleRequest -> requireNetworkService()
                        .getFeatureToggle(FeatureToggleKey.fromValue(getFeatureToggleRequest.getFeatureKey()),
                                getFeatureToggleRequest.getCountryCode(),
                                getFeatureToggleRequest.getVersionNo()))
                .open();
    }

    /**
     * Fetches the loyalty point balance. An empty or null user id is reported to the remote
     * logger, but the request is still sent with it.
     */
    private void setupBeePointsStore() {
        beePointsStore = StoreBuilder.<BeePointsRequest, BeeCoins>key()
                .fetcher(beePointsRequest -> {
                    String userId = beePointsRequest.getId();
                    if (TextUtils.isEmpty(userId)) {
                        RemoteLogger.getInstance().logError("caught_exception", "LoyaltyUserId is NULL");
                    }
                    return requireNetworkService().getLoyaltyUserService().fetchBeePointsData(
                            userId, beePointsRequest.getCountry())
                            .doOnError(throwable -> {
                                if (throwable instanceof HBError) {
                                    HBError error = (HBError) throwable;
                                    RemoteLogger.getInstance().logError("caught_exception",
                                            "LoyaltyUserId : " + Session.getInstance().getLoyaltyUserId() + "  statusCode : " + error.getStatusCode(), throwable);
                                }
                            });
                }).open();
    }

    /**
     * Shared cart links expire five minutes after being stored, and clearSharedLinkCache can empty
     * them sooner.
     */
    private void setupSharedCartLinkStore() {
        sharedCartLinkStore = StoreBuilder.<FetchShareCartLinkRequest, FetchShareCartLinkRequest.FetchShareCartLinkResponse>key()
                .fetcher(fetchShareCartLinkRequest -> requireNetworkService()
                        .getBrandService()
                        .fetchSharedCartLinkObs(fetchShareCartLinkRequest.getCartToken()))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(5)
                        .setExpireAfterTimeUnit(TimeUnit.MINUTES)
                        .build())
                .open();
    }

    /**
     * The fetcher takes the country code from Session at fetch time, while fetchBrandsHabitatObs
     * puts the same session value into the request key. Entries expire after five minutes.
     */
    private void setupHabitatStore() {
        habitatStore = StoreBuilder.<BrandsHabitatRequest, Habitat>key()
                .fetcher(brandsHabitatRequest -> requireNetworkService()
                        .getBrandService()
                        .getHabitatObs(brandsHabitatRequest.getStoreId(), Session.getInstance().getCurrentCountryCode()))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(5)
                        .setExpireAfterTimeUnit(TimeUnit.MINUTES)
                        .build())
                .open();
    }

    /**
     * Only the request's version is sent to the network, and settings expire five minutes after
     * being stored.
     */
    private void setupScanAndGoStore() {
        scanAndGoStore = StoreBuilder.<FetchScanAndGoFeatureToggleRequest, ScanAndGoSetting>key()
                .fetcher(request -> requireNetworkService()
                        .getScanAndGoFeatureToggle(request.getVersionNo()))
                .memoryPolicy(MemoryPolicy
                        .builder()
                        .setExpireAfter(5)
                        .setExpireAfterTimeUnit(TimeUnit.MINUTES)
                        .build())
                .open();
    }

    /**
     * No memory policy is set, so the services order toggle follows the library's default expiry.
     */
    private void setupServicesOrderStore() {
        servicesOrderStore = StoreBuilder.<ServicesOrderFeatureToggleRequest, ServicesOrders>key()
                .fetcher(request -> requireNetworkService()
                        .getServicesOrderFeatureToggle(request.getCountryCode()))
                .open();
    }

    /**
     * Sends the request's external key, store type and fields to the cache service. No expiry
     * policy is set here.
     */
    private void setupCacheStoresStore() {
        cacheStoresStore = StoreBuilder.<CacheStoresRequest, List<com.dornemex.core.data.model.Store>>key()
                .fetcher(request -> requireNetworkService()
                        .getCacheService()
                        .fetchCacheStores(
                                request.getExternalKey(),
                                request.getStoreType(),
                                request.getFields())
                ).open();
    }

    private void setupCacheStoreStore() {
        cacheStoreStore = StoreBuilder.<CacheStoreRequest, com.dornemex.core.data.model.Store>key()
                .fetcher(request -> requireNetworkService()
                            .getCacheService()
                            .fetchCacheStore(
                                    request.getStoreId(),
                                    request.getFields()))
                .open();
    }

    /**
     * Keyed directly by the store id string, and deals expire fifteen minutes after being stored.
     */
    private void setupStoreDealCacheStore() {
        storeDealCacheStore = StoreBuilder.<String, StoreDealCache>key()
                .fetcher(s -> requireNetworkService()
                        .getDealService().getStoreDeals(s))
                .memoryPolicy(MemoryPolicy.builder().setExpireAfter(15)
                        .setExpireAfterTimeUnit(TimeUnit.MINUTES)
                        .build())
                .open();
    }

    /**
     * The fetcher is a method reference so that network errors become a default variant before
     * Store sees the result.
     */
    private void setupGroceriesSearchStore() {
        groceriesSearchStore = StoreBuilder.<String, String>key()
                .fetcher(this::fetchGroceriesGlobalSearch)
                .open();
    }

    /**
     * Errors never reach the subscriber. onErrorReturn turns any failure into a null response,
     * getGroceriesVariant maps that to "v1", and Store then caches "v1" as if it were a real
     * answer until the next fetch.
     */
    private Observable fetchGroceriesGlobalSearch(String key) {
        return requireNetworkService()
                .getGroceriesGlobalSearchFeatureToggle(key)
                .onErrorReturn(Repository::recoverToNullResponse)
                .map(Repository::getGroceriesVariant);

    }

    /**
     * Ignores the throwable. The null it returns is the signal that getGroceriesVariant checks
     * for.
     */
    private static FeatureToggleResponse recoverToNullResponse(Throwable throwable) {
        return null;
    }

    /**
     * For example, enabled true with variant "v2" yields "v2", while enabled false, or a null
     * response after an error, yields "v1". The variant is cast to String, so a variant of another
     * type would throw ClassCastException here.
     */
    private static String getGroceriesVariant(FeatureToggleResponse response) {
        if (response == null) {
            return "v1";
        }

        FeatureToggleResponse.Result result = response.getResult();
        return result.getEnabled() ? (String) result.getVariant() : "v1";
    }

    /**
     * Throws IllegalStateException while init has not yet supplied a NetworkService. Every fetcher
     * and fetchBeeCoinsData reach the network through this check.
     */
    private NetworkService requireNetworkService() {
        if (networkService == null) {
            throw new IllegalStateException("init is not called!");
        }
        return networkService;
    }

    @Override
    public Observable<ArrayList<Department>> getDepartmentsObs(ServiceType serviceType, String storeId, Address address, boolean forceFetch) {
        FetchDepartmentsV2Request request = new FetchDepartmentsV2Request(storeId);
        request.setServiceType(serviceType);
        request.setAddress(address);
        // When forceFetch is true, Store.fetch skips the memory cache, calls the fetcher and
        // stores the new result. When it is false, Store.get returns an unexpired cached value and
        // only fetches on a miss. The other lookups below follow this same choice.
        return (forceFetch
                ? departmentsStore.fetch(request)
                : departmentsStore.get(request));

    }


    @Override
    public Observable<List<Brand>> getFeatureBrandObs(ServiceType serviceType, String storeId, Address address, boolean forceFetch) {
        FeatureBrandRequest request = new FeatureBrandRequest(serviceType, storeId, address);
        return (forceFetch
                ? featureBrandsStore.fetch(request)
                : featureBrandsStore.get(request));
    }


    @Override
    public Observable<ArrayList<Product>> getProductsByCategoryIdObs(String categoryId, String storeId, int page, boolean forceFetch) {
        FetchProductListByCategoryIdRequest request = new FetchProductListByCategoryIdRequest(categoryId, storeId);
        request.setPage(page);
        return (forceFetch
                ? productsByCategoryStore.fetch(request)
                : productsByCategoryStore.get(request));
    }

    @Override
    public Observable<AvailableServices> getAvailableServiceObs(String countryCode, Address address, boolean forceFetch) {
        AvailableServiceRequest request = new AvailableServiceRequest(countryCode);
        request.setAddress(address);

        // Wraps the services list in a new AvailableServices on each emission, so callers never
        // get the wrapper instance held in the memory cache.
        return (forceFetch
                ? availableServicesStore.fetch(request)
                : availableServicesStore.get(request))
                .map(availableServices -> new AvailableServices(availableServices.getServices()));
    }

    @Override
    public Observable<Boolean> getLoyaltyServiceEnable(String countryCode, boolean forceFetch) {
        GetFeatureToggleRequest request = new GetFeatureToggleRequest(FeatureToggleKey.LOYALTY);
        request.setCountryCode(countryCode);
        // Uses the shared toggle Store with the LOYALTY key and the given country. clearCache
        // drops this answer together with all other toggles.
        return (forceFetch ? featureToggleStore.fetch(request) : featureToggleStore.get(request));
    }

    @Override
    public Observable<Boolean> getRewardMarketEnable(String countryCode, boolean forceFetch) {
        GetFeatureToggleRequest request = new GetFeatureToggleRequest(FeatureToggleKey.REWARD_MARKET);
        request.setCountryCode(countryCode);
        // Same path as the loyalty lookup, but with the REWARD_MARKET key.
        return (forceFetch ? featureToggleStore.fetch(request) : featureToggleStore.get(request));
    }

    @Override
    public Observable<BeeCoins> fetchBeeCoinsData(String userId, String country) {
        // The loyalty client id and endpoint are read from the live ConnectionDetail and carried
        // in the request alongside the user id and country.
        ConnectionDetail connectionDetail = requireNetworkService().getConnectionDetail();
        BeePointsRequest request = new BeePointsRequest(connectionDetail.getLoyaltyClientId(), userId, country, connectionDetail.getLoyaltyEndpoint());
        // get emits the memory copy, or fetches if nothing is cached, and fetch then always makes
        // a fresh network call. distinct drops the second value when BeeCoins.equals finds it
        // equal to the first, so subscribers see one or two items. For example, a cached 120 with
        // a server answer of 120 gives one item, while a server answer of 150 gives 120 and then
        // 150.
        return beePointsStore.get(request).concatWith(beePointsStore.fetch(request)).distinct();
    }

    @Override
    public void clearCache() {
        // The null check lets this run before init without failing. It empties every cached
        // toggle, whatever its key or country.
        if (featureToggleStore != null) {
            featureToggleStore.clear();
        }
    }

    @Override
    public void clearSharedLinkCache() {
        // Like clearCache, this does nothing before init, because the Store has not been built
        // yet.
        if (sharedCartLinkStore != null) {
            sharedCartLinkStore.clear();
        }
    }

    @Override
    public Observable<Boolean> fetchSharedCartEnabledObs(String countryCode, boolean forceFetch) {
        GetFeatureToggleRequest request = new GetFeatureToggleRequest(FeatureToggleKey.SHARED_CART);
        request.setCountryCode(countryCode);
        return (forceFetch
                ? featureToggleStore.fetch(request)
                : featureToggleStore.get(request));
    }

    @Override
    public Observable<Boolean> fetchFeatureToggleByKey(FeatureToggleKey featureToggleKey, String countryCode, boolean forceFetch) {
        GetFeatureToggleRequest request = new GetFeatureToggleRequest(featureToggleKey);
        request.setCountryCode(countryCode);
        // Adds the app's version code and the session's current access token to the request. It
        // reads networkService directly rather than through requireNetworkService, so init must
        // already have run.
        request.setVersion(String.valueOf(BuildConfig.VERSION_CODE));
        request.setAccessToken(networkService.getSession().getAccessToken());
        return (forceFetch
                ? featureToggleStore.fetch(request)
                : featureToggleStore.get(request));
    }

    @Override
    public Observable<FetchShareCartLinkRequest.FetchShareCartLinkResponse> fetchSharedCartLinkObs(String cartToken, boolean forceFetch) {
        FetchShareCartLinkRequest request = new FetchShareCartLinkRequest(cartToken);
        return (forceFetch
                ? sharedCartLinkStore.fetch(request)
                : sharedCartLinkStore.get(request));
    }

    @Override
    public Observable<Habitat> fetchBrandsHabitatObs(String storeId, boolean forceFetch) {
        // The current session country is put in the key, so a habitat request for the same store
        // id under another country is a different request object.
        BrandsHabitatRequest brandsHabitatRequest = new BrandsHabitatRequest(storeId, Session.getInstance().getCurrentCountryCode());
        return (forceFetch
                ? habitatStore.fetch(brandsHabitatRequest)
                : habitatStore.get(brandsHabitatRequest));
    }

    @Override
    public Observable<ScanAndGoSetting> fetchFeatureToggleScanAndGoObs(String version, boolean forceFetch) {
        FetchScanAndGoFeatureToggleRequest request = new FetchScanAndGoFeatureToggleRequest();
        // The request carries only the version string passed in by the caller.
        request.setVersion(version);

        return (forceFetch
                ? scanAndGoStore.fetch(request)
                : scanAndGoStore.get(request));
    }

    @Override
    public Observable<ServicesOrders> fetchFeatureToggleServicesOrderObs(String countryCode, boolean forceFetch) {
        ServicesOrderFeatureToggleRequest request = new ServicesOrderFeatureToggleRequest(countryCode);
        return (forceFetch
                ? servicesOrderStore.fetch(request)
                : servicesOrderStore.get(request));
    }

    @Override
    public Observable<List<com.dornemex.core.data.model.Store>> fetchCacheStoresObs(String storeIds, String storeType, String fields, boolean forceFetch) {
        // The catalog cache endpoint is read from the current ConnectionDetail on each call and
        // stored in the request.
        CacheStoresRequest cacheStoresRequest = new CacheStoresRequest(
                storeIds,
                storeType,
                fields,
                networkService.getConnectionDetail().getCatalogCacheEndpoint());
        return (forceFetch
                ? cacheStoresStore.fetch(cacheStoresRequest)
                : cacheStoresStore.get(cacheStoresRequest));
    }

    @Override
    public Observable<com.dornemex.core.data.model.Store> fetchCacheStoreObs(String storeId, String fields, boolean forceFetch) {
        // Builds the request the same way as fetchCacheStoresObs, but for a single store id.
        CacheStoreRequest cacheStoreRequest = new CacheStoreRequest(
                storeId,
                fields,
                networkService.getConnectionDetail().getCatalogCacheEndpoint());
        return (forceFetch
                ? cacheStoreStore.fetch(cacheStoreRequest)
                : cacheStoreStore.get(cacheStoreRequest));
    }

    @Override
    public Observable<StoreDealCache> fetchStoreDealCache(@Nonnull String storeId, boolean forceFetch) {
        // storeId itself is the Store key, so it is expected to be non-null, as @Nonnull declares.
        return (forceFetch
                ? storeDealCacheStore.fetch(storeId)
                : storeDealCacheStore.get(storeId));
    }

    @Override
    public void clearStoreDealCache() {
        // Unlike the other clear methods, this has no null check, so it relies on init having
        // built the Store.
        storeDealCacheStore.clear();
    }

    @Override
    public Observable<String> fetchGroceriesGlobalSearchFeatureToggle(String key, boolean forceFetch) {
        // Always emits a variant name. A failed network lookup arrives as "v1" rather than as an
        // error.
        return (forceFetch
                ? groceriesSearchStore.fetch(key)
                : groceriesSearchStore.get(key));
    }

}
