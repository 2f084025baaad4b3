/*
 * Reads one feature toggle from FEATURE_TOGGLE. The key comes from a FeatureToggleKey and is
 * placed in the path, and an optional version number is sent as a parameter. The raw reply is
 * logged and, when non-empty, parsed into a FakeTimeslotFeatureToggleResponse.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.FakeTimeslotFeatureToggleResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class FetchFakeTimeslotFeatureToggleRequest extends HBRequest<FakeTimeslotFeatureToggleResponse> {
    /**
     * Holds the key's getValue() string. setFeatureKey must run before getFullUrl, or
     * String.replace throws NullPointerException on the null replacement.
     */
    private String featureKey;

    public FetchFakeTimeslotFeatureToggleRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.FEATURE_TOGGLE);
    }

    public void setFeatureKey(@NonNull FeatureToggleKey featureKey) {
        this.featureKey = featureKey.getValue();
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{FeatureKey}", featureKey))
                .toString();
    }

    @Override
    public FakeTimeslotFeatureToggleResponse parseResponse(String response) {
        LogUtils.d(FetchFakeTimeslotFeatureToggleRequest.class.getSimpleName(), response);
        FakeTimeslotFeatureToggleResponse responseObj = null;

        // TextUtils.isEmpty is true for both null and "", so either yields a null result without
        // any parsing.
        if (!TextUtils.isEmpty(response)) {
            responseObj = JsonUtils.getInstance().fromJson(response, FakeTimeslotFeatureToggleResponse.class);
        }

        return responseObj;
    }

    public void setVersion(String version) {
        addParam("input[version_number]", version);
    }
}
