/*
 * Shows one store as a row with its logo and name, and reports the bound brand when the whole row
 * is tapped. The brand field is replaced on every bind, so a click always reports the most recent
 * item. The field is null until the first bind. The logo is loaded by the brand's slug, falls back
 * to a food placeholder on error, and both images get rounded corners of the medium dimension.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindDimension
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.search.groceries.adapter.GroceriesSearchAdapter
import com.dornemex.core.data.model.Brand
import com.dornemex.core.image.ImageHandlerV2

class GroceriesAllResultsStoreViewHolder(
        parent: ViewGroup
        , onAllResultsClickListener : OnStoreClickListener)
    : BaseRecyclerViewHolder<GroceriesSearchAdapter.AllResultsStoreItem>(R.layout.item_groceries_all_results_store, parent) {

    private val listener : OnStoreClickListener
    private val storeImage: ImageView by bindView(R.id.imageview_store)
    private val storeName : TextView by bindView(R.id.textview_store)
    private val mediumRadius : Int by bindDimension(R.dimen.medium)
    private var brand : Brand? = null

    init {
        listener = onAllResultsClickListener
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener.onAllResultsClick(brand)
            }
        })
    }

    override fun bind(storeItem: GroceriesSearchAdapter.AllResultsStoreItem) {
        brand = storeItem.brand
        bindStoreLogo(storeItem.brand)
        storeName.text = storeItem.brand.name
    }

    private fun bindStoreLogo(brand: Brand ) {
        ImageHandlerV2.getInstance().run {
            with(context).loadStoreLogo(brand.slug)
                    .error(with(context).load(R.drawable.img_food_placeholder).roundedCornersWithCenterCrop(mediumRadius))
                    .roundedCornersWithCenterCrop(mediumRadius).into(storeImage)
        }
    }

    interface OnStoreClickListener {
        /**
         * The default body is empty, so implementers may ignore clicks.
         */
        fun onAllResultsClick(brand : Brand?) { }
    }
}
