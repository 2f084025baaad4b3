/*
 * Inflates the alcohol reminder row for the product details list; its bind ignores the item, so
 * the layout shows unchanged.
 */
package com.dornemex.consumer.ui.product.adapter

import android.view.ViewGroup

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder

class ProductDetailsAlcoholReminderViewHolder(parent: ViewGroup)
    : BaseRecyclerViewHolder<ProductDetailsAdapter.Item>(R.layout.item_product_details_alcohol_reminder, parent) {

    override fun bind(data: ProductDetailsAdapter.Item?) {
    }
}
