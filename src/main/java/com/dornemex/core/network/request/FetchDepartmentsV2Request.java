/*
 * Fetches the departments of one store. The store id is substituted into the DEPARTMENT_V2 path,
 * and optional coordinates from an address are sent as parameters. parseResponse reads the reply
 * as a DepartmentListResponse and unwraps its department list, falling back to an empty list when
 * parsing yields null. Identity for equals, hashCode and toString rests only on the store id and
 * coordinates. Requests that differ only in service type or in other address fields therefore
 * count as equal, and the class is marked Cacheable.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.network.response.DepartmentListResponse;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;

public class FetchDepartmentsV2Request extends HBRequest<ArrayList<Department>> implements Cacheable {

    /**
     * Final and set only by the constructor. A null value makes getFullUrl, equals and hashCode
     * throw NullPointerException.
     */
    private final String storeId;
    private String latitude;
    private String longitude;
    private ServiceType serviceType;
    private Address address;

    public FetchDepartmentsV2Request(String storeId) {
        super(HBRequestType.HTTP, HBRequestAPI.DEPARTMENT_V2);
        this.storeId = storeId;
    }

    @Override
    public String getFullUrl() {
        return new StringBuilder(getEndpoint())
                .append(getApiUrl().replace("{StoreID}", storeId))
                .toString();
    }

    @Override
    public ArrayList<Department> parseResponse(String response) {
        DepartmentListResponse departmentListResponse = JsonUtils.getInstance().fromJson(response, DepartmentListResponse.class);
        // A null parse result becomes a new empty list instead of being returned as null.
        return departmentListResponse == null ? new ArrayList<Department>() : departmentListResponse.getDepartments();
    }

    public void setServiceType(ServiceType serviceType) {
        // Only stored for getServiceType; no request parameter is added for it.
        this.serviceType = serviceType;
    }

    public void setAddress(Address address) {
        this.address = address;
        if (address != null) {
            this.longitude = address.getLongitude();
            this.latitude = address.getLatitude();
            // Coordinates are added only when both are non-empty. The fields keep the raw values
            // either way, so equals still tells apart addresses where only one coordinate is set.
            if (!TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude())) {
                addParam("latitude", address.getLatitude());
                addParam("longitude", address.getLongitude());
            }
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getStoreId() {
        return storeId;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FetchDepartmentsV2Request that = (FetchDepartmentsV2Request) o;

        // storeId is dereferenced without a null check, so it must be non-null.
        if (!storeId.equals(that.storeId)) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        return longitude != null ? longitude.equals(that.longitude) : that.longitude == null;

    }

    @Override
    public int hashCode() {
        int result = storeId.hashCode();
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FetchDepartmentsV2Request{" +
                "storeId='" + storeId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
