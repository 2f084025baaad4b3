package com.dornemex.consumer.ui.loyalty;

/**
 * State of a coupon in the user's rewards as the detail screen shows it. The detail intent carries
 * the ordinal, so the order of the constants is part of that intent.
 */
public enum CouponStatus {
    /**
     * Add new states after REDEEMED; reordering would change what an ordinal already in an intent
     * means.
     */
    AVAILABLE,
    CAN_NOT_APPLY,
    APPLIED,
    EXPIRED,
    REDEEMED
}
