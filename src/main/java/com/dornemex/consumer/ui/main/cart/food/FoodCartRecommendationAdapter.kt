/*
 * An adapter for the food cart recommendation list: it keeps the latest CartRecommendation and
 * shows each of its products through a FoodCartRecommendItemHolder.
 */
package com.dornemex.consumer.ui.main.cart.food

import android.view.ViewGroup
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.core.data.model.CartRecommendation
import com.dornemex.core.data.model.Product

class FoodCartRecommendationAdapter : BaseRecyclerViewAdapter<Product>() {

    var recommendation: CartRecommendation? = null

    fun updateFoodRecommendation(recommendation: CartRecommendation?) {
        this.recommendation = recommendation
        // Clearing first means that a null recommendation leaves the list empty instead of showing
        // old products.
        clearItems()
        recommendation?.let {
            setItems(it.products)
        }
        // A full refresh is needed because the whole item list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<*> {
        return FoodCartRecommendItemHolder(parent)
    }

    override fun onBind(holder: BaseRecyclerViewHolder<*>, position: Int) {
        (holder as FoodCartRecommendItemHolder).bind(getItem(position))
    }
}
