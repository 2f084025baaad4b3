package com.dornemex.core.data.enums;

/**
 * Status of a whole order as the backend sends it in the order's status and takes it in the
 * order status filter.
 */
public enum OrderStatus {
    PROCESSING("processing"),
    GATHERING("gathering"),
    PURCHASED("purchased"),
    DELIVERING("delivering"),
    PARTIAL_DELIVERY("partial_delivery"),
    DELIVERED("delivered"),
    RECEIPT_SENT("receipt_sent"),
    COMPLETED("completed"),
    RECONCILED("reconciled"),
    /**
     * Spelled "canceled", unlike FulfillmentStatus's "cancelled". Titles must match the backend
     * text exactly.
     */
    CANCELED("canceled");

    private final String title;

    OrderStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact, case-sensitive match on the title. A null or unknown title reads as PROCESSING (the
     * order-placed state), so callers can switch on the result.
     */
    public static OrderStatus fromTitle(String title) {
        for (OrderStatus status : values()) {
            if (status.title.equals(title)) {
                return status;
            }
        }
        // This fallback means a status this enum does not know shows as in progress, and
        // isOrderFinished returns false for it.
        return PROCESSING;
    }

    /**
     * True once an order can no longer change: delivered, receipt sent, completed, reconciled or
     * canceled.
     */
    public static boolean isOrderFinished(String title) {
        // fromTitle never returns null, so this switch cannot throw. DELIVERING and
        // PARTIAL_DELIVERY count as not finished.
        switch (fromTitle(title)) {
            case DELIVERED:
            case RECEIPT_SENT:
            case COMPLETED:
            case RECONCILED:
            case CANCELED:
                return true;
            default:
                return false;
        }
    }
}
