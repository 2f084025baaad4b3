/*
 * Performs the mobile version check: app type and OS are stored as parameters by their titles, the
 * getters read them back from the same parameter map, and every parameter is serialized into the
 * query string that goes with the bare endpoint URL.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.VersionCheckResponse;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class MobileVersionCheckRequest extends HBRequest<VersionCheckResponse> {

    public MobileVersionCheckRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.MOBILE_VERSION_CHECK);
    }

    public void setAppType(VersionCheckResponse.AppTypeEnum appType) {
        addParam("app_type", appType.getTitle());
    }

    public String getAppType() {
        // Returns the stored title string, not the enum, or whatever getParam gives when
        // setAppType was never called.
        return getParam("app_type");
    }

    public void setOs(VersionCheckResponse.OsEnum os) {
        addParam("os", os.getTitle());
    }

    public String getOs() {
        return getParam("os");
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    @NonNull
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public VersionCheckResponse parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, VersionCheckResponse.class);
    }
}
