/*
 * Shows the featured section title, setting its text from the string resource id that the item
 * carries.
 */
package com.dornemex.consumer.ui.main.shop.food.holder

import android.view.ViewGroup
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.food.adapter.AllDineInRestaurantsAdapter

class FeaturedRestaurantHeaderViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<AllDineInRestaurantsAdapter.FeaturedHeaderItem>(R.layout.item_featured_restaurant_header, parent) {

    /**
     * Looked up once per holder and reused on each bind.
     */
    val title: TextView = itemView.findViewById(R.id.textView)

    override fun bind(data: AllDineInRestaurantsAdapter.FeaturedHeaderItem) {
        title.setText(data.titleRes)
    }
}
