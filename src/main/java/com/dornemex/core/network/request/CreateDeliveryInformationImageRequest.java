/*
 * Builds the HTTP call that creates an image record under one delivery information entry, and
 * parses the created record from the JSON reply. setDeliveryInformationImage must run before the
 * request is built. It supplies both the ID placed into the URL path and the object sent as the
 * JSON body. createRequest joins getFullUrl and getQueryString into one URL. It returns an
 * HBStringRequest whose body is the serialized image when the API declares JSON content.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.DeliveryInformationImage;
import com.dornemex.core.google.guava.compact.base.Preconditions;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CreateDeliveryInformationImageRequest extends HBRequest<DeliveryInformationImage> {

    /**
     * Copied from the image in setDeliveryInformationImage, and null until that setter runs.
     */
    private Long deliveryInformationId;
    private DeliveryInformationImage deliveryInformationImage;

    public CreateDeliveryInformationImageRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.DELIVERY_INFORMATION_IMAGE_CREATE);
    }

    /**
     * Fills the {DeliveryInformationId} placeholder of the API path. String.valueOf turns an unset
     * ID into the text null instead of throwing, so the setter must have run first.
     */
    @Override
    public String getFullUrl() {
        return String.format("%s%s", getEndpoint(), getApiUrl()).replace("{DeliveryInformationId}", String.valueOf(deliveryInformationId));
    }

    /**
     * Only the access token goes into the query string. Params added elsewhere are not part of it.
     */
    @NonNull
    @Override
    public String getQueryString() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(params);
    }

    public DeliveryInformationImage getDeliveryInformationImage() {
        return deliveryInformationImage;
    }

    /**
     * Precondition: the image must be non-null and carry a delivery information ID. The check runs
     * before any field is assigned, so a rejected image leaves the previous state as it was.
     */
    public void setDeliveryInformationImage(DeliveryInformationImage deliveryInformationImage) {
        Preconditions.checkNotNull(deliveryInformationImage.getDeliveryInformationId(),"Delivery information ID must not be null");
        this.deliveryInformationImage = deliveryInformationImage;
        deliveryInformationId = deliveryInformationImage.getDeliveryInformationId();
    }

    @Override
    public void setResponseListener(NetworkResponseListener<DeliveryInformationImage> responseListener) {
        super.setResponseListener(responseListener);
    }

    @Override
    public DeliveryInformationImage parseResponse(String data) {
        return JsonUtils.getInstance().fromJson(data, DeliveryInformationImage.class);
    }

    @Override
    public StringRequest createRequest() {
        // For example, a full URL ending in /images and the query access_token=T give
        // .../images?access_token=T.
        String requestURL = String.format("%s?%s", getFullUrl(), getQueryString());
        // The request object itself is passed as both callback arguments. getBody is overridden so
        // the body can be the JSON image instead of the default one.
        HBStringRequest request = new HBStringRequest(api.getMethod(), requestURL, this, this, getHeaders(), getHbRequestParams(), api, getCustomPolicy()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                if (CreateDeliveryInformationImageRequest.this.api.getContentType() != null) {
                    // Any other content type, or none, falls through to the superclass body.
                    if (CreateDeliveryInformationImageRequest.this.api.getContentType() == ContentType.JSON) {
                        try {
                            return JsonUtils.getInstance().toJson(
                                    CreateDeliveryInformationImageRequest.this.getDeliveryInformationImage()).getBytes(getParamsEncoding());
                        } catch (UnsupportedEncodingException e) {
                            // getBody may only throw AuthFailureError, so the checked encoding
                            // error is wrapped in an unchecked exception.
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
