/*
 * Asks the DELIVERY_ZONE API for the Zone of an address. It sends the address's country code,
 * latitude, longitude and postal code as parameters and parses the JSON reply into a Zone.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;

public class FetchDeliveryZoneRequest extends HBRequest<Zone> {

    /**
     * The address must not be null, because its getters are called directly during construction.
     */
    public FetchDeliveryZoneRequest(@NonNull Address address) {
        super(HBRequestType.HTTP, HBRequestAPI.DELIVERY_ZONE);

        addParam("country_code", address.getCountryCode());
        addParam("latitude", address.getLatitude());
        addParam("longitude", address.getLongitude());
        addParam("postalCode", address.getPostalCode());
    }

    @Override
    public String getFullUrl() {
        // The path has no placeholder, so the URL is just the endpoint followed by the API URL.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl())
                .toString();
    }

    @Override
    public Zone parseResponse(String response) {
        Type responseType = new TypeToken<Zone>() {}.getType();
        return JsonUtils.getInstance().fromJson(response, responseType);
    }

}
