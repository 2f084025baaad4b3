/*
 * Requests the list of cities for an address search. The locale is added at construction and a
 * country code can be added later. The JSON array in the response is parsed into City objects.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.City;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class AddressSearchCityRequest extends HBRequest<List<City>> {

    public static final String TAG = "AddressSearchCityRequest";

    public AddressSearchCityRequest(String keyword) {
        super(HBRequestType.HTTP, HBRequestAPI.ADDRESS_CITIES, keyword);

        addParam("locale", getLocale());
    }

    /**
     * Adds the country code as a parameter alongside the locale set in the constructor.
     */
    public void setCountryCode(String countryCode) {
        addParam("countryCode", countryCode);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<City> parseResponse(String response) {
        // The TypeToken keeps the generic element type so Gson can build City instances.
        Type t = new TypeToken<List<City>>() {
        }.getType();
        List<City> list = JsonUtils.getInstance().fromJson(response, t);

        return list;
    }
}
