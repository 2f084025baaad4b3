package com.dornemex.core.data.model;

/**
 * Proof-of-delivery record of a fulfillment, to which delivery photos are attached.
 * JSON: {"id": 31, "notes": "..."}.
 */
public class DeliveryInformation {

    /**
     * id is a Long, so a record without one gives null from getId.
     */
    private Long id;
    private String notes;

    public Long getId() {
        return id;
    }
}
