package com.dornemex.core.data.model;

/**
 * When a fulfillment reached a status (a FulfillmentStatus title).
 * JSON: {"status": "shopping", "timestamp": "2024-05-01T10:12:00+08:00"}.
 */
public class StatusTimeline {

    private String status;
    /**
     * Kept as the ISO 8601 text with offset; callers parse it.
     */
    private String timestamp;

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
