/*
 * Marks a cart list row that carries optional whole-cart data.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.CartData

interface CartDataItem {
    val cartData: CartData?
}
