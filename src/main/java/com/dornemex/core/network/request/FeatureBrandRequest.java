/*
 * Builds the FEATURE_STORE request, whose JSON array reply is parsed into a list of Brand. The
 * constructor stores the service type, country code and address in fields and also registers each
 * as a request parameter through the setters. Latitude and longitude are added only when the
 * address carries both. The same five fields drive equals, hashCode and toString, so two requests
 * built from equal inputs compare and hash alike, and the class is marked Cacheable.
 */
package com.dornemex.core.network.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class FeatureBrandRequest extends HBRequest<List<Brand>> implements Cacheable{

    private ServiceType serviceType;
    private String countryCode;
    private Address address;
    private String latitude;
    private String longitude;

    public FeatureBrandRequest(ServiceType serviceType, String countryCode, Address address) {
        super(HBRequestType.HTTP, HBRequestAPI.FEATURE_STORE);
        setServiceType(serviceType);
        setCountryCode(countryCode);
        setAddress(address);
    }

    @Override
    public List<Brand> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the generic List<Brand> type at runtime, so Gson
        // reads each array element as a Brand rather than as an untyped map.
        Type listType = new TypeToken<List<Brand>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(response, listType);
    }

    private void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
        // The enum object itself is passed, not a derived string value as other requests send with
        // getValue().
        addParam("serviceType", serviceType);
    }

    private void setAddress(Address address) {
        this.address = address;
        // A null address leaves the address-derived fields null and adds no coordinate parameters.
        if(address != null){
            this.longitude = address.getLongitude();
            this.latitude = address.getLatitude();
            // Coordinates are sent only as a pair. If either is null or empty, neither parameter
            // is added, though the fields still keep whatever values the address held.
            if(!TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude())){
                addParam("latitude", address.getLatitude());
                addParam("longitude", address.getLongitude());
            }
        }
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        addParam("country_code", countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeatureBrandRequest that = (FeatureBrandRequest) o;

        // Enum constants are compared by identity. The other fields use null-safe equals.
        if (serviceType != that.serviceType) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        return longitude != null ? longitude.equals(that.longitude) : that.longitude == null;

    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier combination over the same fields that equals compares, with null
        // counting as 0. With only serviceType set, the result is serviceType.hashCode()
        // multiplied by 31 four times.
        int result = serviceType != null ? serviceType.hashCode() : 0;
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FeatureBrandRequest{" +
                "serviceType=" + serviceType +
                ", countryCode='" + countryCode + '\'' +
                ", address=" + address +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
