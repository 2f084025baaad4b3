/*
 * Row for one cart line with its brand data and any applied deal. The separator and replacement
 * flags can be changed after creation.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.CartDeal
import com.dornemex.core.data.model.CartItem

class CartTabItemCartItem(
    override val brandCartData: BrandCartData?,
    val cartItem: CartItem,
    var showSeparator: Boolean = true,
    val appliedDeal: CartDeal?,
) : CartTabItem(CartTabItemType.TYPE_CART_ITEM), BrandCartDataItem {

    var isReplacementExists: Boolean = false
}
