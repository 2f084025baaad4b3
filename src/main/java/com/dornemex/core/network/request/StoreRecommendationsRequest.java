/*
 * The store id, fixed at construction, fills the {StoreID} path placeholder, and the answer is
 * parsed as a bare JSON array of products.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.json.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Products recommended to the user in a store; the store id fills the URL path.
 */
public class StoreRecommendationsRequest extends HBRequest<List<Product>> {

    private final String storeId;

    public StoreRecommendationsRequest(String storeId) {
        super(HBRequestType.HTTP, HBRequestAPI.STORE_RECOMMENDATIONS);
        this.storeId = storeId;
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{StoreID}", storeId);
    }

    @Override
    public List<Product> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the generic List<Product> type, so Gson builds
        // Product elements rather than generic maps.
        Type type = new TypeToken<List<Product>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, type);
    }
}
