/*
 * Builds a store product listing from setters that each add one query param. The store id is the
 * exception: it is kept in the args bundle rather than the params, so it fills the {StoreID} path
 * placeholder in getFullUrl instead of going into the query. parseResponse unwraps the product
 * list from the page response.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.network.response.ProductListResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;

/**
 * Products of a store, optionally searched and sorted, one page at a time. The store id fills the
 * URL path; the answer is the product list of the store's product page.
 */
public class StoreProductsRequest extends HBRequest<ArrayList<Product>> {

    /**
     * Key in the args bundle where the store id is kept apart from the request params.
     */
    private static final String STORE_ID_ARG = "STORE_ID_ARG";

    public StoreProductsRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.STORE_PRODUCTS);
    }

    public void setStoreId(String storeId) {
        args.putString(STORE_ID_ARG, storeId);
    }

    public String getStoreId() {
        return args.getString(STORE_ID_ARG);
    }

    public void setAddress(Address address) {
        // A null address sends no coordinates.
        if (address != null) {
            addParam(PARAM_LATITUDE, address.getLatitude());
            addParam(PARAM_LONGITUDE, address.getLongitude());
        }
    }

    public void setPage(int page) {
        addParam(PARAM_PAGE, page);
    }

    public void setSortType(String sortType) {
        // Added with no null check, unlike setUUID and setUserId, which skip null values.
        addParam(PARAM_SORT_TYPE, sortType);
    }

    public void setSearchQuery(String searchQuery) {
        addParam(PARAM_QUERY, searchQuery);
    }

    public void setUUID(String uuid) {
        if (uuid != null) {
            addParam(PARAM_UUID, uuid);
        }
    }

    public void setPlatform() {
        addParam("platform", PARAM_VALUE_PLATFORM);
    }

    public void setUserId(String userId) {
        if (userId != null) {
            addParam(PARAM_USER_ID_NEW, userId);
        }
    }

    @Override
    public String getFullUrl() {
        // setStoreId must be called first: String.replace throws NullPointerException when the
        // replacement is null.
        return getEndpoint() + getApiUrl().replace("{StoreID}", getStoreId());
    }

    @Override
    public ArrayList<Product> parseResponse(String response) {
        // A null or empty answer gives null without parsing.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ProductListResponse productListResponse = JsonUtils.getInstance().fromJson(response, ProductListResponse.class);
        // A null parse result also gives null, so callers must handle null as well as an empty
        // list.
        return productListResponse == null ? null : productListResponse.getProducts();
    }
}
