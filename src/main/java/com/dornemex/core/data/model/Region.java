package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Second level of the coverage area tree: a region of a country and, when asked for by id, its
 * districts. JSON: {"id": 10, "name": "Central", "children": [district...]}. The parent country is
 * linked on the device.
 */
public class Region {

    private int id;
    private String name;
    /**
     * Gson leaves this null when the answer carries no children, as when the region was not
     * fetched by id.
     */
    @SerializedName("children")
    private List<District> districtList;

    /**
     * Transient, so Gson neither reads nor writes it. It stays null until setCountry links the
     * parent country after parsing.
     */
    private transient Country country;

    public int getId() {
        return id;
    }

    public List<District> getDistrictList() {
        return districtList;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
