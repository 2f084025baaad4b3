/*
 * Fetches an Order from ORDER_LAST. The constructor always sends
 * with_dornemex_membership_program=true, and the setters add optional filters before sending. The
 * JSON reply is parsed into a single Order.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;

public class FetchLastOrderRequest extends HBRequest<Order> {

    public FetchLastOrderRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_LAST);
        addParam("with_dornemex_membership_program","true");
    }

    public void setServiceTypes(String[] serviceTypes) {
        // Array values are joined with commas, so {"a", "b"} is sent as "a,b"; setOrderStatuses
        // does the same.
        addParam("service_types", TextUtils.join(",", serviceTypes));
    }

    public void setFields(String fields) {
        addParam("fields", fields);
    }

    public void setReorderTimeFilter() {
        // Takes no argument and always sends the boolean true, so this method cannot send false.
        addParam("reorder_time_filter", true);
    }

    public void setOrderStatuses(String[] orderStatuses) {
        addParam("order_statuses", TextUtils.join(",", orderStatuses));
    }

    public void setShippingMode(String shippingMode) {
        addParam("shippingMode", shippingMode);
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl())
                .toString();
    }

    @Override
    public Order parseResponse(String response) {
        Type responseType = new TypeToken<Order>() {}.getType();
        return JsonUtils.getInstance().fromJson(response, responseType);
    }
}
