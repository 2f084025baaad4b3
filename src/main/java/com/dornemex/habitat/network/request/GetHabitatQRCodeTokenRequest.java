/*
 * Requests a QR-code token for a user. The user id goes into the URL path, the access token is
 * added as a parameter, and the JSON reply is mapped to QrCodeResponse.
 */
package com.dornemex.habitat.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.habitat.network.response.QrCodeResponse;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.utils.json.JsonUtils;

public class GetHabitatQRCodeTokenRequest extends HBRequest<QrCodeResponse> {

    private int userId;
    private String accessToken;

    public GetHabitatQRCodeTokenRequest(int userId, String accessToken, String endPoint) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_QRCODE_TOKEN, endPoint);
        this.userId = userId;
        this.accessToken = accessToken;
        addParam("accessToken", accessToken);
    }

    @Override
    public String getFullUrl() {
        // The {id} placeholder in the API path is replaced by the user id, and the result is
        // appended to the endpoint; for user 42 a path segment {id} becomes 42.
        return getEndpoint().concat(getApiUrl().replace("{id}", String.valueOf(userId)));
    }

    @Override
    public QrCodeResponse parseResponse(String response) {
        return (TextUtils.isEmpty(response)) ? null :
                JsonUtils.getInstance().fromJson(response, QrCodeResponse.class);
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }
}
