/*
 * Process-wide holder for search, zone and brand data. It answers product, grocery, food and dish
 * searches from small LRU caches when it can. Otherwise it calls the network or the brand, dish
 * and storeless services, storing each mapped result under a string key before it reaches the
 * subscriber. Most search methods return RxJava Observables that build the key, switch to the
 * computation scheduler, then either emit the cached value or fetch, map and cache. Zone lookups
 * and replacement search use callback listeners instead. init must run before any network-backed
 * call, since networkService and the services are only set there.
 */
package com.dornemex.core.datastore;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.dornemex.core.BroadcastHandler;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Catalog;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.FoodSearchSuggestion;
import com.dornemex.core.data.model.GlobalSearchProductAutoCompleteResponse;
import com.dornemex.core.data.model.GlobalSearchProductsResponse;
import com.dornemex.core.data.model.GlobalSearchStoreResponse;
import com.dornemex.core.data.model.GroceriesGlobalSearchSuggestion;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.data.model.Store;
import com.dornemex.core.data.model.StorelessUser;
import com.dornemex.core.data.model.TrendingStorelessResponse;
import com.dornemex.core.data.model.Trends;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.ReplacementSearchRequest;
import com.dornemex.core.network.request.ZoneRequest;
import com.dornemex.core.network.response.BrandListResponse;
import com.dornemex.core.network.response.DishListResponse;
import com.dornemex.core.network.response.ProductSearchResponse;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.BrandServiceImpl;
import com.dornemex.core.service.DishService;
import com.dornemex.core.service.DishServiceImpl;
import com.dornemex.core.service.StorelessService;
import com.dornemex.core.service.StorelessServiceImpl;
import com.dornemex.core.service.TagService;
import com.dornemex.core.service.TagServiceImpl;
import com.dornemex.core.utils.GlobalSearchCaching;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductDatastore {

    private static final String LOG_TAG = "ProductDatastore";
    /**
     * This is an eager singleton. The private constructor only sizes the caches, so every service
     * field stays null until init.
     */
    private static final ProductDatastore INSTANCE = new ProductDatastore();

    private NetworkServiceBase networkService;
    private BrandService brandService;
    private TagService tagService;
    private DishService dishService;
    private StorelessService storelessService;

    /**
     * The zero-length array serves only as a monitor. It guards the zone, brand and
     * replacement-search cache access made from listener callbacks, and clearCache.
     */
    private final Object[] lock = new Object[0];

    /**
     * In the shown code, zones are written only by zoneListener and brands only by brandListener.
     */
    private LruCache<String, Zone> zoneCache;
    private LruCache<String, Brand> brandCache;
    /**
     * Product search results and replacement search results share this cache, under distinct key
     * prefixes.
     */
    private LruCache<String, Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> searchCache;
    private LruCache<String, FoodSearchSuggestion> foodSearchCache;
    private LruCache<String, FoodSearchSuggestion> dishSearchCache;
    private LruCache<String, GroceriesGlobalSearchSuggestion> grocerySearchCache;

    /**
     * Receives zones requested by getZone and caches a non-null zone under the requested id. The
     * zone-received broadcast goes out even when the zone is null, so receivers that re-read
     * through getZone may still get null.
     */
    private ZoneRequest.ZoneResponseListener zoneListener = new ZoneRequest.ZoneResponseListener() {

        @Override
        public void onResponse(String zoneId, Zone zone) {
            synchronized (lock) {
                if (zone != null) {
                    zoneCache.put(zoneId, zone);
                }
            }
            BroadcastHandler.sendZoneReceived(zoneId);
        }

        @Override
        public void onError(HBError error) {
            // ignored
        }
    };

    /**
     * Caches a fetched brand under its id and broadcasts that id. A null brand or an empty id is
     * dropped with no broadcast.
     */
    private NetworkResponseListener<Brand> brandListener = new NetworkResponseListener<Brand>() {
        @Override
        public void handleResponse(HashMap<String, String> headers, Brand brand, Bundle bundle) {
            cacheBrand(headers, brand, bundle);
        }

        public void cacheBrand(HashMap<String, String> headers, Brand brand, Bundle bundle) {
            if (brand != null) {
                String id = brand.getId();
                synchronized (lock) {
                    if (!TextUtils.isEmpty(id)) {
                        brandCache.put(id, brand);
                        BroadcastHandler.sendBrandReceived(id);
                    }
                }
            }
        }

        @Override
        public void onError(HBError error) {
            LogUtils.e(LOG_TAG, "Failed to fetch brand", error);
        }
    };

    /**
     * Stores a replacement-search response under the same SS_ key form that
     * searchReplacementRemote reads, then broadcasts that a suggestion arrived.
     */
    private ReplacementSearchRequest.ResponseListener replacementListener = new ReplacementSearchRequest.ResponseListener() {
        @Override
        public void onResponse(String searchName, String storeId, Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> response) {
            String key = searchSuggestionKey(searchName, storeId);
            synchronized (lock) {
                searchCache.put(key, response);
            }
            BroadcastHandler.sendSearchSuggestionReceived();
        }

        @Override
        public void onError(HBError error) {
            // ignored
        }
    };

    /**
     * Capacities are entry counts: three zones, four brands and fifteen results for each search
     * cache. Beyond that, the least recently used entry is dropped.
     */
    private ProductDatastore() {
        zoneCache = new LruCache<>(3);
        brandCache = new LruCache<>(4);
        searchCache = new LruCache<>(15);
        foodSearchCache = new LruCache<>(15);
        dishSearchCache = new LruCache<>(15);
        grocerySearchCache = new LruCache<>(15);
    }

    public static ProductDatastore getInstance() {
        return INSTANCE;
    }

    /**
     * Each service gets this networkService and its session. Calling init again replaces the
     * services built by an earlier call.
     */
    public void init(NetworkServiceBase networkService) {
        this.networkService = networkService;
        brandService = new BrandServiceImpl(networkService, networkService.getSession());
        tagService = new TagServiceImpl(networkService, networkService.getSession());
        dishService = new DishServiceImpl(networkService, networkService.getSession());
        storelessService = new StorelessServiceImpl(networkService, networkService.getSession());
    }

    public Observable<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> productSearch(
            @NonNull final String searchName, @NonNull final String storeId, final int pageNum,
            final int resultsPerPage, final boolean forceRefresh, final String sortBy, String category) {

        // Key example: query milk, store 42, page 1, 20 per page, sortBy price and category null
        // give PSS_milk42|1|20|price|null. Each page, page size, sort and category is therefore
        // cached on its own.
        return Observable.just("P" + grocerySuggestionKey(searchName, storeId) + "|" + pageNum + "|" + resultsPerPage
                + "|" + sortBy + "|" + category)
                .observeOn(Schedulers.computation())
                .flatMap(searchKey -> searchProductsCached(forceRefresh, searchName, storeId, pageNum, resultsPerPage, sortBy,
                        category, searchKey));
    }

    /**
     * forceRefresh is honoured only when the key is absent or a refresh is requested. pageNum,
     * resultsPerPage, sortBy and category are part of the key, so each page and sort is cached
     * separately.
     */
    private Observable searchProductsCached(boolean forceRefresh, @NonNull String searchName, @NonNull String storeId,
            int pageNum, int resultsPerPage, String sortBy, String category, String searchKey) {
        // On a hit the stored pair is emitted with no network call. The cache is read once to test
        // and again to emit.
        if (forceRefresh || searchCache.get(searchKey) == null) {
            return fetchProductSearch(searchName, storeId, pageNum, resultsPerPage, searchKey, sortBy, category);
        } else {
            return Observable.just(searchCache.get(searchKey));
        }
    }

    private Observable<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> 
    fetchProductSearch(@NonNull String searchName, @NonNull String storeId,
            int pageNum, int resultsPerPage, String searchKey, String sortBy, String category) {
        // observeOn moves the mapping and caching that follow onto the computation scheduler.
        return networkService.getSearchResponseV2Obs(searchName, storeId, pageNum, resultsPerPage, sortBy, category)
                .observeOn(Schedulers.computation())
                .flatMap(searchResponse -> mapProductSearch(searchKey, searchResponse));
    }

    private Observable mapProductSearch(String searchKey, ProductSearchResponse searchResponse) {
        return zipProductSearch(searchResponse, searchKey);
    }

    private Observable<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> 
    zipProductSearch(ProductSearchResponse searchResponse, String searchKey) {
        // zip waits for one list from each tagging stream plus the experiment map. Each reduce
        // emits exactly one list when its source completes, so zip fires once per response.
        return Observable.zip(
                tagAsProducts(searchResponse.getProducts()),
                tagAsCategories(searchResponse.getCategories()),
                Observable.just(searchResponse.getExperiment()),
                (pt, ct, ex) -> mergeProductResults(searchKey, pt, ct, ex));
    }

    /**
     * Products come first, with categories appended to the same list. The merged list is cached
     * under the P key and returned with the experiment map.
     */
    private Pair mergeProductResults(String searchKey, ArrayList pt, ArrayList ct, HashMap ex) {
        pt.addAll(ct);
        searchCache.put(searchKey, Pair.create(pt, ex));
        return Pair.create(pt, ex);
    }

    public Observable<GroceriesGlobalSearchSuggestion> getStoreSearchSuggestions(
            @NonNull String searchName, @NonNull String storeId,
            boolean forceRefresh, String sortBy, String category) {

        // The key ignores sortBy and category. A cached grocery result for a query and store is
        // therefore returned whatever sort or category is asked for later. It is also the same key
        // that cacheGrocerySearchSuggestion writes.
        return Observable.just(grocerySuggestionKey(searchName, storeId))
                .observeOn(Schedulers.computation())
                .flatMap(searchKey -> searchGroceriesCached(forceRefresh, searchName, storeId, sortBy, category, searchKey));
    }

    private Observable searchGroceriesCached(boolean forceRefresh, @NonNull String searchName, @NonNull String storeId,
                                  String sortBy, String category, String searchKey) {
        // forceRefresh always goes to the network, and a successful response overwrites the entry.
        if (forceRefresh || grocerySearchCache.get(searchKey) == null) {
            return fetchGrocerySearch(searchName, storeId, searchKey, sortBy, category);
        }

        return Observable.just(grocerySearchCache.get(searchKey));
    }

    private Observable<GroceriesGlobalSearchSuggestion> fetchGrocerySearch(@NonNull String searchName,
                                                                           @NonNull String storeId,
                                                                           String searchKey,
                                                                           String sortBy,
                                                                           String category) {
        // This overload carries no page number or page size.
        return networkService.getSearchResponseV2Obs(searchName, storeId, sortBy, category).observeOn(Schedulers.computation())
                .flatMap(searchResponse -> mapGrocerySearch(searchKey, searchResponse));
    }

    private Observable mapGrocerySearch(String searchKey, ProductSearchResponse searchResponse) {
        return zipGrocerySearch(searchResponse, searchKey);
    }

    private Observable<GroceriesGlobalSearchSuggestion> zipGrocerySearch(
            ProductSearchResponse searchResponse, String searchKey) {
        // Only the response's products are tagged and kept; its categories are not part of the
        // grocery suggestion.
        return Observable.zip(
                tagAsProducts(searchResponse.getProducts()),
                Observable.just(searchResponse.getExperiment()),
                (products, experiment) -> cacheGrocerySuggestion(searchKey, products, experiment));
    }

    private GroceriesGlobalSearchSuggestion cacheGrocerySuggestion(String searchKey, ArrayList products,
                                                                   HashMap experiment) {
        // Only the product list and experiment map are set; every other constructor argument is
        // null.
        GroceriesGlobalSearchSuggestion groceriesGlobalSearchSuggestion =
                new GroceriesGlobalSearchSuggestion(null, null, null, null, products, null, experiment);
        grocerySearchCache.put(searchKey, groceriesGlobalSearchSuggestion);
        return groceriesGlobalSearchSuggestion;
    }

    /**
     * Writes only when no entry exists for the query, so a value already cached by the network
     * path or an earlier call is kept.
     */
    public void cacheFoodSearchSuggestion(@NonNull String searchName, FoodSearchSuggestion foodSearchSuggestion) {
        final String foodSearchKey = foodSuggestionKey(searchName);
        if (foodSearchCache.get(foodSearchKey) == null) {
            foodSearchCache.put(foodSearchKey, foodSearchSuggestion);
        }
    }

    /**
     * This always overwrites. Any fetched grocery result for the same query and store is replaced
     * by one built from trends alone.
     */
    public void cacheGrocerySearchSuggestion(@NonNull String searchName,
                                             @NonNull String storeId,
                                             @NonNull Trends trends) {
        final String grocerySearchKey = grocerySuggestionKey(searchName, storeId);

        GroceriesGlobalSearchSuggestion groceriesGlobalSearchSuggestion =
                new GroceriesGlobalSearchSuggestion(trends);
        grocerySearchCache.put(grocerySearchKey, groceriesGlobalSearchSuggestion);
    }

    public Observable<FoodSearchSuggestion> fetchDishSuggestions(
            String query,
            ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int resultsPerPage,
            String sortBy,
            String category) {
        // The dish key is built from the query alone. Results cached for a query are reused for
        // any service type, address, delivery option, page size, sort or category, and no argument
        // forces a refresh.
        return Observable.just(dishSuggestionKey(query))
                .observeOn(Schedulers.computation())
                .flatMap(dishSearchKey -> fetchDishSuggestionsCached(query, serviceType, address, deliveryOption,
                        resultsPerPage, sortBy, category, dishSearchKey));
    }

    private Observable fetchDishSuggestionsCached(String query, ServiceType serviceType, Address address,
                                                     DeliveryOption deliveryOption, int resultsPerPage,
                                                     String sortBy, String category, String dishSearchKey) {
        if (dishSearchCache.get(dishSearchKey) == null) {
            return fetchDishRemote(query, dishSearchKey, serviceType, address, deliveryOption, resultsPerPage,
                    sortBy, category);
        } else {
            return Observable.just(dishSearchCache.get(dishSearchKey));
        }
    }

    public Observable<FoodSearchSuggestion> fetchDishFoodSearchSuggestions(
            String query,
            ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int resultsPerPage,
            String sortBy,
            String category) {
        // Delegates with the same arguments, so both entry points share the dish cache.
        return fetchDishSuggestions(query, serviceType, address, deliveryOption, resultsPerPage, sortBy, category);
    }

    private Observable<FoodSearchSuggestion> fetchDishRemote(String q, String dishSearchKey, ServiceType serviceType,
                                                        Address address, DeliveryOption deliveryOption, int perPage,
                                                        String sortBy, String category) {
        // No scheduler switch happens here; the mapping runs on the thread on which the dish
        // service emits.
        return dishService.getDishesExperiment(q, serviceType, address, deliveryOption, perPage, sortBy, category)
                .flatMap(dishListResponse -> mapDishResponse(dishSearchKey, dishListResponse));
    }

    private Observable mapDishResponse(String dishSearchKey, DishListResponse dishListResponse) {
        // A null response emits null and caches nothing, so the next call for the query fetches
        // again.
        if (dishListResponse == null){
            return Observable.just(null);
        }

        // toMultimap groups dishes by brand into an insertion-ordered map, so brands keep the
        // order of their first dish. For dishes A (brand X), B (Y) and C (X), the map is X to [A,
        // C] and Y to [B].
        return Observable.zip(
                Observable.from(dishListResponse.getDishes()).toMultimap(Product::getBrand,
                        new Func1<Product, Product>() {
                            @Override
                            public Product call(Product item) {
                                return item;
                            }
                        }, ProductDatastore::newLinkedHashMap),
                Observable.just(dishListResponse.getExperiment()),
                Observable.just(dishListResponse.getTrends()),
                (brandsObj, experiment, trends) -> cacheDishSuggestion(dishSearchKey, brandsObj, experiment, trends));
    }

    /**
     * This is the map factory for toMultimap. The insertion-ordered type matters because
     * cacheDishSuggestion casts the map to LinkedHashMap.
     */
    private static Map<Brand, Collection<Product>> newLinkedHashMap() {
        return new LinkedHashMap<>();
    }

    private FoodSearchSuggestion cacheDishSuggestion(String dishSearchKey, Map brands, HashMap experiment,
                                                     Trends trends) {
        // The cast holds because newLinkedHashMap supplied the map. The experiment and trends are
        // stored alongside the grouped brands.
        FoodSearchSuggestion foodSearchSuggestion = new FoodSearchSuggestion((LinkedHashMap) brands, experiment, trends);
        dishSearchCache.put(dishSearchKey, foodSearchSuggestion);

        return foodSearchSuggestion;
    }

    public Observable<GroceriesGlobalSearchSuggestion> fetchStorelessTrends(Address address,
                                                                            String deliveryOption,
                                                                            String serviceType,
                                                                            StorelessUser user,
                                                                            List<Integer> humanErrorRatios) {
        // Catalogs are resolved first, from GlobalSearchCaching or the network. Trends are then
        // requested for them, and nothing here caches the result.
        return fetchCatalogs(address, deliveryOption, serviceType)
                .flatMap(catalogs -> fetchStorelessTrendsFor(user, humanErrorRatios, catalogs));
    }

    private Observable fetchStorelessTrendsFor(StorelessUser user, List<Integer> humanErrorRatios, List<Catalog> catalogs) {
        return fetchStorelessTrendsRemote(catalogs, user, humanErrorRatios);
    }

    public Observable<GroceriesGlobalSearchSuggestion> fetchAutoCompleteGroceriesSearchResults(Address address,
                                                                                               String deliveryOption,
                                                                                               String serviceType,
                                                                                               String query,
                                                                                               StorelessUser user,
                                                                                               String citizenId,
                                                                                               List<Integer> humanErrorRatios) {
        // Catalogs are resolved the same way, then the store and product autocomplete requests run
        // for the query. This result is not cached either.
        return fetchCatalogs(address, deliveryOption, serviceType)
                .flatMap(catalogs -> fetchAutoCompleteGroceries(query, user, citizenId, humanErrorRatios, catalogs));
    }

    private Observable fetchAutoCompleteGroceries(String query, StorelessUser user, String citizenId,
                                                  List<Integer> humanErrorRatios, List<Catalog> catalogs) {
        return fetchStoresAndAutoComplete(query, catalogs, user, citizenId, humanErrorRatios);
    }

    private Observable<GroceriesGlobalSearchSuggestion> fetchStorelessTrendsRemote(List<Catalog> catalogs,
                                                                                   StorelessUser user,
                                                                                   List<Integer> humanErrorRatios) {
        return storelessService.getStorelessTrends(catalogs, user, humanErrorRatios)
                .flatMap(ProductDatastore::trendingToSuggestion);
    }

    private static Observable<GroceriesGlobalSearchSuggestion>
    trendingToSuggestion(TrendingStorelessResponse trendingStorelessResponse) {
        // A null trending response becomes a null emission, not an empty suggestion.
        if (trendingStorelessResponse == null){
            return Observable.just(null);
        }

        return Observable.just(new GroceriesGlobalSearchSuggestion(trendingStorelessResponse.getTrends()));
    }

    private Observable<GroceriesGlobalSearchSuggestion>
    fetchStoresAndAutoComplete(String query, List<Catalog> catalogs, StorelessUser user, String citizenId,
                               List<Integer> humanErrorRatios) {
        // The store and product autocomplete requests are two sources. zip emits once both have
        // produced a value.
        return Observable.zip(
                storelessService.getStores(query, catalogs, user, citizenId, humanErrorRatios),
                storelessService.getAutoCompleteProducts(query, catalogs, user, citizenId, humanErrorRatios),
                (globalSearchStoreResponse, globalSearchProductAutoCompleteResponse) ->
                        combineStoreAndProducts(globalSearchStoreResponse, globalSearchProductAutoCompleteResponse));
    }

    private static GroceriesGlobalSearchSuggestion 
    combineStoreAndProducts(GlobalSearchStoreResponse globalSearchStoreResponse,
                            GlobalSearchProductAutoCompleteResponse globalSearchProductAutoCompleteResponse) {
        // The result is null only when both responses are null. A single missing side becomes an
        // empty list; for example, stores present and products null give the stores with an empty
        // product list.
        if (globalSearchStoreResponse == null && globalSearchProductAutoCompleteResponse == null) {
            return null;
        }

        List stores = new ArrayList<>();
        if (globalSearchStoreResponse != null) {
            stores = globalSearchStoreResponse.getStores();
        }

        List products = new ArrayList<>();
        if (globalSearchProductAutoCompleteResponse != null) {
            products = globalSearchProductAutoCompleteResponse.getProducts();
        }

        return new GroceriesGlobalSearchSuggestion(null, stores, products);
    }

    public Observable<GlobalSearchProductsResponse> fetchProductsAndStores(Address address,
                                                                           String deliveryOption,
                                                                           String serviceType,
                                                                           String query,
                                                                           StorelessUser user,
                                                                           List<Integer> humanErrorRatios,
                                                                           String citizenId) {
        // This and fetchProductsAndStoresForStoreSearch both resolve catalogs and then make the
        // same getStoresAndProducts call. Neither caches the response.
        return fetchCatalogs(address, deliveryOption, serviceType)
                .flatMap(catalogs -> fetchStoresAndProductsRemote(query, citizenId, humanErrorRatios, user,
                        address, catalogs));
    }

    private Observable fetchStoresAndProductsRemote(String query, String citizenId, List<Integer> humanErrorRatios,
                                                    StorelessUser user, Address address, List<Catalog> catalogs) {
        return storelessService.getStoresAndProducts(query, catalogs, citizenId, humanErrorRatios, user, address);
    }

    public Observable<GlobalSearchProductsResponse> fetchProductsAndStoresForStoreSearch(String deliveryOption,
                                                                                         String serviceType,
                                                                                         String query,
                                                                                         StorelessUser user,
                                                                                         Address address,
                                                                                         List<Integer> humanErrorRatios,
                                                                                         String citizenId) {
        return fetchCatalogs(address, deliveryOption, serviceType)
                .flatMap(catalogs -> fetchStoresAndProductsForSearch(query, citizenId, humanErrorRatios, user,
                        address, catalogs));
    }

    private Observable fetchStoresAndProductsForSearch(String query, String citizenId, List<Integer> humanErrorRatios,
                                                       StorelessUser user, Address address, List<Catalog> catalogs) {
        return storelessService.getStoresAndProducts(query, catalogs, citizenId, humanErrorRatios, user, address);
    }

    public Observable<FoodSearchSuggestion> fetchFoodSearchSuggestion(
            @NonNull String searchName,
            ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int resultsPerPage,
            String sortBy,
            String category,
            boolean businessAccountEnabled) {
        return Observable.just(foodSuggestionKey(searchName))
                .observeOn(Schedulers.computation())
                .flatMap(foodSearchKey -> fetchFoodSearchCached(searchName, serviceType, address, resultsPerPage,
                        deliveryOption, sortBy, category, businessAccountEnabled, foodSearchKey));
    }

    private Observable fetchFoodSearchCached(@NonNull String searchName, ServiceType serviceType, Address address,
                                             int resultsPerPage, DeliveryOption deliveryOption, String sortBy,
                                             String category, boolean businessAccountEnabled, String foodSearchKey) {
        // The food key uses the query alone, so the other arguments only shape the first fetch. A
        // hit returns the cached suggestion unchanged.
        if (foodSearchCache.get(foodSearchKey) == null) {
            return fetchBrandFoodSuggestions(searchName, foodSearchKey, serviceType, address,
                    resultsPerPage, deliveryOption, sortBy, category, businessAccountEnabled);
        }
        return Observable.just(foodSearchCache.get(foodSearchKey));
    }

    private Observable<FoodSearchSuggestion> 
    fetchBrandFoodSuggestions(@NonNull String searchName, String foodSearchKey, ServiceType
            serviceType, Address address, int resultsPerPage, DeliveryOption deliveryOption, String sortBy,
                              String category, boolean businessAccountEnabled) {
        // Requests page 1 and passes resultsPerPage twice. A null response emits null and caches
        // nothing; otherwise the brands and experiment are cached under the FSS_ key.
        return brandService
                .getBrandsByQueryObs(address, serviceType, 1, resultsPerPage, searchName,
                        resultsPerPage, deliveryOption, sortBy, category, businessAccountEnabled)
                .flatMap(new Func1() {
                             @Override
                             public Object call(Object o) {
                                 return toFoodSuggestion((BrandListResponse) o, foodSearchKey);
                             }

                             public Observable<? extends FoodSearchSuggestion> toFoodSuggestion(BrandListResponse brandListResponse,
                                                                                                String foodSearchKey) {
                                 if (brandListResponse == null) {
                                     return Observable.just(null);
                                 }

                                 FoodSearchSuggestion foodSearchSuggestion = new FoodSearchSuggestion(
                                         brandListResponse.getBrands(), brandListResponse.getExperiment());
                                 foodSearchCache.put(foodSearchKey, foodSearchSuggestion);

                                 return Observable.just(foodSearchSuggestion);
                             }
                         }
                );
    }

    /**
     * Sets each suggestion's type to PRODUCT in place and collects the suggestions in their
     * original order. An empty input emits the empty seed list.
     */
    private Observable<ArrayList<SearchSuggestion>> tagAsProducts(ArrayList<SearchSuggestion> products) {
        return Observable.from(products)
                .reduce(new ArrayList(), (acc, item) -> markAsProduct(acc, item));
    }

    private static ArrayList markAsProduct(ArrayList acc, SearchSuggestion item) {
        item.setType(SearchSuggestion.Type.PRODUCT);
        acc.add(item);
        return acc;
    }

    /**
     * Works the same way as tagAsProducts, but marks each item as CATEGORY.
     */
    private Observable<ArrayList<SearchSuggestion>> tagAsCategories(ArrayList<SearchSuggestion> cl) {
        return Observable.from(cl)
                .reduce(new ArrayList(), (acc, item) -> markAsCategory(acc, item));
    }

    private static ArrayList markAsCategory(ArrayList acc, SearchSuggestion item) {
        item.setType(SearchSuggestion.Type.CATEGORY);
        acc.add(item);
        return acc;
    }

    /**
     * Returns the catalogs held by GlobalSearchCaching when it has any. Otherwise it fetches them,
     * stores them there and returns the stored form, so later calls skip the network while that
     * cache is filled.
     */
    public Observable<List<Catalog>> fetchCatalogs(Address address, String deliveryOption, String serviceType) {
        if (!GlobalSearchCaching.isCatalogMapsEmpty()) {
            return Observable.just(GlobalSearchCaching.getCatalogList());
        } else {
            return storelessService.getCatalogs(address, deliveryOption, serviceType)
                    .map(catalogList -> refreshCatalogs(catalogList));
        }
    }

    /**
     * The list returned is the one read back from GlobalSearchCaching after storing, not the list
     * passed in.
     */
    private static List refreshCatalogs(List catalogList) {
        GlobalSearchCaching.setBrands(catalogList);
        return GlobalSearchCaching.getCatalogList();
    }

    public Observable<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>> searchReplacement(
            @NonNull final String searchName, final Store store, final int pageNum, final int resultsPerPage,
            final String sortBy, final boolean forceRefresh) {

        // Nothing runs until subscription. Each subscriber triggers its own cache check and, on a
        // miss, its own request.
        return Observable.create(subscriber -> {
            this.searchReplacementRemote(searchName, store, forceRefresh, pageNum, resultsPerPage, sortBy, subscriber);
        });
    }

    private void searchReplacementRemote(@NonNull String searchName, final Store store, boolean forceRefresh,
                                         int pageNum, int resultsPerPage, String sortBy,
                                         Subscriber subscriber) {

        // The listener keys the cache by the searchName and storeId handed back in the callback.
        // Errors are forwarded as the wrapped Volley error.
        final ReplacementSearchRequest.ResponseListener listener = new ReplacementSearchRequest.ResponseListener() {
            @Override
            public void onResponse(String searchName, String storeId,
                                   Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> response) {

                final String key = searchSuggestionKey(searchName, storeId);
                synchronized (lock) {
                    searchCache.put(key, response);
                }

                subscriber.onNext(response);
            }

            @Override
            public void onError(HBError error) {
                subscriber.onError(error.getVolleyError());
            }
        };

        // store must be non-null because its id is read here. The key has the same SS_ form that
        // the replacementListener field writes.
        final String key = searchSuggestionKey(searchName, store.getId());
        Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> value;
        synchronized (lock) {
            value = searchCache.get(key);
        }

        // A cache hit is emitted on the subscribing thread. A miss or forceRefresh emits later,
        // from the network callback.
        if (value != null && !forceRefresh) {
            subscriber.onNext(value);

        } else {

            networkService.getSearchReplacementsSuggestions(searchName, store.getId(), pageNum, resultsPerPage, sortBy,
                    listener);
        }
    }

    public Zone getZone(@NonNull String zoneId) {
        return getZone(zoneId, false);
    }

    /**
     * Returns the cached Zone.<br>
     * If no zone is cached or <code>forceRefresh</code> is true, the zone is also requested from the network.
     *
     * @param zoneId   the zone id
     * @param forceRefresh request the zone regardless of whether it is already cached.
     * @return the cached Zone, null if not available
     */
    public Zone getZone(@NonNull String zoneId, boolean forceRefresh) {
        Zone zone;
        synchronized (lock) {
            zone = zoneCache.get(zoneId);
        }
        // The request is asynchronous. The first call for an uncached id returns null; the zone
        // arrives later through zoneListener and its broadcast, after which a repeat call returns
        // it.
        if (zone == null || forceRefresh) {
            networkService.getZone(zoneId, zoneListener);
        }

        return zone;
    }

    /**
     * searchSuggestionKey and grocerySuggestionKey build the same string; for example, query milk
     * and store 42 give SS_milk42. The query and store id are joined with no separator.
     */
    private String searchSuggestionKey(String query, String storeId) {
        return "SS_" + query + storeId;
    }

    private String grocerySuggestionKey(String query, String storeId) {
        return "SS_" + query + storeId;
    }

    private String foodSuggestionKey(String query) {
        return "FSS_" + query;
    }

    private String dishSuggestionKey(String query) {
        return "DS_" + query;
    }

    /**
     * Empties every cache this class owns while holding the lock. The catalogs in
     * GlobalSearchCaching are left as they are.
     */
    public void clearCache() {
        synchronized (lock) {
            brandCache.evictAll();
            searchCache.evictAll();
            foodSearchCache.evictAll();
            zoneCache.evictAll();
            dishSearchCache.evictAll();
            grocerySearchCache.evictAll();
        }
    }

    /**
     * Clears only food suggestions, so the next fetchFoodSearchSuggestion for any query goes to
     * the brand service.
     */
    public void clearSearchFoodCache() {
        foodSearchCache.evictAll();
    }
}
