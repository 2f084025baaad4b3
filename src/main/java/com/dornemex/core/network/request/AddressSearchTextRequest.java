/*
 * Runs a free-text address search on the second search API, the same API the latitude/longitude
 * request uses. The locale is added at construction. Country code, query text and city can be
 * added through setters. The JSON array is parsed into AddressFromSearchText items.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Request that returns an address based on text search
 */
public class AddressSearchTextRequest extends HBRequest<List<AddressFromSearchText>> {

    public static final String TAG = "AddressSearchTextRequest";


    public AddressSearchTextRequest(String serviceType) {
        super(HBRequestType.HTTP, HBRequestAPI.SEARCH_ADDRESSES_V2, serviceType);

        addParam("locale", getLocale());
    }

    /**
     * Each setter adds one parameter. Leaving one uncalled simply omits that filter.
     */
    public void setCountryCode(String countryCode){
        addParam("countryCode", countryCode);
    }

    public void setQuery(String query){
        addParam("q", query);
    }

    /**
     * The city goes under "city", separate from the free-text "q" parameter.
     */
    public void setCity(String city){
        addParam("city", city);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<AddressFromSearchText> parseResponse(String response) {
        // The TypeToken keeps the List element type for Gson.
        Type t = new TypeToken<List<AddressFromSearchText>>() {
        }.getType();
        List<AddressFromSearchText> list = JsonUtils.getInstance().fromJson(response, t);

        return list;
    }
}
