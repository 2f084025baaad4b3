/*
 * Fetches the services available in a country. The country code, fixed at construction, fills the
 * "{CountryCode}" path placeholder. An optional address adds coordinates as parameters. The JSON
 * array of Service is wrapped in AvailableServices and filtered before it is returned. As a
 * Cacheable, equality and hash code rest on the country code and the string form of the
 * parameters.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.network.response.Service;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AvailableServiceRequest extends HBRequest<AvailableServices> implements Cacheable {

    /**
     * The country code is final because it feeds the URL, equals and hashCode.
     */
    private final String countryCode;
    private Address address;

    public AvailableServiceRequest(String countryCode) {
        super(HBRequestType.HTTP, HBRequestAPI.AVAILABLE_SERVICES);
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getFullUrl() {
        // A null country code would make replace throw, since it is the replacement value.
        return getEndpoint() + getApiUrl().replace("{CountryCode}", getCountryCode());
    }

    @Override
    public AvailableServices parseResponse(String response) {
        Type t = new TypeToken<ArrayList<Service>>() {
        }.getType();
        ArrayList<Service> list = JsonUtils.getInstance().fromJson(response, t);
        AvailableServices availableServices = new AvailableServices(list);
        // The filtered result is returned, not the full wrapped list.
        return availableServices.filterAvailableServices();
    }

    public void setAddress(Address address) {
        this.address = address;

        // Coordinates are added only when both are non-empty. Otherwise the address is stored but
        // changes neither the parameters nor equality.
        if(this.address != null
                && !TextUtils.isEmpty(this.address.getLatitude())
                && !TextUtils.isEmpty(this.address.getLongitude())) {
            addParam("latitude", this.address.getLatitude());
            addParam("longitude", this.address.getLongitude());
        }

    }

    public Address getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AvailableServiceRequest request = (AvailableServiceRequest) o;

        // Compares country codes null-safely, so two null codes count as equal.
        if (countryCode != null ? !countryCode.equals(request.countryCode) : request.countryCode != null)
            return false;
        // Parameters are compared by their toString text, so equality depends on that text being
        // identical for the same entries.
        return getParams() != null ? getParams().toString().equals(request.getParams().toString()) : request.getParams().toString() == null;
    }

    @Override
    public int hashCode() {
        int result = countryCode != null ? countryCode.hashCode() : 0;
        // Combines the two parts as 31 × the country hash plus the parameter-text hash, matching
        // the fields equals uses. For example, hashes 7 and 3 give 220.
        result = 31 * result + (getParams() != null ? getParams().toString().hashCode() : 0);
        return result;
    }
}
