/*
 * Submits receipt details for an order fulfilment. Amount, discount, items purchased and
 * fulfilment id are stored as params under the key constants below, and each getter reads its
 * value back by the same key. Only the access token goes on the query string, the URL fills no
 * placeholders, and the reply is parsed into a generic Response.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class ReceiptInformationRequest extends HBRequest<Response>{

    /**
     * These key names are shared by the setter and getter pairs, so a value set under one is read
     * back under the same key.
     */
    public static final String PARAM_FULFULLMENT_ID = "order_fulfillment_id";
    public static final String PARAM_AMOUNT = "receipt_amount";
    public static final String PARAM_DISCOUNT = "receipt_discount";

    public static final String PARAM_ITEMS_PURCHASED  = "items_purchased";

    public ReceiptInformationRequest(){
        super(HBRequestType.HTTP, HBRequestAPI.RECEIPT_INFORMATION);
    }

    @Override
    public String getFullUrl() {
        return String.format("%s%s", getEndpoint(), getApiUrl());
    }

    @NonNull
    @Override
    public String getQueryString() {
        // The receipt fields are not added here; the query carries the access token alone.
        HashMap<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("access_token", getAccessToken());
        return HttpUtils.getParamsAsQueryStr(queryMap);
    }

    @Override
    public Response parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, Response.class);
    }


    public void setAmount(String amount){
        addParam(PARAM_AMOUNT, amount);
    }

    public String getAmount(){
        return getParam(PARAM_AMOUNT);
    }

    public void setDiscount(String discount){
        addParam(PARAM_DISCOUNT, discount);
    }

    public String getDiscount(){
        return getParam(PARAM_DISCOUNT);
    }

    public void setItemsPurchased(String itemsPurchased){
        addParam(PARAM_ITEMS_PURCHASED, itemsPurchased);
    }

    public String getItemsPurchased(){
        return getParam(PARAM_ITEMS_PURCHASED);
    }

    public void setFulfilmentId(String fulfilmentId){
        addParam(PARAM_FULFULLMENT_ID, fulfilmentId);
    }

    public String getFulfilmentId(){
        return getParam(PARAM_FULFULLMENT_ID);
    }
}
