package com.dornemex.consumer.ui.shoppingcart

import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.CartItem

/**
 * Actions of one cart row ([CartItemView], FoodCartItemView): remove the item from its brand cart,
 * or open the item.
 */
interface CartItemListener {

    /**
     * Both ids are needed because each item sits in a per-brand cart.
     */
    fun removeItem(brandId: String, cartItemId: String)

    fun clickItem(brandCartData: BrandCartData, cartItem: CartItem)
}
