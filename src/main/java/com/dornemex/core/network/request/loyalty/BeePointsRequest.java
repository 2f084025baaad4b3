/*
 * Passes the caller's endpoint to the base class, so this request goes to a host chosen by the
 * caller. The user id fills the format placeholder in the path, while the client id, country and
 * fields go as params. equals and hashCode look only at the user id and country, which decides
 * which requests count as the same for the Cacheable lookup.
 */
package com.dornemex.core.network.request.loyalty;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.Cacheable;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.response.BeeCoinsResponse;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Reads the bee points of a loyalty user from the loyalty host.
 */
public class BeePointsRequest extends HBRequest<BeeCoinsResponse> implements Cacheable {

    /**
     * Used both in the path and in equality.
     */
    private final String id;
    private final String country;

    public BeePointsRequest(String clientId, String userId, String country, String endpoint) {
        // The endpoint argument is handed to the base class along with the type and API.
        super(HBRequestType.HTTP, HBRequestAPI.LOYALTY_USER, endpoint);
        this.id = userId;
        this.country = country;
        addParam(PARAMS_CLIENT_ID, clientId);
        addParam(PARAM_COUNTRY_CODE_NEW, country);
        // Asks only for the LOYALTY_COINS field.
        addParam(PARAM_FIELDS, LOYALTY_COINS);
    }

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String getFullUrl() {
        // The API path is a format string whose placeholder takes the user id.
        return String.format(getEndpoint() + getApiUrl(), id);
    }

    @Override
    public BeeCoinsResponse parseResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            return JsonUtils.getInstance().fromJson(response, BeeCoinsResponse.class);
        }
        return null;
    }

    /**
     * Requests for the same user and country are equal, so they share one cache entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeePointsRequest that = (BeePointsRequest) o;

        // Null-safe comparison: two null ids are equal, while null and non-null are not. The
        // client id is not compared, so requests that differ only in client id are equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return country != null ? country.equals(that.country) : that.country == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual factor of 31, keeping equal
        // requests on equal hashes; a null id and a null country hash to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        return result;
    }
}
