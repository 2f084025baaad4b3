/*
 * Renders a deal's fine print as a collapsible block of bullet lines: the expiry date, an optional
 * minimum cart size and the redemption limit. The arrow view's selected state doubles as the
 * expanded flag and starts selected when the holder is created. Each bind reattaches the toggle
 * listener and rewrites all the texts from the deal.
 */
package com.dornemex.consumer.ui.product.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindString
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.StoreDeal

class ProductDetailsDealFineprintViewHolder(parent: ViewGroup)
    : BaseRecyclerViewHolder<StoreDeal>(R.layout.item_product_details_deal_fineprint, parent) {

    private val fineprintLayout by bindView<View>(R.id.deal_fineprint_layout)
    private val dealRuleLayout by bindView<View>(R.id.deal_rule_layout)
    private val arrowImage by bindView<View>(R.id.fineprint_arrow)
    private val expireTimeText by bindView<TextView>(R.id.expire_time_text)
    private val minimumCartSizeText by bindView<TextView>(R.id.minimum_cart_size_text)
    private val redemptionLimitText by bindView<TextView>(R.id.redemption_limit_text)

    private val ruleFineprintDate by bindString(R.string.promo_fineprint_date)
    private val ruleFineprintMinimum by bindString(R.string.promo_fineprint_minimum)
    private val ruleFineprintLimit by bindString(R.string.promo_fineprint_limit)

    /**
     * This runs once per holder, not once per bind, so a recycled holder keeps whatever expanded
     * state the user last left it in.
     */
    init {
        arrowImage.isSelected = true
    }

    override fun bind(deal: StoreDeal) {
        // A selected arrow means the rules are shown, so each click flips the flag and the rules'
        // visibility together.
        fineprintLayout.setOnClickListener {
            arrowImage.isSelected = !arrowImage.isSelected
            if (arrowImage.isSelected) {
                dealRuleLayout.visibility = View.VISIBLE
            } else {
                dealRuleLayout.visibility = View.GONE
            }
        }

        val dateFine = String.format(ruleFineprintDate, DateUtils.getDatebyCountry(deal.expTime))
        expireTimeText.text = "• $dateFine"
        // The minimum cart line appears only when the deal reports one; otherwise it is removed
        // from the layout entirely.
        if (deal?.hasMinimumCartSize() == true) {
            val minimumCartFine = String.format(ruleFineprintMinimum, Utils.formatPrice(deal.minimumCartSizeValue))
            minimumCartSizeText.text = "• $minimumCartFine"
            minimumCartSizeText.visibility = View.VISIBLE

        } else {
            minimumCartSizeText.visibility = View.GONE
        }
        val limitFine = String.format(ruleFineprintLimit, deal.redemptionCount)
        redemptionLimitText.text = "• $limitFine"
    }

    companion object {
        const val BULLET = "\u2022 "
    }
}
