/*
 * The coverage id set through setId fills the {coverageId} path placeholder. Every param,
 * including a limit of 1 added at construction, goes into the query string.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.District;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Retrieve a district coverage area with its streets, given the area ID
 */
public class StreetRequest extends HBRequest<District> {

    /**
     * Defaults to empty, so without setId the placeholder is replaced by an empty string.
     */
    String coverageId = "";

    public StreetRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.COVERAGE_AREAS);

        // Added in the constructor, so every instance carries it.
        addParam("limit", 1);
    }

    public String getId () { return coverageId; }

    public void setId(String id) { coverageId = id; }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{coverageId}", getId());
    }

    @NonNull
    @Override
    public String getQueryString() {
        // Every param is encoded into the query string.
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public District parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, District.class);
    }
}
