/*
 * Event object holding a collection status and an order number string, both fixed at construction;
 * the orderNumber argument is stored and returned as orderNumbers.
 */
package com.dornemex.consumer.model;

import androidx.annotation.NonNull;

public class CollectionPointEvent {

    private String collectionStatus;
    private String orderNumbers;

    public CollectionPointEvent(@NonNull String collectionStatus, String orderNumber) {
        this.collectionStatus = collectionStatus;
        this.orderNumbers = orderNumber;
    }

    public String getOrderNumbers() {
        return orderNumbers;
    }

    public String getCollectionStatus() {
        return collectionStatus;
    }

}
