/*
 * Fetches memberships for a country code through the v2 endpoint, parsing the reply into a list of
 * Membership.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class MembershipV2Request extends HBRequest<List<Membership>> {

    public MembershipV2Request(String countryCode) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_GET_V2);
        addParam("country_code", countryCode);
    }

    @Override
    public List<Membership> parseResponse(String response) {
        // A TypeToken is needed because a class literal cannot express the List element type.
        Type collectionType = new TypeToken<List<Membership>>(){}.getType();
        return JsonUtils.getInstance().fromJson(response, collectionType);
    }
}
