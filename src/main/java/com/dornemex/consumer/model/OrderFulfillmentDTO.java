/*
 * Pairs an order with its fulfillment in one holder. The constructor sets both final references
 * once, and afterwards they are only read back through the getters.
 */
package com.dornemex.consumer.model;

import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;

public class OrderFulfillmentDTO {

    private final Order order;
    private final OrderFulfillment fulfillment;

    public OrderFulfillmentDTO(Order order, OrderFulfillment fulfillment) {
        this.order = order;
        this.fulfillment = fulfillment;
    }

    public Order getOrder() {
        return order;
    }

    public OrderFulfillment getFulfillment() {
        return fulfillment;
    }
}
