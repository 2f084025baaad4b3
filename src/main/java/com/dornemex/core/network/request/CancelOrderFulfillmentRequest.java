/*
 * Cancels an order fulfilment. The id is stored in the args bundle under the same text as the URL
 * placeholder, and getFullUrl later swaps that stored value into the API path. An optional reason
 * is sent as a parameter.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;

public class CancelOrderFulfillmentRequest extends HBRequest<String> {

    public CancelOrderFulfillmentRequest(@NonNull String fulfillmentId,
                                         String reason) {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_FULFILLMENT_CANCELLATION);

        setFulfilmentId(fulfillmentId);
        addReason(reason);
    }

    /**
     * The bundle key is the placeholder literal itself, which lets getFullUrl look the id up and
     * replace it with the same string.
     */
    private void setFulfilmentId(String fulfilmentId) {
        args.putString("{fulfilmentId}", fulfilmentId);
    }

    public String getFulfilmentId() {
        return args.getString("{fulfilmentId}");
    }

    /**
     * A null or empty reason adds no parameter.
     */
    private void addReason(String reason){
        if (!TextUtils.isEmpty(reason)){
            addParam("reason", reason);
        }
    }

    @Override
    public String getFullUrl() {
        return this.getEndpoint() +
                this.getApiUrl().replace("{fulfilmentId}", getFulfilmentId());
    }

    @Override
    public String parseResponse(String response) {
        //Not applicable
        return null;
    }
}
