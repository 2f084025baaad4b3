/*
 * Timeslot list request bound to the checkout delivery timing API; everything else comes from
 * TimeslotListRequest.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;

public class DeliveryTimeslotRequest extends TimeslotListRequest {

    public DeliveryTimeslotRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CHECKOUT_DELIVERY_TIMING);
    }
}
