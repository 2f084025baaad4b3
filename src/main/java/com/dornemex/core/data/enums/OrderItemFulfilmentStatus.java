package com.dornemex.core.data.enums;

/**
 * What became of one ordered item, as in the item's fulfillmentStatus.
 */
public enum OrderItemFulfilmentStatus {
    PENDING("pending"),
    FULFILLED("fulfilled"),
    REPLACED("replaced"),
    /**
     * "out_of_stock" is also an OrderItemTag title. The same text comes in a different field.
     */
    OUT_OF_STOCK("out_of_stock");

    private final String title;

    OrderItemFulfilmentStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the lowercase title; an unknown or null title gives null.
     */
    public static OrderItemFulfilmentStatus fromTitle(String title) {
        for (OrderItemFulfilmentStatus value : values()) {
            // "Pending" with a capital letter gives null, not PENDING.
            if (value.title.equals(title)) {
                return value;
            }
        }
        return null;
    }
}
