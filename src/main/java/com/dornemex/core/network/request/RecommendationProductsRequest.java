/*
 * Fetches products recommended for one product in a store. The store id is a param given at
 * construction, the product id fills {ProductId} in the path, and the JSON array reply is parsed
 * into Product objects.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendationProductsRequest extends HBRequest<List<Product>> {

    private String productId;

    public RecommendationProductsRequest(String storeId) {
        super(HBRequestType.HTTP, HBRequestAPI.RECOMMENDATION_PRODUCTS);
        addParam("storeId", storeId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getFullUrl() {
        // setProductId must be called first, because String.replace throws on a null replacement.
        return getEndpoint() + getApiUrl().replace("{ProductId}", productId);
    }

    @Override
    public List<Product> parseResponse(String response) {
        Type type = new TypeToken<List<Product>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, type);

    }
}
