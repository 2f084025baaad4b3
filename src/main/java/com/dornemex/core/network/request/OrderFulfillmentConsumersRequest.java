/*
 * Loads the fulfillment consumers of one order: the order id is substituted into the URL path, a
 * fixed field list is requested, and the reply array is parsed into OrderFulfillmentConsumer
 * objects for the listener given at construction.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class OrderFulfillmentConsumersRequest extends HBRequest<List<OrderFulfillmentConsumer>> {

    /**
     * Public so other code can use the same field name that opens the requested list.
     */
    public static final String FIELD_ORDER_ITEMS = "order_items";

    private final String orderId;

    public OrderFulfillmentConsumersRequest(String orderId, NetworkResponseListener<List<OrderFulfillmentConsumer>> responseListener) {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_FULFILLMENTS_FROM_ORDER);
        this.orderId = orderId;
        this.setResponseListener(responseListener);
        // The single value sent is
        // order_items,order_fulfillment_receipt,store_id,brand,deliverer_id.
        addParam("fields", FIELD_ORDER_ITEMS + ",order_fulfillment_receipt,store_id,brand,deliverer_id");
    }

    @Override
    public String getFullUrl() {
        // Replaces each "{OrderId}" in the path with orderId; a null orderId makes replace throw.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{OrderId}", getOrderId()))
                .toString();
    }

    @NonNull
    @Override
    public String getQueryString() {
        // The query string holds just the parameters, which here include the fields list.
        return new StringBuilder()
                .append(HttpUtils.getParamsAsQueryStr(getParams()))
                .toString();
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public List<OrderFulfillmentConsumer> parseResponse(String response) {
        Type dataType = new TypeToken<List<OrderFulfillmentConsumer>>() {}.getType();
        return JsonUtils.getInstance().fromJson(response, dataType);
    }
}
