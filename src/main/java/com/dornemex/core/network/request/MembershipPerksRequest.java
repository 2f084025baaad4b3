/*
 * Fetches the perks of one membership program, passing the program id as a parameter and parsing
 * the reply as a list.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.MembershipPerks;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class MembershipPerksRequest extends HBRequest<List<MembershipPerks>> {

    public MembershipPerksRequest(String membershipProgramId) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_PERKS);

        addParam("membershipProgramId", membershipProgramId);
    }

    @Override
    public List<MembershipPerks> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the List element type, which a class literal
        // loses to erasure, so Gson can build MembershipPerks items.
        Type collectionType = new TypeToken<List<MembershipPerks>>(){}.getType();
        return JsonUtils.getInstance().fromJson(response, collectionType);
    }
}
