/*
 * Builds a search suggestion request scoped to one store. The store id fills {StoreID} in the
 * path, and the setters add the query text, result limits, platform and optional identifiers as
 * params. The reply is parsed into a ProductSearchResponse.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ProductSearchResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class ProductSearchV2Request extends HBRequest {

    private final String storeId;

    public ProductSearchV2Request(String storeId){
        super(HBRequestType.HTTP, HBRequestAPI.SEARCH_SUGGESTIONS_V2);
        this.storeId = storeId;
    }

    public void setQuery(String query) {
        addParam("q", query);
    }

    public void setCategoryLimit(int categoryLimit) {
        addParam("categoryLimit", categoryLimit);
    }

    public void setProductLimit(int productLimit) {
        addParam("productLimit", productLimit);
    }

    public void setUUID(String uuid) {
        // A null uuid adds no param at all.
        if(uuid != null) {
            addParam("uuid", uuid);
        }
    }

    /**
     * The platform value is fixed; callers only choose whether to send it.
     */
    public void setPlatform() {
        addParam("platform", "Android");
    }

    public void setUserId(String userId) {
        // Follows the same null rule as setUUID.
        if(userId != null) {
            addParam("userId", userId);
        }
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{StoreID}", storeId))
                .toString();
    }

    @Override
    public ProductSearchResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, ProductSearchResponse.class);
    }

}
