/*
 * Requests an S3 access token using the caller's access token and parses the reply into
 * S3AccessToken. The token is stored on the base request and also added as the access_token param,
 * which the query string then carries.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.S3AccessToken;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class GetS3KeyRequest extends HBRequest<S3AccessToken> {

    public GetS3KeyRequest(@NonNull String accessToken) {
        super(HBRequestType.HTTP, HBRequestAPI.GET_S3POLICY);
        setAccessToken(accessToken);
    }

    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);
        addParam("access_token", accessToken);
    }

    @Override
    public String getFullUrl() {
        // This API path has no placeholder, so the URL is the endpoint plus the path unchanged.
        return new StringBuilder(getEndpoint()).append(getApiUrl()).toString();
    }

    @Override
    @NonNull
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public S3AccessToken parseResponse(String responseString) {
        return JsonUtils.getInstance().fromJson(responseString, S3AccessToken.class);
    }
}
