/*
 * Timeslot list request for the checkout dropoff timing API, which can be narrowed by the chosen
 * pickup timeslot ID sent as pickupTimeslotId.
 */
package com.dornemex.core.network.request;

import com.dornemex.core.data.enums.HBRequestType;

public class DropoffTimeslotRequest extends TimeslotListRequest {

    public DropoffTimeslotRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.CHECKOUT_DROPOFF_TIMING);
    }

    public void setPickupTimeslotId(String pickupTimeslotId) {
        addParam("pickupTimeslotId", pickupTimeslotId);
    }
}
