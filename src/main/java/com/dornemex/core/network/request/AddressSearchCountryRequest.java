/*
 * Requests the serviceable countries, adding the current locale as a parameter at construction.
 * The URL is the endpoint plus the API path. The JSON array is parsed into ServiceableCountry
 * objects through a TypeToken.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class AddressSearchCountryRequest extends HBRequest<List<ServiceableCountry>> {

    public static final String TAG = "AddressSearchCountryRequest";

    public AddressSearchCountryRequest(String serviceType) {
        super(HBRequestType.HTTP, HBRequestAPI.ADDRESS_COUNTRIES, serviceType);

        addParam("locale", getLocale());
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<ServiceableCountry> parseResponse(String response) {
        // The anonymous subclass captures List of ServiceableCountry so that erasure does not
        // reduce it to a raw List.
        Type t = new TypeToken<List<ServiceableCountry>>() {
        }.getType();
        List<ServiceableCountry> list = JsonUtils.getInstance().fromJson(response, t);

        return list;
    }
}
