/*
 * Fills a cart deal promo row. The text view shows either an unlock message with the formatted
 * minimum cart value or a maximum-redemption message, chosen by belowMinimumCartValue. The
 * background is grey when isLastItemFreeItem is set and white otherwise.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart

import android.view.ViewGroup
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindColor
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.cart.CartTabItemDealPromoMessage
import com.dornemex.consumer.util.Utils

class DealPromoMessageViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<CartTabItemDealPromoMessage>(R.layout.item_cart_promo_message, parent) {
    private val promoMessageView: TextView by bindView(R.id.itemCartPromoMessage)
    private val greyBackgroundColor by bindColor(R.color.grey_light)
    private val whiteBackgroundColor by bindColor(R.color.white)

    override fun bind(data: CartTabItemDealPromoMessage) {
        // When getContext() returns null nothing is set, so a recycled row keeps the text and
        // background from its previous bind.
        getContext()?.let { context ->
            promoMessageView.text = if (data.belowMinimumCartValue) {
                context.getString(R.string.cart_unlock_deal, Utils.formatPrice(data.minimumCartSizeValue))
            } else {
                context.getString(R.string.cart_max_limit, data.maxRedemptionCount)
            }
            promoMessageView.setBackgroundColor(if (data.isLastItemFreeItem) greyBackgroundColor else whiteBackgroundColor)
        }
    }
}
