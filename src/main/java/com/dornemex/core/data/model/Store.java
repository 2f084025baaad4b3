package com.dornemex.core.data.model;

/**
 * A store (one outlet of a brand) as /api/stores/{id} and the catalogue cache return it.
 * JSON: {"id": "42", "name": "...", "address": {...}, "brand": {...},
 *        "minimumOrderFreeDelivery": "50.0", "defaultDeliveryFee": "5.0", "freeDeliveryEligible": true,
 *        "minimumSpend": "20.0", "minimumSpendExtraFee": "3.0", "opensAt": "...", "closed": false}.
 */
public class Store {

    private String id;
    private String name;
    private Address address;
    private Brand brand;
    /**
     * Amounts arrive as decimal strings, e.g. "50.0", and must be parsed before any comparison or
     * sum.
     */
    private String minimumOrderFreeDelivery;
    private String defaultDeliveryFee;
    private boolean freeDeliveryEligible;
    private String minimumSpend;
    private String minimumSpendExtraFee;
    /**
     * Kept as the server's text; not parsed here.
     */
    private String opensAt;
    /**
     * Missing from the JSON it stays false, so a store reads as open unless "closed" is true.
     */
    private boolean closed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getMinimumOrderFreeDelivery() {
        return minimumOrderFreeDelivery;
    }

    public String getDefaultDeliveryFee() {
        return defaultDeliveryFee;
    }

    public boolean isFreeDeliveryEligible() {
        return freeDeliveryEligible;
    }

    public String getMinimumSpend() {
        return minimumSpend;
    }

    public String getMinimumSpendExtraFee() {
        return minimumSpendExtraFee;
    }

    public String getOpensAt() {
        return opensAt;
    }

    public boolean isClosed() {
        return closed;
    }
}
