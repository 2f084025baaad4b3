/*
 * Carries the delivery or pickup schedule of one store for an address as a list of days, each
 * holding its own time slots. Most fields can only be written here; the store id and the day list
 * can be read back, so readers reach the slots through getDays() and then each Day's
 * getArrTimes().
 */
package com.dornemex.core.data.model;

import java.util.ArrayList;

/**
 * Delivery (or pickup) days and slots a store offers for an address.
 * JSON: {"id": "3", "name": "...", "slug": "...", "storeId": 42, "currency": "SGD",
 *        "minimumOrderFreeDelivery": 50.0, "freeDeliveryLeftAmount": 12.5, "days": [day...]}.
 */
public class DeliveryTiming {

    private String id;
    private String name;
    private String slug;
    /**
     * Boxed Integer, so a missing store id reads as null, not 0.
     */
    private Integer storeId;
    private String currency;
    /**
     * Primitive floats default to 0 when unset, so a zero here cannot be told apart from an absent
     * amount.
     */
    private float minimumOrderFreeDelivery;
    private float freeDeliveryLeftAmount;
    private ArrayList<Day> days;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMinimumOrderFreeDelivery(float minimumOrderFreeDelivery) {
        this.minimumOrderFreeDelivery = minimumOrderFreeDelivery;
    }

    public void setFreeDeliveryLeftAmount(float freeDeliveryLeftAmount) {
        this.freeDeliveryLeftAmount = freeDeliveryLeftAmount;
    }

    /**
     * Returns this object's own list, so changes a caller makes to it show up here as well.
     */
    public ArrayList<Day> getDays() {
        return days;
    }

    public void setDays(ArrayList<Day> days) {
        this.days = days;
    }
}
