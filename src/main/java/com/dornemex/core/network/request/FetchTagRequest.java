/*
 * Builds a tag search request and returns the tags from the parsed TagListResponse. Each setter
 * maps one input to a named param. Query, limit, country code, service type and filter are added
 * as given. Delivery type, address and shipping mode are skipped when empty or null, so those
 * params are absent rather than sent blank. The URL is the endpoint plus a path with no
 * placeholder.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.network.response.TagListResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.List;

/**
 * <p/>
 * Params
 * <p/>
 * q:String
 * limit:Integer
 * country_code:String
 */
public class FetchTagRequest extends HBRequest<List<Tag>> {

    public FetchTagRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.TAGS);
    }

    public void setQuery(String q) {
        addParam("q", q);
    }

    public void setSearchLimit(int limit) {
        addParam("limit", limit);
    }

    public void setCountryCode(String countryCode) {
        addParam("country_code", countryCode);
    }

    public void setServiceType(String serviceType) {
        addParam("serviceType", serviceType);
    }

    public void setDeliveryType(String deliveryType){
        // A null or empty delivery type adds no param.
        if(!TextUtils.isEmpty(deliveryType)){
            addParam("delivery_type", deliveryType);
        }
    }

    public void setAddress(Address address){
        // Both coordinates must be non-empty; an address with only a latitude adds neither of
        // them.
        if(address != null && !TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude())){
            addParam("latitude", address.getLatitude());
            addParam("longitude", address.getLongitude());
        }
    }

    public void setShippingMode(ShippingMode shippingMode) {
        if (shippingMode != null) {
            // Sends the mode's title text from getModeTitle, not the enum constant's name.
            addParam("shippingMode", shippingMode.getModeTitle());
        }
    }

    public void setFilter(String filter) {
        addParam("filter", filter);
    }


    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint()).append(getApiUrl()).toString();
    }

    @Override
    public List<Tag> parseResponse(String responseString) {
        // An empty body gives null; otherwise the tag list is read off the TagListResponse
        // wrapper.
        return !TextUtils.isEmpty(responseString) ? JsonUtils.getInstance().fromJson(responseString,
                TagListResponse.class).getTags()
                : null;
    }


    /**
     * Holds known values for setFilter; passing BRAND sends filter=brand.
     */
    public static final class Filter {
        public static final String BRAND = "brand";
    }
}
