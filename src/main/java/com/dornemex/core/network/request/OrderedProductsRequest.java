/*
 * Lists products ordered from one store. The store id fills {StoreID} in the API path, all params
 * form the query string, and the JSON array reply is parsed into Product objects. setStoreId must
 * run before getFullUrl, since String.replace rejects a null replacement.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class OrderedProductsRequest extends HBRequest<List<Product>> {

    private String storeId;

    public OrderedProductsRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.ORDERED_PRODUCTS);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{StoreID}", storeId);
    }


    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public List<Product> parseResponse(String response) {
        // The anonymous TypeToken subclass captures List<Product>, which a plain class literal
        // could not express.
        Type type = new TypeToken<List<Product>>(){}.getType();
        return JsonUtils.getInstance().fromJson(response, type);
    }
}
