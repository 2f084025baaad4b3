/*
 * Immutable holder bundling a Bee with a delivery timeslot, brand name, fulfillment id and an
 * optional order id; every field is final and set once in the constructor.
 */
package com.dornemex.consumer.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.DeliveryTimeslot;

public class BeeRatingInfo {

    @NonNull
    private final Bee bee;

    @NonNull
    private final DeliveryTimeslot deliveryTimeslot;

    @NonNull
    private final String brandName;

    /**
     * A plain int, so it has no absent value and callers must always supply one.
     */
    private final int fulfillmentId;

    private final String orderId;

    /**
     * Delegates to the five-argument constructor with a null order id, so getOrderId returns null
     * for objects built this way.
     */
    public BeeRatingInfo(@NonNull DeliveryTimeslot deliveryTimeslot, @NonNull String brandName, int fulfillmentId, @NonNull Bee bee) {
        this(deliveryTimeslot,brandName,fulfillmentId,bee,null);
    }

    public BeeRatingInfo(@NonNull DeliveryTimeslot deliveryTimeslot, @NonNull String brandName, int fulfillmentId, @NonNull Bee bee,String orderId) {
        this.deliveryTimeslot = deliveryTimeslot;
        this.brandName = brandName;
        this.fulfillmentId = fulfillmentId;
        this.bee = bee;
        this.orderId = orderId;
    }

    @NonNull
    public DeliveryTimeslot getDeliveryTimeslot() {
        return deliveryTimeslot;
    }

    @NonNull
    public String getBrandName() {
        return brandName;
    }

    public int getFulfillmentId() {
        return fulfillmentId;
    }

    @NonNull
    public Bee getBee() {
        return bee;
    }

    @Nullable
    public String getOrderId() {
        return orderId;
    }
}
