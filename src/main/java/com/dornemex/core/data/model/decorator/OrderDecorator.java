/*
 * Wraps an Order and turns its raw status into an OrderStatus, treating a missing order as still
 * processing; isCompleted counts both completed and canceled orders as finished.
 */
package com.dornemex.core.data.model.decorator;

import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.model.Order;

public class OrderDecorator {

    private Order order;

    public OrderDecorator(Order order) {
        this.order = order;
    }

    public OrderStatus getStatus() {
        if (order == null) {
            return OrderStatus.PROCESSING;
        }
        return OrderStatus.fromTitle(order.getStatus());
    }

    public boolean isCompleted() {
        return getStatus() == OrderStatus.COMPLETED || getStatus() == OrderStatus.CANCELED;
    }
}
