/*
 * Reorders a whole past order. The order id fills {OrderId} in the path, the cart token is sent as
 * a param, and the reply is parsed into a ReorderRequestResponse. setOrderId must run before
 * getFullUrl, because String.replace throws on a null replacement.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ReorderRequestResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class ReorderRequest extends HBRequest<ReorderRequestResponse> {

    private String orderId;

    public ReorderRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.REORDER);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCartToken(String token){
        addParam("cart_token", token);
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{OrderId}", orderId))
                .toString();
    }

    @Override
    public ReorderRequestResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, ReorderRequestResponse.class);
    }

}
