/*
 * Reads the peak fee feature toggle from FEATURE_TOGGLE, substituting the key's value into the
 * path and optionally sending a version number. parseResponse builds its own Gson with a custom
 * deserializer for the nested PeakFeeSetting type. It logs the raw reply and parses it only when
 * it is non-empty, returning null for a null or empty reply.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.PeakFeeFeatureToggleResponse;
import com.dornemex.core.utils.LogUtils;

public class FetchPeakFeeFeatureToggleRequest extends HBRequest<PeakFeeFeatureToggleResponse> {
    /**
     * Must be set through setFeatureKey before getFullUrl, because a null value makes
     * String.replace throw NullPointerException.
     */
    private String featureKey;

    public FetchPeakFeeFeatureToggleRequest() {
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
    public PeakFeeFeatureToggleResponse parseResponse(String response) {
        // A fresh Gson is built on every call. The registered adapter is applied wherever a
        // PeakFeeSetting appears inside the response, including as a nested field.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(
                PeakFeeFeatureToggleResponse.PeakFeeSetting.class,
                new PeakFeeFeatureToggleResponse.PeakFeeSetting.PeakFeeSettingDeserializer()
        );

        Gson GSON = builder.create();
        LogUtils.d(FetchPeakFeeFeatureToggleRequest.class.getSimpleName(), response);
        PeakFeeFeatureToggleResponse responseObj = null;

        if (!TextUtils.isEmpty(response)) {
            responseObj = GSON.fromJson(response, PeakFeeFeatureToggleResponse.class);
        }

        return responseObj;
    }

    public void setVersion(String version) {
        // Sent under the literal key input[version_number].
        addParam("input[version_number]", version);
    }
}
