package com.dornemex.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hit of the legacy address text search of the address service.
 * JSON: {"id": "...", "name": "...", "country_code": "SG", "lat": 1.30, "long": 103.83}.
 */
public class AddressFromSearch {
    @Expose private String id;
    @Expose private String name;
    /**
     * This JSON uses snake_case "country_code", unlike the camelCase models around it.
     */
    @SerializedName("country_code") @Expose private String countryCode;
    @Expose private double lat;
    /**
     * Kept as lng because "long" is a Java keyword and cannot be a field name.
     */
    @Expose @SerializedName("long") private double lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
