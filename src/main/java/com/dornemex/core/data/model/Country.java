package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top level of the coverage area tree from /api/coverage_areas: a country and, when asked for by
 * id, its regions. JSON: {"id": 1, "name": "Singapore", "countryCode": "SG", "children": [region...]}.
 * The flag resource is set on the device, never parsed.
 */
public class Country {

    /**
     * id is a primitive, so a missing id reads as 0.
     */
    private int id;
    private String name;
    private String countryCode;
    @SerializedName("children")
    private List<Region> regions;

    /**
     * Gson skips transient fields, so resource is 0 until setResource is called.
     */
    private transient int resource;

    public int getId() {
        return id;
    }

    public String getCountryName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Null when the country was fetched without its children.
     */
    public List<Region> getRegions() {
        return regions;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
