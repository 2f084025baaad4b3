/*
 * Lists coverage areas with a fixed limit of 2. The id placeholder is removed so the path
 * addresses the whole collection, and the reply is decoded as a list of Country.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Country;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CoverageAreasRequest extends HBRequest<List<Country>> {

    public CoverageAreasRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.COVERAGE_AREAS);
        addParam("limit", 2);
    }

    @Override
    public String getFullUrl() {
        // Replacing the placeholder with an empty string turns the single-area path into the list
        // path.
        return this.getEndpoint() + this.getApiUrl().replace("{coverageId}", "");
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public List<Country> parseResponse(String response) {
        Type responseType = new TypeToken<List<Country>>() {}.getType();
        return JsonUtils.getInstance().fromJson(response, responseType);
    }
}
