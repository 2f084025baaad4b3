package com.dornemex.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Third level of the coverage area tree: a district and, when asked for by id, its streets.
 * JSON: {"id": 100, "name": "Orchard", "children": [street...]}.
 */
public class District {

    private int id;
    private String name;
    @SerializedName("children")
    private List<Street> streets;

    public int getId() {
        return id;
    }

    /**
     * Null unless the district was fetched by id with its children.
     */
    public List<Street> getStreets() {
        return streets;
    }
}
