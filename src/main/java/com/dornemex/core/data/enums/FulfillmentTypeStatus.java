package com.dornemex.core.data.enums;

/**
 * Status of one side (shopper or deliverer) of a fulfillment, as in shopperStatus and delivererStatus.
 */
public enum FulfillmentTypeStatus {
    UNASSIGNED("unassigned"),
    PENDING_ACCEPTANCE("pending_acceptance"),
    PENDING_START("pending_start"),
    UNCOLLECTED("uncollected"),
    /**
     * HANDED_OVER and COMPLETED share titles with FulfillmentStatus. Parse a side status only with
     * this class.
     */
    HANDED_OVER("handed_over"),
    COMPLETED("completed");

    private final String title;

    FulfillmentTypeStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the lowercase title; an unknown or null title gives null.
     */
    public static FulfillmentTypeStatus fromTitle(String title) {
        for (FulfillmentTypeStatus value : values()) {
            // equals returns false for null, so null falls through to the null result.
            if (value.title.equals(title)) {
                return value;
            }
        }
        return null;
    }
}
