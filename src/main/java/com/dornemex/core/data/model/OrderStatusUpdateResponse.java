/*
 * Wraps the status timeline list returned by an order status update.
 */
package com.dornemex.core.data.model;

import java.util.List;

public class OrderStatusUpdateResponse {

    List<StatusTimeline> statusTimeline;

    public List<StatusTimeline> getStatusTimeline() {
        return statusTimeline;
    }
}
