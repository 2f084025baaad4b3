/*
 * Registers a notify-me for one product at one store: the product id is a parameter and the store
 * id is substituted into the URL path.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.json.JsonUtils;

public class NotifyMeRequest extends HBRequest<Response> {
    private String storeId;

    public NotifyMeRequest(@NonNull String storeId, @NonNull String productId) {
        super(HBRequestType.HTTP, HBRequestAPI.NOTIFY_ME);
        this.addParam("productId", productId);
        this.storeId = storeId;
    }

    @Override
    public String getFullUrl() {
        // Every "{StoreID}" in the API path is replaced; a path without it is left as is.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{StoreID}", getStoreId()))
                .toString();
    }

    @Override
    public Response parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Response.class);
    }

    private String getStoreId() {
        return storeId;
    }
}
