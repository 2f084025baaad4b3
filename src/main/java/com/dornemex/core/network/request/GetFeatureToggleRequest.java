/*
 * Fetches a boolean feature toggle for one feature key and parses the reply into a
 * FeatureToggleResponse. The key is fixed at construction and fills the {FeatureKey} path segment.
 * Country, version and uuid are sent as input[...] params in the query string. Country code and
 * version are also held in fields. equals and hashCode compare the feature key, country code,
 * version and the inherited access token, and leave uuid and other params out.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.FeatureToggleResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class GetFeatureToggleRequest extends HBRequest<FeatureToggleResponse<Boolean>> {

    private String countryCode;
    private String versionNo;
    private String featureKey;

    public GetFeatureToggleRequest(@NonNull FeatureToggleKey featureToggleKey) {
        super(HBRequestType.HTTP, HBRequestAPI.FEATURE_TOGGLE);
        // The key is read once here; a null enum would throw on getValue.
        featureKey = featureToggleKey.getValue();
    }

    public String getFeatureKey() {
        return featureKey;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        // For example, country code AE is sent as input[country]=AE before URL encoding.
        addParam("input[country]", countryCode);
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{FeatureKey}", featureKey))
                .toString();
    }

    @Override
    @NonNull
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public FeatureToggleResponse<Boolean> parseResponse(String responseString) {
        LogUtils.d(GetFeatureToggleRequest.class.getSimpleName(), responseString);
        // An empty or null body gives null instead of a response.
        if (!TextUtils.isEmpty(responseString)) {
            // The raw FeatureToggleResponse class is passed, so Gson does not see the Boolean type
            // argument while parsing.
            return JsonUtils.getInstance().fromJson(responseString, FeatureToggleResponse.class);
        }
        return null;
    }

    public void setVersion(String version) {
        this.versionNo = version;
        addParam("input[version_number]", version);
    }

    public String getVersionNo() {
        return versionNo;
    }
    
    public void setUUID(String uuid) {
        // Only sent as a param; it is not stored and does not affect equals or hashCode.
        addParam("input[uuid]", uuid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetFeatureToggleRequest that = (GetFeatureToggleRequest) o;

        if (!featureKey.equals(that.featureKey)) return false;
        // Country code and version may be null, and two nulls compare equal.
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (versionNo != null ? !versionNo.equals(that.versionNo) : that.versionNo != null)
            return false;
        // The access token from the base request also counts, so the same toggle requested with
        // different tokens gives unequal requests.
        return accessToken != null ? accessToken.equals(that.accessToken) : that.accessToken == null;

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with each null mapped to 0, so equal requests hash
        // alike.
        int result = featureKey.hashCode();
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (versionNo != null ? versionNo.hashCode() : 0);
        result = 31 * result + (accessToken != null ? accessToken.hashCode() : 0);
        return result;
    }
}
