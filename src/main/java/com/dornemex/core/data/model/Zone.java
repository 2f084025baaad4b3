package com.dornemex.core.data.model;

/**
 * Delivery zone an address or postal code falls in. JSON: {"id": "...", "name": "..."}.
 */
public class Zone {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints both fields, e.g. Zone{id='5', name='Central'}; a null field prints as null.
        return "Zone{id='" + id + "', name='" + name + "'}";
    }
}
