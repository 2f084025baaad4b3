/*
 * Asks for the next available timeslot, identified by store and pickup timeslot ids and a location
 * given directly or taken from an Address. All parameters become the query string on the bare
 * endpoint URL, and the reply is parsed into NextAvailableTimeslot.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.NextAvailableTimeslot;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

public class NextAvailableTimeslotRequest extends HBRequest<NextAvailableTimeslot> {
    public NextAvailableTimeslotRequest() {
        super(HBRequestType.HTTP, HBRequestAPI.NEXT_AVAILABLE_TIMESLOT);
    }

    public void setStoreId(String storeId) {
        addParam("storeId", storeId);
    }

    public void setPickupTimeslotId(String pickupTimeslotId) {
        addParam("pickupTimeslotId", pickupTimeslotId);
    }

    public void setLatitude(String latitude) {
        addParam("latitude", latitude);
    }

    public void setLongitude(String longitude) {
        addParam("longitude", longitude);
    }

    public void setAddress(Address address) {
        // A null address leaves any latitude and longitude already set untouched.
        if(address == null) {
            return;
        }
        // Coordinates are passed on as the Address's strings, with no numeric conversion.
        setLatitude(address.getLatitude());
        setLongitude(address.getLongitude());
    }

    @NonNull
    @Override
    public String getQueryString() {
        // Every parameter added so far goes into the query, so the setters must run before the
        // query string is read.
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    @Override
    public String getFullUrl(){
        return this.getEndpoint()+getApiUrl();
    }

    @Override
    public NextAvailableTimeslot parseResponse(String response) {
        return JsonUtils.getInstance().fromJson(response, NextAvailableTimeslot.class);
    }
}
