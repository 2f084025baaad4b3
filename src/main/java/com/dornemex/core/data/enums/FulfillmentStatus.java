package com.dornemex.core.data.enums;

/**
 * Status of a whole fulfillment as the backend sends it in fulfillmentStatus and in the status timeline.
 */
public enum FulfillmentStatus {
    REQUESTED_ASSIGNMENT("requested_assignment"),
    PROCESSING("processing"),
    ASSIGNED("assigned"),
    SHOPPING("shopping"),
    SHOPPING_COMPLETE("shopping_complete"),
    HANDED_OVER("handed_over"),
    DELIVERING("delivering"),
    COMPLETED("completed"),
    CANCELLED("cancelled"),
    /**
     * The British "cancelled" differs from OrderStatus's "canceled". Each title must match its own
     * field exactly.
     */
    ERROR("error");

    private final String title;

    FulfillmentStatus(String title) {
        this.title = title;
    }

    /**
     * Returns the wire title, e.g. "shopping_complete", not display text.
     */
    public String getStatusText() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the lowercase title; an unknown or null title gives null.
     */
    public static FulfillmentStatus fromTitle(String title) {
        for (FulfillmentStatus value : values()) {
            // Unlike OrderStatus.fromTitle, there is no fallback here, so callers must handle
            // null.
            if (value.title.equals(title)) {
                return value;
            }
        }
        return null;
    }
}
