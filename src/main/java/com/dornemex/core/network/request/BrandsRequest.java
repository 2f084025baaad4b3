/*
 * Builds the query for a paged brand list. Each setter turns one optional filter into a request
 * parameter through addParam, and many of them leave the parameter out on null, empty or negative
 * input. getFullUrl substitutes nothing into the API path, so every filter travels as a parameter.
 * parseResponse maps the JSON reply onto BrandListResponse.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.network.response.BrandListResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the paged brand-list query. The constructor always sends page size 48 and asks for
 * dornemex member stores, so callers only add the filters they need.
 */
public class BrandsRequest extends HBRequest<BrandListResponse> implements Pageable {

    public BrandsRequest(int pageNumber) {
        super(HBRequestType.HTTP, HBRequestAPI.BRANDS);

        setPage(pageNumber);
        setPageSize(48);
        addParam("with_dornemex_member_store", String.valueOf(true));
    }

    /**
     * A null query is skipped, but an empty string is still sent as "q".
     */
    public void setQuery(String query) {
        if (query != null) {
            addParam("q", query);
        }
    }

    public void setServiceType(String type) {
        addParam("serviceType", type);
    }

    public void setCountryCode(String countryCode) {
        addParam("country_code", countryCode);
    }

    /**
     * The 1 to 48 range is only a lint annotation, so nothing here rejects values outside it at
     * runtime.
     */
    @Override
    public void setPageSize(@IntRange(from = 1L, to = 48L) int pageSize) {
        addParam("page_size", pageSize);
    }

    @Override
    public void setPage(int pageNumber) {
        addParam("page", pageNumber);
    }

    /**
     * Negative limits are dropped, while zero is still sent, so -1 means no limit parameter and 0
     * sends limit 0.
     */
    public void setSearchLimit(int searchLimit) {
        if (searchLimit >= 0) {
            addParam("limit", searchLimit);
        }
    }

    /**
     * Latitude and longitude are sent together or not at all; an address with a latitude but an
     * empty longitude adds neither.
     */
    public void setAddress(Address address) {
        if (address != null
                && !TextUtils.isEmpty(address.getLatitude())
                && !TextUtils.isEmpty(address.getLongitude())) {
            addParam("latitude", address.getLatitude());
            addParam("longitude", address.getLongitude());
        }
    }

    public void setFavorite(boolean ifFavorite) {
        addParam("favourites", String.valueOf(ifFavorite));
    }

    /**
     * Tags are joined with commas, so ["vegan", "halal"] becomes "vegan,halal"; a null or empty
     * list adds no tag parameter.
     */
    public void setTag(ArrayList<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            addParam("tag", TextUtils.join(",", tags.toArray()));
        }
    }

    public void setDeliveryType(String deliveryType) {
        if (!TextUtils.isEmpty(deliveryType)) {
            addParam("delivery_type", deliveryType);
        }
    }

    public void setShippingMode(List<String> shippingModes) {
        addParam("shippingMode", TextUtils.join(",", shippingModes));
    }

    /**
     * true sends "any" and false sends "join".
     */
    public void setShippingModeFilter(boolean shippingModeFilter) {
        addParam("shippingModeFilter", shippingModeFilter ? "any" : "join");
    }

    public void setUUID(String uuid) {
        addParam("uuid", uuid);
    }

    public void setPlatform() {
        addParam("platform", "Android");
    }

    public void setUserId(String userId){
        addParam("userId", userId);
    }

    public void setTrends(boolean trends) {
        addParam("trends", trends);
    }

    /**
     * No placeholder is replaced; the URL is the endpoint followed by the API path.
     */
    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint()).append(this.getApiUrl()).toString();
    }

    @Override
    public BrandListResponse parseResponse(String response) {
        // A null or empty body yields null instead of being handed to the JSON parser.
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, BrandListResponse.class);
        }
        return null;
    }
}
