/*
 * Reorders one item of a past order. The order id and order item id fill {OrderId} and
 * {OrderItemId} in the path, the cart token travels as a param, and the reply is parsed into a
 * ReorderRequestResponse. Both ids must be set before getFullUrl, because String.replace throws on
 * a null replacement.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ReorderRequestResponse;
import com.dornemex.core.utils.json.JsonUtils;

public class ReorderPerItemRequest extends HBRequest<ReorderRequestResponse> {

    private String orderId;
    private String orderItemId;

    public ReorderPerItemRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.REORDER_PER_ITEM);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setCartToken(String token){
        addParam("cart_token", token);
    }

    @Override
    public String getFullUrl() {
        // The placeholders are replaced one after the other; a template without one of them is
        // left unchanged for it.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl()
                        .replace("{OrderId}", orderId)
                        .replace("{OrderItemId}", orderItemId)
                ).toString();
    }

    @Override
    public ReorderRequestResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, ReorderRequestResponse.class);
    }

}
