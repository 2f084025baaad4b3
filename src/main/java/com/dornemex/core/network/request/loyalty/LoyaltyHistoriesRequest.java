/*
 * Builds a loyalty-host request with the user id in the URL and the client and country as params.
 * It then reads the JSON array answer into history entries.
 */
package com.dornemex.core.network.request.loyalty;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.loyalty.LoyaltyHistory;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the point transactions (earned and spent) of a loyalty user, from the loyalty host.
 */
public class LoyaltyHistoriesRequest extends HBRequest<List<LoyaltyHistory>> {

    private final String userId;

    public LoyaltyHistoriesRequest(String clientId, String userId, String country, String endpoint) {
        super(HBRequestType.HTTP, HBRequestAPI.LOYALTY_HISTORIES, endpoint);
        this.userId = userId;
        addParam(PARAMS_CLIENT_ID, clientId);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
    }

    @Override
    public String getFullUrl() {
        // The user id fills the format specifier in the joined endpoint and API path. If the path
        // has no specifier, the id is ignored.
        return String.format(getEndpoint() + getApiUrl(), userId);
    }

    @Override
    public List<LoyaltyHistory> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the List<LoyaltyHistory> element type, which type
        // erasure would drop from a plain List.class.
        Type type = new TypeToken<List<LoyaltyHistory>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, type);
    }
}
