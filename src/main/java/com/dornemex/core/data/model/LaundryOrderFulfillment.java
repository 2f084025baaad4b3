package com.dornemex.core.data.model;

/**
 * The two legs of a laundry order: picking the laundry up and dropping it off again.
 */
public class LaundryOrderFulfillment {

    /**
     * Both legs are fixed when the instance is built and there are no setters, so changing a leg
     * means building a new instance.
     */
    private final OrderFulfillment pickupFulfillment;
    private final OrderFulfillment dropoffFulfillment;

    public LaundryOrderFulfillment(OrderFulfillment pickupFulfillment, OrderFulfillment dropoffFulfillment) {
        this.pickupFulfillment = pickupFulfillment;
        this.dropoffFulfillment = dropoffFulfillment;
    }

    public OrderFulfillment getPickupFulfillment() {
        return pickupFulfillment;
    }

    public OrderFulfillment getDropoffFulfillment() {
        return dropoffFulfillment;
    }
}
