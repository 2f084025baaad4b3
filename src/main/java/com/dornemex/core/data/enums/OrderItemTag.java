package com.dornemex.core.data.enums;

/**
 * Tag a shopper puts on an ordered item, as in the item's tag.
 */
public enum OrderItemTag {
    /**
     * NONE is a real tag read from "none". It is not the null that fromTitle gives for unknown
     * text.
     */
    NONE("none"),
    FOUND("found"),
    LOW_STOCK("low_stock"),
    OUT_OF_STOCK("out_of_stock"),
    NEEDS_REPLACEMENT("needs_replacement"),
    PRODUCT_NOT_AVAILABLE_IN_STORE("product_not_available_in_store"),
    PROMOTIONAL_ITEM("promotional_item"),
    ENTER_WEIGHT_LATER("enter_weight_later");

    private final String title;

    OrderItemTag(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the lowercase title; an unknown or null title gives null.
     */
    public static OrderItemTag fromTitle(String title) {
        for (OrderItemTag value : values()) {
            // "Low_Stock" gives null. Only the exact lowercase title matches.
            if (value.title.equals(title)) {
                return value;
            }
        }
        return null;
    }
}
