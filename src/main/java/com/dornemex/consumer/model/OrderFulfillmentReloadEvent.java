/*
 * Event object that carries an order id, that order's consumer detail and its service type. All
 * three values are set in the constructor and then only read through the getters.
 */
package com.dornemex.consumer.model;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.history.OrderDetailConsumer;

public class OrderFulfillmentReloadEvent {
    private String orderId;
    private OrderDetailConsumer orderDetailConsumer;
    private ServiceType serviceType;

    public OrderFulfillmentReloadEvent(String serviceType, @NonNull String orderId, @NonNull OrderDetailConsumer orderDetailConsumer) {
        this.orderId = orderId;
        this.orderDetailConsumer = orderDetailConsumer;
        // The raw service type string is converted once through ServiceType.fromValue, so
        // getServiceType returns the enum instead of the string.
        this.serviceType = ServiceType.fromValue(serviceType);
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderDetailConsumer getOrderDetailConsumer() {
        return orderDetailConsumer;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
