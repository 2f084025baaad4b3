/*
 * Fetches a page of orders from ORDERS_V2, always sending with_dornemex_membership_program=true.
 * Callers can add fields, service types, page number and shipping modes before sending. The JSON
 * array reply is parsed into an ArrayList of Order.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FetchOrdersV2Request extends HBRequest<ArrayList<Order>> {
    public FetchOrdersV2Request() {
        super(HBRequestType.HTTP, HBRequestAPI.ORDERS_V2);
        addParam("with_dornemex_membership_program","true");
    }

    public void setFields(String[] fields){
        addParam("fields", TextUtils.join(",", fields));
    }

    /**
     * setServiceType and setServiceTypes write the same serviceType parameter, the latter as a
     * comma-joined list such as "a,b".
     */
    public void setServiceType(String serviceType) {
        addParam("serviceType", serviceType);
    }

    public void setServiceTypes(@NonNull List<String> serviceTypes) {
        addParam("serviceType", TextUtils.join(",", serviceTypes));
    }

    public void setPage(int page) {
        addParam("page", page);
    }

    /**
     * Shipping modes are comma-joined the same way, for example "a,b".
     */
    public void setShippingMode(List<String> shippingModes) { addParam("shippingMode", TextUtils.join(",",shippingModes)); }

    @Override
    public ArrayList<Order> parseResponse(String response) {
        Type responseType = new TypeToken<ArrayList<Order>>() {}.getType();
        return JsonUtils.getInstance().fromJson(response, responseType);
    }
}
