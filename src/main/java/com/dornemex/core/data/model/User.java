package com.dornemex.core.data.model;

/**
 * A person on an order (customer, coordinator, shopper or deliverer).
 * JSON: {"id": "12", "name": "...", "email": "..."}.
 */
public class User {

    /**
     * Ids are strings even when numeric, e.g. "12"; only name can be read back.
     */
    private String id;
    private String name;
    private String email;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
