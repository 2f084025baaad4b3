/*
 * Row for a free deal item that serves CartProductHolder.FreeItem from a cart line and its
 * quantity. It always asks for a gray background and never shows deal status.
 */
package com.dornemex.consumer.ui.main.cart

import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartProductHolder
import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.CartItem

class CartTabItemDealFreeItem @JvmOverloads constructor(
    override val brandCartData: BrandCartData?,
    private val cartItem: CartItem,
    private val quantity: Int,
    private var showSeparator: Boolean = true,
) : CartTabItem(CartTabItemType.TYPE_DEAL_FREE_ITEM), BrandCartDataItem, CartProductHolder.FreeItem {

    /**
     * Falls back to 1 when the amount is null or is not a number. For example, "abc" gives 1F.
     */
    override fun getAmountPerUnit(): Float = cartItem.amountPerUnit?.toFloatOrNull() ?: 1F

    override fun getUnitType(): String = cartItem.unitType

    override fun getSoldByStr(): String = cartItem.soldBy

    /**
     * Saved money is the normal unit amount times the quantity. For example, 2.5 × 3 gives 7.5.
     */
    override fun getSavedMoney(): Float = cartItem.normalAmount * quantity

    override fun getCartItem(): CartItem = cartItem

    override fun getQuantity(): Int = quantity

    override fun isShowSeparator(): Boolean = showSeparator

    fun setShowSeparator(showSeparator: Boolean) {
        this.showSeparator = showSeparator
    }

    override fun isGrayBackground(): Boolean = true

    override fun isShowDealStatus(): Boolean = false
}
