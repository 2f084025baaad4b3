package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ProductListResponse;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Products on deal in a store, one page at a time; the store id fills the URL path.
 */
public class StoreDealProductsRequest extends HBRequest<ProductListResponse> {

    /**
     * Must be set before the URL is built: a null id makes String.replace throw in getFullUrl.
     */
    private String storeId;

    public StoreDealProductsRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.STORE_DEAL_PRODUCTS);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setSortType(String sortType) {
        // A null sort leaves the order to the server.
        if (sortType != null) {
            addParam(PARAM_SORT_TYPE, sortType);
        }
    }

    public void setPage(int page) {
        addParam(PARAM_PAGE, page);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{StoreID}", storeId);
    }

    @Override
    public ProductListResponse parseResponse(String response) {
        // An empty or null answer gives null without parsing.
        return TextUtils.isEmpty(response) ? null :
                JsonUtils.getInstance().fromJson(response, ProductListResponse.class);
    }
}
