/*
 * Shows a deal row on the product details screen with the deal's local tag, then either its text
 * description or a strip of product thumbnails for a combo deal. The branch depends only on
 * whether the item carries combo image URLs, and each branch hides the other branch's view.
 */
package com.dornemex.consumer.ui.product.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.core.data.model.Deal
import com.dornemex.core.image.ImageHandlerV2

class ProductDetailsDealViewHolder(parent: ViewGroup)
    : BaseRecyclerViewHolder<ProductDetailsAdapter.Item>(R.layout.item_product_details_deal, parent) {

    private val dealLocalTag by bindView<TextView>(R.id.deal_local_tag)
    private val productComboDealsView by bindView<ViewGroup>(R.id.product_combo_deals)
    private val dealDescText by bindView<TextView>(R.id.deal_desc)
    override fun bind(item: ProductDetailsAdapter.Item) {
        dealLocalTag.text = item.deal.tag.localTag
        if (item.comboDealProductImageURLs == null) {
            bindDeal(item.deal)
        } else {
            bindComboDeals(item.comboDealProductImageURLs)
        }
    }

    private fun bindDeal(deal: Deal) {
        productComboDealsView.visibility = View.GONE
        dealDescText.text = deal.tag.description
        dealDescText.visibility = View.VISIBLE
    }

    /**
     * Walks the strip's children and the URL list in step, stopping at the shorter of the two. An
     * ImageView child loads the URL at its index with a placeholder, and a TextView child shows
     * how many URLs remain from its own index. For example, five URLs and the children image,
     * image, image, text give three thumbnails and "+2".
     */
    private fun bindComboDeals(comboDeals: List<String>) {
        productComboDealsView.visibility = View.VISIBLE
        dealDescText.visibility = View.GONE

        val productDealsSize = comboDeals.size
        val bindingCount = productComboDealsView.childCount
        var count = 0
        while (count < bindingCount && count < productDealsSize) {
            val view = productComboDealsView.getChildAt(count)
            if (view is ImageView) {
                val image = comboDeals.get(count)
                ImageHandlerV2.getInstance()
                        .with(context)
                        .loadImage(image, ResourceUtils.getProductImagePlaceHolderResId())
                        .into(view)
            } else if (view is TextView) {
                view.text = "+${productDealsSize - count}"
                view.visibility = View.VISIBLE
            }
            count++
        }
    }
}
