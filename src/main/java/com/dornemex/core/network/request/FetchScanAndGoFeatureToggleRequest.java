/*
 * Fetches the scan-and-go feature toggle for an app version and reduces the reply to its
 * ScanAndGoSetting values. The feature key is fixed into the URL path, and the version is sent as
 * the input[version_number] param and also kept for equality. parseResponse uses its own Gson with
 * a custom deserializer for ScanAndGoSetting. The class is Cacheable, and equality rests on the
 * version alone.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dornemex.core.data.enums.FeatureToggleKey;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.response.ScanAndGoFeatureToggleResponse;
import com.dornemex.core.network.response.ScanAndGoSetting;
import com.dornemex.core.utils.LogUtils;

public class FetchScanAndGoFeatureToggleRequest extends HBRequest<ScanAndGoSetting> implements Cacheable {

    @NonNull
    private String version;

    public FetchScanAndGoFeatureToggleRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.FEATURE_TOGGLE);
    }

    @Override
    public String getFullUrl() {
        // The key comes from the SCAN_AND_GO enum value, so this request never targets any other
        // toggle.
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{FeatureKey}", FeatureToggleKey.SCAN_AND_GO.getValue()))
                .toString();
    }

    @Override
    public ScanAndGoSetting parseResponse(String responseString) {
        // A fresh Gson with the ScanAndGoSetting deserializer is built on every parse, so any
        // ScanAndGoSetting inside the response goes through the custom adapter instead of default
        // field mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(ScanAndGoSetting.class, new ScanAndGoSetting.ScanAndGoSettingDeserializer()).create();
        LogUtils.d(FetchScanAndGoFeatureToggleRequest.class.getSimpleName(), responseString);
        // An empty or null body, and JSON that parses to null, both give null instead of a
        // setting.
        if (!TextUtils.isEmpty(responseString)) {
            ScanAndGoFeatureToggleResponse response = gson.fromJson(responseString, ScanAndGoFeatureToggleResponse.class);
            return response == null ? null : response.getValues();
        }
        return null;
    }

    public void setVersion(@NonNull String version) {
        this.version = version;
        // The version is sent under the bracketed key, for example input[version_number]=5.2
        // before URL encoding.
        addParam("input[version_number]", version);
    }

    @NonNull
    public String getVersionNo() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FetchScanAndGoFeatureToggleRequest that = (FetchScanAndGoFeatureToggleRequest) o;

        // Only the version decides equality, so two requests with the same version count as the
        // same whatever else differs.
        return version.equals(that.version);

    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }
}
