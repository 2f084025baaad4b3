/*
 * Fetches one coverage area: the id set through setId fills {coverageId} in the path, a limit of 1
 * is always sent as a param, and the reply is parsed into a Country.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Country;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class RegionRequest extends HBRequest<Country> {

    String coverageId = "";

    public RegionRequest(){
        super(HBRequestType.HTTP, HBRequestAPI.COVERAGE_AREAS);
        // Limits the result to one entry, which is parsed below as a single Country.
        addParam("limit", 1);
    }

    public String getId() {
        return coverageId;
    }

    /**
     * A null id would make getFullUrl throw, since String.replace rejects a null replacement.
     */
    public void setId(String id) {
        this.coverageId = id;
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{coverageId}",getId());
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public Country parseResponse(String response) {
        Country country = JsonUtils.getInstance().fromJson(response, Country.class);
        return country;
    }
}
