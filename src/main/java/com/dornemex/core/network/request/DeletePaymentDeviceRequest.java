/*
 * Deletes one stored payment device by ID and parses the reply into a Response. The ID set through
 * setPaymentDeviceId is formatted into the API path, so the setter must run before the URL is
 * built. The query string carries only the access token.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class DeletePaymentDeviceRequest extends HBRequest<Response> {


    private String paymentDeviceId;

    public DeletePaymentDeviceRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.PAYMENT_DEVICES_DELETE);
    }

    /**
     * The joined endpoint and API path act as the format string. A percent sign anywhere in either
     * part is read as a format specifier, not only the placeholder meant for the device ID.
     */
    @Override
    public String getFullUrl() {
        return String.format(getEndpoint() + getApiUrl(), paymentDeviceId);
    }

    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String,String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    public String getPaymentDeviceId() {
        return paymentDeviceId;
    }

    public void setPaymentDeviceId(String paymentdDeviceId) {
        this.paymentDeviceId = paymentdDeviceId;
    }

    @Override
    public void setResponseListener(NetworkResponseListener<Response> responseListener) {
        super.setResponseListener(responseListener);
    }

    @Override
    public Response parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, Response.class);
    }

}
