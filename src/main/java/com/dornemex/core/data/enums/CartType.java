package com.dornemex.core.data.enums;

import com.dornemex.core.data.utils.ServiceCartRelation;

/**
 * The carts a user can fill. Groceries lives in a Firebase cart for guests and members; food and
 * laundry use a Firebase cart once logged in and a local cart before; the habitat Scan & Go cart
 * is always local. The cart name is the key a local cart is stored under.
 */
public enum CartType {
    /**
     * The flags read as: Firebase when logged in, Firebase as guest. Renaming a cart name orphans
     * local carts stored under the old name.
     */
    GROCERIES("groceries_cart", true, true),
    LAUNDRY("laundry_cart", true, false),
    FOOD("food_cart", true, false),
    HABITAT_SCAN_AND_GO("habitat_scan_and_go_cart", false, false);

    private final String cartName;
    private final boolean supportFirebaseCart;
    private final boolean supportFirebaseGuestCart;

    CartType(String cartName, boolean supportFirebaseCart, boolean supportFirebaseGuestCart) {
        this.cartName = cartName;
        this.supportFirebaseCart = supportFirebaseCart;
        this.supportFirebaseGuestCart = supportFirebaseGuestCart;
    }

    public String getCartName() {
        return cartName;
    }

    /**
     * Whether a logged-in user's cart of this type is kept in Firebase.
     */
    public boolean isSupportFirebaseCart() {
        return supportFirebaseCart;
    }

    /**
     * Whether a guest's cart of this type is kept in Firebase.
     */
    public boolean isSupportFirebaseGuestCart() {
        return supportFirebaseGuestCart;
    }

    public ServiceType getServiceType() {
        // Both directions of the service/cart link are looked up in ServiceCartRelation.
        return ServiceCartRelation.getServiceType(this);
    }
}
