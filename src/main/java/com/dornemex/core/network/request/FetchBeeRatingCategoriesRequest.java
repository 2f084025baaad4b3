/*
 * Requests the rating categories for a country and service type from GET_BEE_RATING_CATEGORIES and
 * parses the JSON array reply into a list of RatingCategory.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.RatingCategory;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class FetchBeeRatingCategoriesRequest extends HBRequest<List<RatingCategory>> {

    public FetchBeeRatingCategoriesRequest(String countryCode, ServiceType serviceType) {
        super(HBRequestType.HTTP, HBRequestAPI.GET_BEE_RATING_CATEGORIES);
        addParam("country_code", countryCode);
        // The service type is sent in its getValue() form. A null serviceType throws
        // NullPointerException here, during construction.
        addParam("serviceType", serviceType.getValue());
    }

    @Override
    public List<RatingCategory> parseResponse(String response) {
        Type listType = new TypeToken<List<RatingCategory>>(){}.getType();
        return JsonUtils.getInstance().fromJson(response, listType);
    }
}
