/*
 * Lists the stages a shopper moves through, each paired with a lowercase title string, and
 * converts a title back to its constant.
 */
package com.dornemex.core.data.enums;

public enum ShopperDetailedStatus {
    SHOPPING("shopping"),
    GATHER_END("gather_end"),
    REVIEWING("reviewing"),
    PAYING("paying"),
    PACKING_BAGS("packing_bags"),
    GOING_TO_PICKUP_POINT("going_to_pickup_point"),
    TURNING_OVER_BAGS_TO_DELIVERER("turning_over_bags_to_deliverer");
    private String title;

    ShopperDetailedStatus(String title) {
        this.title = title;
    }

    /**
     * Scans the constants in declaration order; a title matching none, including null, returns
     * null.
     */
    public static ShopperDetailedStatus fromTitle(String title) {
        for (ShopperDetailedStatus status : ShopperDetailedStatus.values()) {
            if (status.title.equals(title)) {
                return status;
            }
        }
        return null;
    }

    public String getTitle(){
        return this.title;
    }

}
