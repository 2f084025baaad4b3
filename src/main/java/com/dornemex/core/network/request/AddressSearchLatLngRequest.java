/*
 * Sends a locale and an optional coordinate pair to the second address-search API and parses the
 * JSON array into AddressFromSearchText items. AddressSearchTextRequest calls the same API with
 * text parameters instead of coordinates.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Request that returns addresses based on a latitude/longitude
 */
public class AddressSearchLatLngRequest extends HBRequest<List<AddressFromSearchText>> {

    public static final String TAG = "AddressSearchLatLngRequest";


    public AddressSearchLatLngRequest(String serviceType) {
        super(HBRequestType.HTTP, HBRequestAPI.SEARCH_ADDRESSES_V2, serviceType);

        addParam("locale", getLocale());
    }

    /**
     * The coordinates are passed through as strings under "lat" and "long", unvalidated.
     */
    public void setLatLng(String latitude, String longitude) {
        addParam("lat", latitude);
        addParam("long", longitude);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<AddressFromSearchText> parseResponse(String response) {
        // The TypeToken keeps the element type so each array entry becomes an
        // AddressFromSearchText.
        Type t = new TypeToken<List<AddressFromSearchText>>() {
        }.getType();
        List<AddressFromSearchText> list = JsonUtils.getInstance().fromJson(response, t);

        return list;
    }
}
