/*
 * Fetches one coverage area by ID, which is placed into the URL path. A limit of 1 is sent with
 * the other params in the query string, and the reply maps to a Region.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Region;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Retrieve coverage area info given area ID
 */

public class DistrictRequest extends HBRequest<Region> {

    String coverageId = "";

    public DistrictRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.COVERAGE_AREAS);

        addParam("limit", 1);
    }

    public String getId () { return coverageId; }

    public void setId(String id) { coverageId = id; }

    /**
     * setId must run before this. Until then, the placeholder is replaced with the field's initial
     * value, and a null ID would make String.replace throw.
     */
    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{coverageId}", getId());
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public Region parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, Region.class);
    }
}
