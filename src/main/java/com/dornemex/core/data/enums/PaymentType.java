package com.dornemex.core.data.enums;

/**
 * Where a payment is made. The value is sent as the payment method of a cart calculation and as
 * the source of a payment authorization; web payment has an empty value, so a calculation for it
 * sends no payment method.
 */
public enum PaymentType {
    DORNEMEX_WEB(""),
    ANDROID_PAY("android_pay");

    private final String value;

    PaymentType(String value) {
        this.value = value;
    }

    /**
     * For DORNEMEX_WEB this is the empty string, so give it a value only if a web calculation
     * should start sending one.
     */
    public String getValue() {
        return value;
    }
}
