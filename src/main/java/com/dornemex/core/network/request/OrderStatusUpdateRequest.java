/*
 * Fetches the status timeline of one order. The order id fills the {OrderId} placeholder in the
 * API path, all params go on the query string, and the JSON reply is unwrapped to its list of
 * timeline entries. setOrderId must be called before getFullUrl, because String.replace throws on
 * a null replacement.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.OrderStatusUpdateResponse;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusUpdateRequest extends HBRequest<List<StatusTimeline>> {

    private String orderId;

    public OrderStatusUpdateRequest () {
        super(HBRequestType.HTTP, HBRequestAPI.ORDER_STATUS_UPDATE);
    }

    public void setOrderId(String orderId){
        this.orderId = orderId;
    }


    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl().replace("{OrderId}", this.orderId);
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public List<StatusTimeline> parseResponse(String response) {
        OrderStatusUpdateResponse orderStatusUpdateResponse = JsonUtils.getInstance().fromJson(
                response,
                OrderStatusUpdateResponse.class
        );

        // A reply with no timeline yields an empty list, so callers can iterate without a null
        // check.
        return orderStatusUpdateResponse.getStatusTimeline() == null ?
                new ArrayList<>() :
                orderStatusUpdateResponse.getStatusTimeline();
    }
}
