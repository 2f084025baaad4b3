/*
 * Pages through order fulfillments for a role, optionally filtered by status: role, status and
 * page are kept as string parameters, and parseResponse reads the role back to tag every returned
 * fulfillment. The nested listener reverses the same encoding, recovering role and page from the
 * parameter map so a subclass receives them typed with the result or error.
 */
package com.dornemex.core.network.request;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.FulfillmentTypeStatus;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.Status;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OrderFulfillmentsRequest extends HBRequest<ArrayList<OrderFulfillment>> {

    public OrderFulfillmentsRequest(@NonNull Role role,
                                    @Nullable Status status,
                                    int page,
                                    OrderFulfillmentsResponseListener responseListener) {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_FULFILLMENTS);

        setRole(role);
        // Without a status, no status parameter is sent.
        if (status != null) {
            setStatus(status);
        }
        setPage(page);
        setResponseListener(responseListener);
    }

    /**
     * Both setStatus overloads write the same "status" key, so the two enum types are alternatives
     * for one filter.
     */
    public void setStatus(@NonNull FulfillmentTypeStatus status) {
        addParam("status", status.getTitle());
    }

    public void setPage(int page) {
        // Stored as text, e.g. page 3 becomes "3", which the listener parses back into an int.
        addParam("page", String.valueOf(page));
    }

    public void setRole(@NonNull Role role) {
        addParam("role", role.getTitle());
    }

    public void setStatus(@NonNull Status status) {
        addParam("status", status.getTitle());
    }

    public Role getRole() {
        // Relies on the title written by setRole, which the constructor always calls.
        return Role.fromTitle(getParam("role"));
    }

    /**
     * Narrows the accepted listener type so only one that can decode role and page is registered.
     */
    public void setResponseListener(OrderFulfillmentsResponseListener listener) {
        super.setResponseListener(listener);
    }

    @Override
    public void setAccessToken(@NonNull String accessToken) {
        super.setAccessToken(accessToken);
        // The token also goes into the parameters, and so into the query string built from them.
        addParam("access_token", accessToken);
    }

    @Override
    public String getFullUrl(){
        return new StringBuilder(getEndpoint()).append(getApiUrl()).toString();
    }

    @NonNull
    @Override
    public String getQueryString() {
        return new StringBuilder()
                .append(HttpUtils.getParamsAsQueryStr(getParams()))
                .toString();
    }

    @Override
    public ArrayList<OrderFulfillment> parseResponse(String response) {
        // The reply is a JSON array; it is copied into a mutable ArrayList before each element is
        // tagged with the request's role.
        OrderFulfillment[] orderFulfillments = JsonUtils.getInstance().fromJson(response, OrderFulfillment[].class);

        ArrayList<OrderFulfillment> orderFulfillmentList = new ArrayList(Arrays.asList(orderFulfillments));
        for (OrderFulfillment fulfillment : orderFulfillmentList) {
            fulfillment.setFulfillmentRole(getRole());
        }

        return orderFulfillmentList;
    }

    public static abstract class OrderFulfillmentsResponseListener extends NetworkResponseListener<ArrayList<OrderFulfillment>> {
        @Override
        public void handleResponse(HashMap<String, String> params, ArrayList<OrderFulfillment> response, Bundle optional) {
            Role role = Role.fromTitle(params.get("role"));
            // parseInt throws NumberFormatException if page is absent or not numeric, so the map
            // must carry the value written by setPage.
            int page = Integer.parseInt(params.get("page"));
            onResponse(role, page, response);
        }

        @Override
        public void onError(HBError error, HashMap<String, String> params, Bundle optional) {
            Role role = Role.fromTitle(params.get("role"));
            int page = Integer.parseInt(params.get("page"));
            onError(error, role, page);
        }

        public abstract void onResponse(Role role, int page, ArrayList<OrderFulfillment> response);
        public abstract void onError(HBError error, Role role, int page);
    }
}
