/*
 * Declares brand lookups: a single brand by slug in callback and Observable forms; featured,
 * favourite, tagged and queried brand lists for an address and service type; brand lists by
 * country; a notify-me request by email; a shared-cart link fetch; and a habitat by slug. Several
 * overloads differ only in trailing arguments such as page size, delivery option or
 * includeDisplayableBrandExtra, and the implementation decides how the shorter forms fill the
 * missing values.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.FetchShareCartLinkRequest;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.response.BrandListResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface BrandService {
    /**
     * The only callback-style method here: the result goes straight to a NetworkResponseListener,
     * and address may be null.
     */
    void getBrand(@NonNull String brandSlug, @Nullable Address address, ServiceType serviceType, NetworkResponseListener<Brand> responseListener);
    Observable<List<Brand>> fetchFeatureBrandObs(@NonNull ServiceType serviceType, @NonNull String countryCode, @NonNull Address address);
    Observable<Response> notifyMeObs(@NonNull String brandSlug, @NonNull String email);
    Observable<List<Brand>> getBrandsByFavoriteObs(@NonNull final Address address, final ServiceType serviceType, DeliveryOption deliveryOption);
    Observable<BrandListResponse> getBrandsByQueryObs(@NonNull Address address, ServiceType serviceType, int pageSize, int batchSize, String sortId, int sortFieldId, DeliveryOption deliveryOption, String tagSort, String tagFilter);
    /**
     * Same as the overload above plus a final flag, so callers that need
     * includeDisplayableBrandExtra must supply every other argument too.
     */
    Observable<BrandListResponse> getBrandsByQueryObs(@NonNull Address address, ServiceType serviceType, int pageSize, int batchSize, String sortId, int sortFieldId, DeliveryOption deliveryOption, String tagSort, String tagFilter, boolean includeDisplayableBrandExtra);
    Observable<List<Brand>> getBrandsObs(@NonNull Address address, ServiceType serviceType);
    /**
     * ancs is typed as ArrayList rather than List, so callers must pass that concrete type.
     */
    Observable<BrandListResponse> getBrandsByTagsObs(@NonNull final Address address, final ServiceType serviceType, final int batchSize, final ArrayList<String> ancs, DeliveryOption deliveryOption);
    Observable<BrandListResponse> getBrandsObs(@NonNull Address address, ServiceType serviceType, int pageSize);
    Observable<BrandListResponse> getBrandsObs(@NonNull Address address, ServiceType serviceType, int pageSize, DeliveryOption deliveryOption);
    /**
     * Returns a type nested in FetchShareCartLinkRequest, while the other methods return models or
     * BrandListResponse.
     */
    Observable<FetchShareCartLinkRequest.FetchShareCartLinkResponse> fetchSharedCartLinkObs(@NonNull String linkToken);
    Observable<Brand> getBrandObs(@NonNull String brandSlug, Address address, ServiceType serviceType);
    Observable<Brand> getBrandByCountryObs(@NonNull String brandSlug, String country);
    Observable<List<Brand>> getBrandsByCountryObs(@NonNull String countryCode, ServiceType serviceType);
    Observable<List<Brand>> getAllBrandsByCountryObs(@NonNull String countryCode, ServiceType serviceType);
    Observable<Habitat> getHabitatObs(@NonNull String habitatSlug, @NonNull String countryCode);
}
