/*
 * Declares the reactive data-access contract the app uses to load departments, brands, products,
 * services, store records, deals, loyalty points and feature toggles, each returned as an RxJava 1
 * Observable. Most lookups take a forceFetch flag so the caller can choose between a cached answer
 * and a fresh network call. Separate clear methods drop cached toggles, shared cart links and
 * store deals. Repository in this package implements it and is reached through its singleton.
 */
package com.dornemex.consumer.repository;

import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.FetchShareCartLinkRequest;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Store;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.data.model.loyalty.BeeCoins;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.network.response.ScanAndGoSetting;
import com.dornemex.core.network.response.ServicesOrders;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;

/**
 * In Repository, forceFetch true selects Store.fetch, which calls the network and caches the
 * result, and false selects Store.get, which returns the memory copy and only goes to the network
 * on a miss.
 */
public interface IRepository {
    Observable<ArrayList<Department>> getDepartmentsObs(ServiceType serviceType, String storeId, Address address, boolean forceFetch);
    Observable<List<Brand>> getFeatureBrandObs(ServiceType serviceType, String storeId, Address address, boolean forceFetch);
    Observable<ArrayList<Product>> getProductsByCategoryIdObs(String categoryId, String storeId, int page, boolean forceFetch);
    Observable<AvailableServices> getAvailableServiceObs(String countryCode, Address address, boolean forceFetch);
    Observable<Boolean> getLoyaltyServiceEnable(String countryCode, boolean forceFetch);
    /**
     * Has no forceFetch flag because the implementation emits the cached value first and then a
     * fresh network result.
     */
    Observable<BeeCoins> fetchBeeCoinsData(String userId, String country);
    Observable<Boolean> getRewardMarketEnable(String countryCode, boolean forceFetch);
    Observable<FetchShareCartLinkRequest.FetchShareCartLinkResponse> fetchSharedCartLinkObs(String cartToken, boolean forceFetch);
    Observable<Habitat> fetchBrandsHabitatObs(String storeId, boolean forceFetch);
    Observable<ScanAndGoSetting> fetchFeatureToggleScanAndGoObs(String version, boolean forceFetch);
    Observable<ServicesOrders> fetchFeatureToggleServicesOrderObs(String countryCode, boolean forceFetch);

    Observable<List<Store>> fetchCacheStoresObs(String storeIds, String storeType, String fields, boolean forceFetch);

    Observable<Store> fetchCacheStoreObs(String storeId, String fields, boolean forceFetch);

    Observable<StoreDealCache> fetchStoreDealCache(@Nonnull String storeId, boolean forceFetch);

    /**
     * Empties the deal cache for all stores at once.
     */
    void clearStoreDealCache();

    Observable<String> fetchGroceriesGlobalSearchFeatureToggle(String key, boolean forceFetch);

    /**
     * Clears the cached feature toggle values.
     */
    void clearCache();

    /**
     * Drops every cached shared cart link, not only the one for a single token.
     */
    void clearSharedLinkCache();

    Observable<Boolean> fetchSharedCartEnabledObs(String countryCode, boolean forceFetch);

    /**
     * Generic toggle lookup by key. LOYALTY, REWARD_MARKET and SHARED_CART also have their own
     * methods, and all of these share one toggle cache.
     */
    Observable<Boolean> fetchFeatureToggleByKey(FeatureToggleKey key, String countryCode, boolean forceFetch);
}
