/*
 * Fetches one order's detail from ORDER_DETAIL_V2. The order id goes into the path and an optional
 * comma-joined fields list is sent as a parameter. The public constants are field values callers
 * can pass, and the reply is parsed into an OrderDetailConsumer.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.utils.json.JsonUtils;

public class FetchOrderDetailV2Request extends HBRequest<OrderDetailConsumer> {
    private String orderId;
    public static final String FIELDS_ORDER_FULFILLMENTS = "order_fulfillments";
    public static final String FIELDS_ORDER_ITEMS = "order_items";
    public static final String FIELDS_ORDER_ITEM_COUNT = "order_item_count";

    public static final String FILEDS_PAYMENT_TRANSACTIONS = "payment_transactions";
    public FetchOrderDetailV2Request(String orderId) {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_DETAIL_V2);
        this.orderId = orderId;
    }

    public void setFields(String[] fields) {
        // A null or empty array adds no fields parameter at all. For example, {FIELDS_ORDER_ITEMS,
        // FIELDS_ORDER_ITEM_COUNT} is sent as "order_items,order_item_count".
        if (fields == null || fields.length == 0)
            return;
        addParam("fields", TextUtils.join(",", fields));
    }

    @Override
    public String getFullUrl() {
        // A null orderId makes String.replace throw NullPointerException here.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{OrderId}", orderId))
                .toString();
    }

    @Override
    public OrderDetailConsumer parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, OrderDetailConsumer.class);
    }

}
