package com.dornemex.core.data.model;

import java.io.Serializable;

/**
 * The member of a shared (group order) food cart who put a cart item in, kept with the item under
 * "user". It is Serializable because CartItem is.
 */
public class SharedCartUser implements Serializable {

    /**
     * Explicit so compatible changes to the class keep serialized cart items readable.
     */
    private static final long serialVersionUID = 1L;
}
