package com.dornemex.consumer.util;

import android.text.TextUtils;

import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.PaymentDevice;

public class CouponChecker {

    /**
     * Coupons without card restrictions are always valid.
     * Card-restricted coupons require a credit card payment method; when the card's
     * issuer identification number is known it must match the coupon's card prefixes.
     */
    public static boolean isPaymentMethodForCreditCouponValid(Coupon coupon, String paymentMethodName, PaymentDevice paymentDevice) {
        if (!hasCardRestriction(coupon)) {
            return true;
        }

        // Payment method names are compared case-insensitively.
        if (!"credit_card".equalsIgnoreCase(paymentMethodName)) {
            return false;
        }

        // With no device or no known issuer number the prefix cannot be checked, so the coupon is
        // accepted.
        if (paymentDevice == null || TextUtils.isEmpty(paymentDevice.getIssuerIdentificationNumber())) {
            return true;
        }

        if (!coupon.isCardPrefixValidForCoupon(paymentDevice.getIssuerIdentificationNumber())) {
            return false;
        }

        return true;
    }

    private static boolean hasCardRestriction(Coupon coupon) {
        // A null coupon counts as unrestricted. A non-null but empty card list still counts as
        // restricted.
        return coupon != null && coupon.getCards() != null;
    }
}
