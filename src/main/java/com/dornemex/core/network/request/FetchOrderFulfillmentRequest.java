/*
 * Fetches one OrderFulfillment by id for a given Role. The fulfilment id is kept in the request's
 * args bundle under FULFILMENT_ID_ARG and substituted into the path. The role is sent as a
 * parameter and read back through getRole. The nested FulfilmentResponseListener reads the same
 * bundle key from the arguments passed to handleResponse, so onResponse gets the id alongside the
 * parsed fulfilment. getQueryString always starts with the access token and appends the other
 * parameters only for GET requests.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.HashMap;

public class FetchOrderFulfillmentRequest extends HBRequest<OrderFulfillment> {

    public FetchOrderFulfillmentRequest(@NonNull String fulfilmentId, @NonNull Role role, FulfilmentResponseListener listener) {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_FULFILLMENT);

        setFulfilmentId(fulfilmentId);
        setRole(role);
        setResponseListener(listener);
    }

    /**
     * Narrows the inherited setter so only a FulfilmentResponseListener, which reads
     * FULFILMENT_ID_ARG from its arguments, can be attached.
     */
    public void setResponseListener(FulfilmentResponseListener responseListener) {super.setResponseListener(responseListener);}

    public void setFulfilmentId(String fulfilmentId) {
        // The id is kept out of the parameters, so it reaches the server only through the path.
        args.putString("FULFILMENT_ID_ARG", fulfilmentId);
    }

    public String getFulfilmentId() {
        return args.getString("FULFILMENT_ID_ARG");
    }

    public void setRole(@NonNull Role role) {
        addParam("role", role.getTitle());
    }

    public Role getRole() {
        // Converts the stored title back with Role.fromTitle, the reverse of setRole.
        return Role.fromTitle(getParam("role"));
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{fulfilmentId}", getFulfilmentId()))
                .toString();
    }

    @Override
    public @NonNull String getQueryString() {
        StringBuilder queryStringBuilder = new StringBuilder();
        // The token always comes first. An '&' is added only when the GET parameters produce a
        // non-empty string, so no trailing separator appears.
        queryStringBuilder.append(String.format("%s=%s", "access_token", getAccessToken()));
        if (isGetMethod()) {
            String queryStr = HttpUtils.getParamsAsQueryStr(getParams());
            if (!TextUtils.isEmpty(queryStr)) {
                queryStringBuilder.append("&");
                queryStringBuilder.append(queryStr);
            }
        }
        return queryStringBuilder.toString();
    }

    @Override
    public OrderFulfillment parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, OrderFulfillment.class);
    }

    public static abstract class FulfilmentResponseListener extends NetworkResponseListener<OrderFulfillment> {

        @Override
        @SuppressWarnings("unchecked")
        public void handleResponse(HashMap requestMap, OrderFulfillment responseObj, Bundle arguments) {
            // This key must match the one setFulfilmentId writes.
            String fulfilmentId = arguments.getString("FULFILMENT_ID_ARG");
            onResponse(fulfilmentId, responseObj);
        }

        public abstract void onResponse(String fulfilmentId, OrderFulfillment fulfilment);
    }
}
