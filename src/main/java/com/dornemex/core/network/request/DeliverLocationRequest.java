/*
 * Polls the current location of a delivery, whose ID is formatted into the API path. The reply
 * becomes a Deliverer.Location with its timestamp converted to epoch milliseconds.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.Date;
import java.util.Map;

public class DeliverLocationRequest extends HBRequest<Deliverer.Location> {

    private String deliveryId;

    public DeliverLocationRequest(String deliveryId) {
        super(HBRequestType.HTTP, HBRequestAPI.DELIVERY_LOCATION);
        this.deliveryId = deliveryId;
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + String.format(getApiUrl(), deliveryId);
    }

    @Override
    public Deliverer.Location parseResponse(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The reply is read as a loose key-value map first, so the timestamp can be rewritten
            // before binding to the model. A missing timestamp or an empty body yields null.
            Map<String, Object> map = JsonUtils.getInstance().toKeyValueMap(data);
            if (map != null && map.get("timestamp") != null) {
                // The cast requires the timestamp to arrive as a JSON string.
                String timestamp = (String) map.get("timestamp");
                Date date = DateUtils.parseDate(timestamp);
                // If DateUtils returns null, the text must be a plain number. For example, "1500"
                // becomes 1500L, and anything else throws NumberFormatException.
                long t = date == null ? Long.parseLong(timestamp) : date.getTime();
                map.put("timestamp", t);

                // The map is re-serialized as JSON, so string values keep their quotes.
                return JsonUtils.getInstance().fromJson(JsonUtils.getInstance().toJson(map), Deliverer.Location.class);
            }
        }

        return null;
    }
}
