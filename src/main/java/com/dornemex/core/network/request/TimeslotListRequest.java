package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DeliveryTiming;
import com.dornemex.core.utils.json.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Base of the checkout timeslot requests (delivery, pickup, drop-off): the answer lists the
 * timings of each store asked for. Every param is sent in the query string.
 */
public abstract class TimeslotListRequest extends HBRequest<List<DeliveryTiming>> {

    /**
     * Subclasses choose the request type and the API; the params and the parsing are shared.
     */
    public TimeslotListRequest(@NonNull HBRequestType requestType, @NonNull HBRequestAPI api) {
        super(requestType, api);
    }

    public void setAddress(Address address) {
        // A null address leaves the location out.
        if (address == null) {
            return;
        }
        addParam(PARAM_LATITUDE, address.getLatitude());
        addParam(PARAM_LONGITUDE, address.getLongitude());
    }

    public void setCartId(String cartId) {
        addParam(PARAM_CART_ID, cartId);
    }

    /**
     * Each store is sent with its cart total as "storeTotal[storeId]=total"; a null map sends no
     * store.
     */
    public void setStoreTotalMap(Map<String, Float> storeTotalMap) {
        // Example: {"12": 45.5f} sends storeTotal[12]=45.5. A null total is sent as the text
        // "null", and stores follow the map's iteration order.
        if (storeTotalMap == null) {
            return;
        }
        for (Map.Entry<String, Float> storeTotal : storeTotalMap.entrySet()) {
            addParam("storeTotal[" + storeTotal.getKey() + "]", String.valueOf(storeTotal.getValue()));
        }
    }

    public void setServiceType(String serviceType) {
        addParam(PARAM_SERVICE_TYPE, serviceType);
    }

    /**
     * A null mode leaves the param out; otherwise the mode's title is sent, not its enum name.
     */
    public void setShippingMode(ShippingMode shippingMode) {
        if (shippingMode != null) {
            addParam(PARAM_SHIPPING_MODE, shippingMode.getModeTitle());
        }
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<DeliveryTiming> parseResponse(String response) {
        Type type = new TypeToken<List<DeliveryTiming>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, type);
    }
}
