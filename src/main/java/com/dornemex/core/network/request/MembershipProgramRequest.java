/*
 * Lists membership programs for a country, optionally narrowed by shipping mode, and parses the
 * reply as a list of MembershipProgram.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class MembershipProgramRequest extends HBRequest<List<MembershipProgram>> {
    public MembershipProgramRequest(String countryCode) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_GET_PROGRAMS);
        addParam("country_code", countryCode);
    }

    public void setShippingMode(ShippingMode mode) {
        // Sends the mode's title rather than the enum name; a null mode throws here.
        addParam("shippingMode", mode.getModeTitle());
    }

    @Override
    public List<MembershipProgram> parseResponse(String response) {
        // TypeToken carries the generic element type to Gson, which a class literal cannot.
        Type collectionType = new TypeToken<List<MembershipProgram>>(){}.getType();
        return JsonUtils.getInstance().fromJson(response, collectionType);
    }
}
