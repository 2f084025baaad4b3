package com.dornemex.core.data.enums;

/**
 * The leg of a laundry order a fulfillment stands for, as in fulfillmentType.
 */
public enum FulfillmentType {
    /**
     * This enum has no lookup from text. Compare incoming text against getTitle.
     */
    PICKUP("pickup"),
    DROPOFF("dropoff");

    private final String title;

    FulfillmentType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
