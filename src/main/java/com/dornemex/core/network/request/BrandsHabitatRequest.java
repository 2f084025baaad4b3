/*
 * Requests the habitat for a single store. The constructor sends the country code and the store id
 * as "store_ids". As a Cacheable, two requests are equal when their store ids match, whatever the
 * country code. An empty body yields null, and otherwise the JSON is mapped to Habitat.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.utils.json.JsonUtils;

public class BrandsHabitatRequest extends HBRequest<Habitat> implements Cacheable{

    /**
     * The store id is the only state used by equals and hashCode.
     */
    private String storeId;

    public BrandsHabitatRequest(@NonNull String storeId, @NonNull String countryCode){
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT);
        this.storeId = storeId;
        addParam("country_code", countryCode);
        addParam("store_ids", storeId);
    }

    @Override
    public Habitat parseResponse(String response) {
        // A null or empty response returns null instead of reaching the JSON parser.
        if (!TextUtils.isEmpty(response)) {
            Habitat habitat = JsonUtils.getInstance().fromJson(response, Habitat.class);
            return habitat;
        }
        return null;
    }

    public String getStoreId() {
        return storeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrandsHabitatRequest request = (BrandsHabitatRequest) o;

        // The country code is left out, so requests for the same store in different countries
        // count as equal.
        return storeId != null ? storeId.equals(request.storeId) : request.storeId == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the hash comes from the store id, or 0 when it is null.
        return storeId != null ? storeId.hashCode() : 0;
    }
}
