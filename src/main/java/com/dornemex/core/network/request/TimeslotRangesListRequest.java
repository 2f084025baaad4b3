package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DeliveryHour;
import com.dornemex.core.data.model.DeliveryTimeRanges;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Delivery time ranges of each store asked for, sent in the query string like the timeslot
 * requests.
 */
public class TimeslotRangesListRequest extends HBRequest<List<DeliveryTimeRanges>> {

    /**
     * Unlike TimeslotListRequest, this request takes no cart id and no shipping mode.
     */
    public TimeslotRangesListRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CHECKOUT_DELIVERY_TIME_RANGES);
    }

    public void setAddress(Address address) {
        if (address == null) {
            return;
        }
        addParam(PARAM_LATITUDE, address.getLatitude());
        addParam(PARAM_LONGITUDE, address.getLongitude());
    }

    /**
     * Each store is sent with its cart total as "storeTotal[storeId]=total".
     */
    public void setStoreTotalMap(Map<String, Float> storeTotalMap) {
        if (storeTotalMap == null) {
            return;
        }
        // Example: {"12": 45.5f} sends storeTotal[12]=45.5; a null total becomes the text "null".
        for (Map.Entry<String, Float> storeTotal : storeTotalMap.entrySet()) {
            addParam("storeTotal[" + storeTotal.getKey() + "]", String.valueOf(storeTotal.getValue()));
        }
    }

    public void setServiceType(String serviceType) {
        addParam(PARAM_SERVICE_TYPE, serviceType);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    /**
     * Delivery hours come as [[start, end], ...]; DeliveryHourDeserializer turns each pair into a
     * DeliveryHour.
     */
    @Override
    public List<DeliveryTimeRanges> parseResponse(String response) {
        Type type = new TypeToken<List<DeliveryTimeRanges>>() {
        }.getType();
        // A local Gson is built so the DeliveryHour deserializer is registered; the shared
        // JsonUtils instance is not used. Gson returns null for a null or empty answer.
        Gson gson = new GsonBuilder().registerTypeAdapter(DeliveryHour.class, new DeliveryHour.DeliveryHourDeserializer()).create();
        return gson.fromJson(response, type);
    }
}
