/*
 * Displays one help centre category as a list row, with the category name as text and an icon
 * loaded by the category's key name.
 */
package com.dornemex.consumer.ui.help

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.core.image.ImageHandlerV2

class CategoryViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<HelpCenterCategory>(R.layout.item_zendesk_category, parent) {

    val name = itemView.findViewById(R.id.name) as TextView
    val icon = itemView.findViewById(R.id.icon) as ImageView

    override fun bind(data: HelpCenterCategory) {
        name.text = data.category.name

        // The product placeholder image shows while the icon loads or if it cannot be found, and
        // the loaded icon fades in.
        ImageHandlerV2.getInstance()
                .with(itemView.context)
                .loadZendeskIcon(data.category.keyName, ResourceUtils.getProductImagePlaceHolderResId())
                .crossFade()
                .into(icon)
    }

}
