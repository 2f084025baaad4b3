/*
 * Fills a cart deal header row. Whether appliedCount is above zero decides both the icon tint and
 * whether the title gets an applied-count note. SimpleSpanBuilder builds the title as the bold
 * localTag, optionally followed by that note in grey_dark. The "see more" link opens
 * DealProductListBottomSheetDialog for the deal's required product and brand.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.deals.DealProductListBottomSheetDialog
import com.dornemex.consumer.ui.main.cart.CartTabItemDealTitle
import com.dornemex.consumer.util.SimpleSpanBuilder

class DealTitleViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<CartTabItemDealTitle>(R.layout.item_cart_deal_title, parent){
    private val iconIsAchieveView: ImageView by bindView(R.id.iconIsAchieve)
    private val titleDealView: TextView by bindView(R.id.titleDeal)
    private val seeMoreView: TextView by bindView(R.id.seeMore)

    override fun bind(data: CartTabItemDealTitle) {
        getContext()?.let {context ->
            val isAchieved = data.appliedCount > 0
            val colorAchieved = ContextCompat.getColor(context, if (isAchieved) R.color.shamrock_03 else R.color.grey)
            iconIsAchieveView.setColorFilter(colorAchieved)
            val simpleSpanBuilder = SimpleSpanBuilder()
            simpleSpanBuilder.appendWithSpace(data.localTag, StyleSpan(Typeface.BOLD))
            if (isAchieved) {
                val colorGray = ContextCompat.getColor(context, R.color.grey_dark)
                simpleSpanBuilder.append("(${context.getString(R.string.item_applied, data.appliedCount)})",
                    ForegroundColorSpan(colorGray))
            }
            titleDealView.text = simpleSpanBuilder.build()
            // Each bind replaces the listener, so a recycled row opens the dialog for its current
            // deal. Clicks do nothing while brand or oneRequiredProductId is null.
            seeMoreView.setOnClickListener {
                if (data.brand != null && data.oneRequiredProductId != null) {
                    val dealBottomSheetDialog = DealProductListBottomSheetDialog(
                        getContext()!!, data.oneRequiredProductId!!, data.localTag, data.brand!!, null)
                    dealBottomSheetDialog.previousView = "Cart Page"
                    dealBottomSheetDialog.show()
                }
            }
        }
    }
}
