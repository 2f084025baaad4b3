/*
 * Header row for the dine-in list. It binds no data and only forwards taps on its see-nearby view
 * to the holder's click listener.
 */
package com.dornemex.consumer.ui.main.shop.food.holder

import android.view.ViewGroup

import butterknife.OnClick

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.food.adapter.AllDineInRestaurantsAdapter

class DineInRestaurantHeaderViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<AllDineInRestaurantsAdapter.DineInRestaurantHeaderItem>(R.layout.item_dine_in_restaurant_header, parent) {
    override fun bind(data: AllDineInRestaurantsAdapter.DineInRestaurantHeaderItem) {}

    /**
     * Does nothing unless the listener implements OnSeeNearbyClickListener.
     */
    @OnClick(R.id.seeNearby)
    fun seeNearby() {
        (onClickListener as? OnSeeNearbyClickListener)?.onSeeNearbyClick()
    }

    interface OnSeeNearbyClickListener {
        fun onSeeNearbyClick()
    }
}
