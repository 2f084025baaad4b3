/*
 * Deletes one membership by id, inserting the id into the URL and reading the reply as a generic
 * Response.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.json.JsonUtils;

public class MembershipDeleteRequest extends HBRequest<Response> {
    private int membershipId;

    public MembershipDeleteRequest(int membershipId) {
        super(HBRequestType.HTTP, HBRequestAPI.MEMBERSHIP_DELETE);
        this.membershipId = membershipId;
    }

    @Override
    public String getFullUrl(){
        // The endpoint and API path together act as a format template, so they need one int
        // placeholder such as %d for membershipId.
        return String.format(getEndpoint()+getApiUrl(), membershipId);
    }

    @Override
    public Response parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Response.class);
    }
}
