/*
 * Requests referral info for a country and parses the JSON reply into ReferralInfo. The country
 * code is kept in a field for callers and is also sent as the countryCode param. The query string
 * is built from the full param map.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.ReferralInfo;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

/**
 * Params
 * countryCode:String
 */
public class FetchReferralnfoRequest extends HBRequest<ReferralInfo> {
    private String countryCode;

    public FetchReferralnfoRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.REFERRAL);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        // Sets both the field and the param, so getCountryCode matches what is sent. Without this
        // call, no countryCode param exists.
        this.countryCode = countryCode;
        addParam("countryCode", countryCode);
    }

    @Override
    @NonNull
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public String getFullUrl() {
        // This API path has no placeholder, so the URL is the endpoint plus the path unchanged.
        return new StringBuilder(getEndpoint()).append(getApiUrl()).toString();
    }

    @Override
    public ReferralInfo parseResponse(String responseString) {
        return JsonUtils.getInstance().fromJson(responseString, ReferralInfo.class);
    }
}
