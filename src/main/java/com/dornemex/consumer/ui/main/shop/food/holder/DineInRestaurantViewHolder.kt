/*
 * Shows one store row with the voucher's brand name and the store's first address line.
 */
package com.dornemex.consumer.ui.main.shop.food.holder

import android.view.ViewGroup
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.food.adapter.AllDineInRestaurantsAdapter

class DineInRestaurantViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<AllDineInRestaurantsAdapter.DineInRestaurantItem>(R.layout.item_dine_in_restaurant, parent) {

    val name: TextView = itemView.findViewById(R.id.name)

    val address: TextView = itemView.findViewById(R.id.address)

    /**
     * Every store of the same voucher shows the same name, and only the address differs between
     * these rows.
     */
    override fun bind(data: AllDineInRestaurantsAdapter.DineInRestaurantItem) {
        with(data) {
            name.text = voucher.brandName
            address.text = brand.address.address1
        }
    }
}
