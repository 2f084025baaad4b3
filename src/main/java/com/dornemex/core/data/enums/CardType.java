package com.dornemex.core.data.enums;

/**
 * Card brands of a wallet payment instrument; the value is sent as the card_brand param.
 */
public enum CardType {
    VISA("visa"),
    MASTERCARD("mastercard"),
    AMEX("amex"),
    DISCOVER("discover"),
    JCB("jcb");

    private final String value;

    CardType(String value) {
        this.value = value;
    }

    /**
     * Always lowercase, whatever case fromValue was given.
     */
    public String getValue() {
        return value;
    }

    /**
     * Matches the value ignoring case, so the wallet's "VISA" gives VISA; an unknown or null value
     * gives null.
     */
    public static CardType fromValue(String value) {
        for (CardType type : values()) {
            // E.g. "MasterCard" gives MASTERCARD. equalsIgnoreCase returns false for null, which
            // is why null gives null.
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
