/*
 * Pairs each list type with a fixed integer code so it can be stored and restored as a number.
 */
package com.dornemex.core.data.enums;

public enum ShoppingListType {
    ALL(0), LIST(1), CART(2), OTHERS(3), REVIEW(4);

    private int value;

    ShoppingListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 4 returns null.
     */
    public static ShoppingListType fromValue(int value) {
        for (ShoppingListType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
