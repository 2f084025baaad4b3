package com.dornemex.core.data.model;

/**
 * Leaf of the coverage area tree. JSON: {"id": 1000, "name": "Orchard Road"}.
 */
public class Street {

    /**
     * A number here, unlike the string ids of the other models.
     */
    private int id;
    private String name;
}
