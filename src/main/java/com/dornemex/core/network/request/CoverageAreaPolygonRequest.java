/*
 * Fetches the polygon of one coverage area by inserting its id into the API path with
 * String.format. The country code is passed to the superclass, and the reply is returned as a raw
 * JSONObject.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverageAreaPolygonRequest extends HBRequest<JSONObject> {

    public final static String TAG = CoverageAreaPolygonRequest.class.getSimpleName();

    private String coverageId;

    public CoverageAreaPolygonRequest(String countryCode, String coverageId) {
        super(HBRequestType.HTTP, HBRequestAPI.COVERAGE_AREA_POLYGON, countryCode);
        this.coverageId = coverageId;
    }

    @Override
    public String getFullUrl() {
        // The API path is used as a format pattern, and the coverage id fills its format
        // specifier.
        return getEndpoint() + String.format(getApiUrl(), coverageId);
    }

    @Override
    public JSONObject parseResponse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            LogUtils.e(TAG, "Unable to parse response for " + getFullUrl(), e);
        }
        return null;
    }
}
