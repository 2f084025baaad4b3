/*
 * Holds a message tied to an order number. The order number is declared non-null while the message
 * may be null, and both are fixed when the object is built.
 */
package com.dornemex.consumer.model;

import androidx.annotation.NonNull;

public class OrderMessageEvent {

    private String orderNumber, message;

    public OrderMessageEvent(@NonNull String orderNumber, String message) {
        this.orderNumber = orderNumber;
        this.message = message;
    }

    @NonNull
    public String getOrderNumber() {
        return orderNumber;
    }

    public String getMessage() {
        return message;
    }
}
