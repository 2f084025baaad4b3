/*
 * Loads one user by id. The id replaces {id} in the API path, the access token is sent as a
 * parameter, and the JSON reply is mapped to HabitatUser.
 */
package com.dornemex.habitat.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;
import com.dornemex.habitat.model.HabitatUser;

public class GetHabitatUserRequest extends HBRequest<HabitatUser> {

    int userId;

    public GetHabitatUserRequest(int userId, String accessToken, String endPoint) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_GET_USER, endPoint);
        this.userId = userId;
        addParam("accessToken", accessToken);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint().concat(getApiUrl().replace("{id}", String.valueOf(userId)));
    }

    @Override
    public HabitatUser parseResponse(String response) {
        // Returns null for an empty or malformed reply.
        return JsonUtils.getInstance().fromJson(response, HabitatUser.class);
    }
}
