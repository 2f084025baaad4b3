package com.dornemex.core.data.model;

import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

/**
 * The two legs of a laundry order as the order history shows them: picking the laundry up and
 * dropping it off again.
 */
public class LaundryOrderFulfillmentConsumer {

    /**
     * Same shape as LaundryOrderFulfillment, but each leg is the order-history model. Both legs
     * are fixed once constructed.
     */
    private final OrderFulfillmentConsumer pickupFulfillment;
    private final OrderFulfillmentConsumer dropoffFulfillment;

    public LaundryOrderFulfillmentConsumer(OrderFulfillmentConsumer pickupFulfillment, OrderFulfillmentConsumer dropoffFulfillment) {
        this.pickupFulfillment = pickupFulfillment;
        this.dropoffFulfillment = dropoffFulfillment;
    }

    public OrderFulfillmentConsumer getPickupFulfillment() {
        return pickupFulfillment;
    }

    public OrderFulfillmentConsumer getDropoffFulfillment() {
        return dropoffFulfillment;
    }
}
