/*
 * Geocodes a free-text address through the Google Maps geocoding JSON API and parses the reply
 * into GetLatLngFromPostalCodeResponse. The address is the only param and reaches the service
 * through the query string built from the param map. getFullUrl ignores the configured endpoint
 * and API path.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.GetLatLngFromPostalCodeResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Params
 * address:String
 */
public class GetLatLngRequest extends HBRequest<GetLatLngFromPostalCodeResponse> {
    private static final String TAG = GetLatLngRequest.class.getSimpleName();

    public GetLatLngRequest(String address) {
        super(HBRequestType.HTTP, HBRequestAPI.GET_LATLNG);
        // The address text is sent as given, for example a postal code or a full street line.
        addParam("address", address);
    }

    @Override
    @NonNull
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public GetLatLngFromPostalCodeResponse parseResponse(String responseString) {
        return JsonUtils.getInstance().fromJson(responseString, GetLatLngFromPostalCodeResponse.class);
    }

    @Override
    public String getFullUrl() {
        // A fixed absolute URL, so neither the endpoint nor the GET_LATLNG path plays any part in
        // it.
        return "http://maps.googleapis.com/maps/api/geocode/json";
    }
}
