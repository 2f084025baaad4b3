/*
 * Builds the HTTP call that creates a delivery information entry for one fulfilment, and parses
 * the created entry from the JSON reply. The fulfilment ID is fixed at construction and placed
 * into the URL path. setDeliveryInformation supplies the object sent as the body. createRequest
 * appends the access-token query string to the full URL. For JSON-typed APIs it also serializes
 * the stored object as the body.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.DeliveryInformation;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CreateDeliveryInformationRequest extends HBRequest<DeliveryInformation> {

    private DeliveryInformation deliveryInformation;
    private String fulfilmentId;

    public CreateDeliveryInformationRequest(String fulfilmentId) {
        super(HBRequestType.HTTP, HBRequestAPI.DELIVERY_INFORMATION_CREATE);
        this.fulfilmentId = fulfilmentId;
    }

    /**
     * fulfilmentId must be non-null here, because String.replace rejects a null replacement.
     */
    @Override
    public String getFullUrl() {
        return String.format("%s%s", getEndpoint(), getApiUrl()).replace("{fulfilmentId}", fulfilmentId);
    }

    /**
     * The query string carries only the access token.
     */
    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    public DeliveryInformation getDeliveryInformation() {
        return deliveryInformation;
    }

    /**
     * The value is stored twice. The field feeds the JSON body in createRequest, and the same
     * object is registered through addParam under delivery_information.
     */
    public void setDeliveryInformation(DeliveryInformation deliveryInformation) {
        this.deliveryInformation = deliveryInformation;
        addParam("delivery_information", deliveryInformation);
    }

    @Override
    public void setResponseListener(NetworkResponseListener<DeliveryInformation> responseListener) {
        super.setResponseListener(responseListener);
    }

    @Override
    public DeliveryInformation parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, DeliveryInformation.class);
    }

    @Override
    public StringRequest createRequest() {
        String requestURL = String.format("%s?%s", getFullUrl(), getQueryString());
        HBStringRequest request = new HBStringRequest(api.getMethod(), requestURL, this, this, getHeaders(), getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Only a JSON content type swaps in the serialized entry. Other or missing types
                // use the superclass body.
                if (CreateDeliveryInformationRequest.this.api.getContentType() != null) {
                    if (CreateDeliveryInformationRequest.this.api.getContentType() == ContentType.JSON) {
                        try {
                            return JsonUtils.getInstance().toJson(
                                    CreateDeliveryInformationRequest.this.getDeliveryInformation()).getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException e) {
                            // Rethrown as unchecked because getBody declares only
                            // AuthFailureError.
                            throw new RuntimeException(
                                    "Encoding not supported: " + getParamsEncoding(), e);
                        }
                    }
                }
                return super.getBody();
            }
        };
        return request;
    }
}
