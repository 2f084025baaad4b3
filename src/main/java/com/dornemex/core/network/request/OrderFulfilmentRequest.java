/*
 * Builds the HTTP request that fetches one order fulfilment, or its status when the four-argument
 * constructor gets true, and turns the JSON reply into an OrderFulfillment. The fulfilment id
 * travels in the args Bundle and is substituted into the URL path, while role and status travel as
 * request params. FulfilmentResponseListener reads the id back from the Bundle and the role from
 * the params, so the caller receives both alongside the parsed object.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.Status;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class OrderFulfilmentRequest extends HBRequest<OrderFulfillment> {

    /**
     * Defaults to the plain fulfilment API rather than the status one.
     */
    public OrderFulfilmentRequest(@NonNull String fulfilmentId,
                                  @NonNull Role role,
                                  FulfilmentResponseListener responseListener){
        this(fulfilmentId, role, responseListener, false);
    }

    public OrderFulfilmentRequest(@NonNull String fulfilmentId,
                                  @NonNull Role role,
                                  FulfilmentResponseListener responseListener,
                                  boolean statusRequest){
        // statusRequest picks the API, and with it the URL template that getFullUrl fills.
        super(HBRequestType.HTTP, statusRequest ? HBRequestAPI.ORDER_FULFILLMENT_STATUS : HBRequestAPI.ORDER_FULFILLMENT);
        setFulfilmentId(fulfilmentId);
        setRole(role);
        setResponseListener(responseListener);
    }

    /**
     * Narrows the listener type so that the response handler can rebuild the id and role from this
     * request.
     */
    public void setResponseListener(FulfilmentResponseListener responseListener) {
        super.setResponseListener(responseListener);
    }

    public void setFulfilmentId(String id){
        // The id is kept in args rather than params, so it goes into the path and not the query
        // string; the listener reads it back under the same key.
        args.putString("FULFILMENT_ID_ARG", id);
    }

    public String getFulfilmentId(){
        return args.getString("FULFILMENT_ID_ARG");
    }

    public void setStatus(@NonNull Status status){
        addParam("statusAction", status.getTitle());
    }

    public Status getStatus(){
        // Rebuilds the enum from the title stored by setStatus.
        return Status.fromTitle(getParam("statusAction"));
    }

    public void setRole(@NonNull Role role){
        addParam("role", role.getTitle());
    }

    public Role getRole(){
        return Role.fromTitle(getParam("role"));
    }

    @Override
    public String getFullUrl() {
        // For example, with id "F1" a template containing "{fulfilmentId}" gets "F1" in that spot,
        // and the endpoint is prefixed.
        return new StringBuilder(getEndpoint()).append(
                getApiUrl().replace("{fulfilmentId}", getFulfilmentId()))
                .toString();
    }

    @NonNull
    @Override
    public String getQueryString() {

        StringBuilder sb = new StringBuilder();

        // The access token is always the first pair, so any later pairs are joined with a leading
        // ampersand.
        sb.append(String.format("%s=%s", "access_token", getAccessToken()));

        // Params are added to the query string only for GET; for other methods they are left out
        // here.
        if(isGetMethod()){
            String queryString = HttpUtils.getParamsAsQueryStr(getParams());
            // Skipping empty output avoids a dangling ampersand when there are no params.
            if(!TextUtils.isEmpty(queryString)){
                sb.append("&");
                sb.append(queryString);
            }
        }

        return sb.toString();
    }

    @Override
    public OrderFulfillment parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, OrderFulfillment.class );
    }

    public abstract static class FulfilmentResponseListener extends NetworkResponseListener<OrderFulfillment>{

        public abstract void onResponse(String fulfillmentId, Role role, OrderFulfillment fulfilment);

        @Override
        public void handleResponse(HashMap<String, String> params, OrderFulfillment obj, Bundle args) {
            // The id comes from the args Bundle and the role from the params map, matching where
            // setFulfilmentId and setRole stored them.
            onResponse(
                    args.getString("FULFILMENT_ID_ARG"),
                    Role.fromTitle(params.get("role")),
                    obj
            );
        }

    }
}
