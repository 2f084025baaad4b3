/*
 * Points TimeslotListRequest's request building and parsing at the checkout pickup timing API.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;

/**
 * Pickup timeslot request, implemented in TimeslotListRequest
 */
public class PickupTimeslotRequest extends TimeslotListRequest {

    public PickupTimeslotRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CHECKOUT_PICKUP_TIMING);
    }
}
