/*
 * A recycler view holder that shows one recommended product as its image, title and price.
 */
package com.dornemex.consumer.ui.main.cart.food

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.Product
import com.dornemex.core.image.ImageHandlerV2

class FoodCartRecommendItemHolder(parent: ViewGroup) :
    BaseRecyclerViewHolder<Product>(R.layout.item_food_cart_recommendation, parent) {

    private val productImageView: ImageView by bindView(R.id.food_image)
    private val productName: TextView by bindView(R.id.product_name)
    private val priceTextView: TextView by bindView(R.id.price)

    /**
     * A null product leaves the row untouched, so a recycled row keeps whatever the previous item
     * showed.
     */
    override fun bind(data: Product?) {
        if(data != null){
            // Loads the product picture into the image view and passes the shared product
            // placeholder resource to the image handler.
            ImageHandlerV2 .getInstance()
                .with(context)
                .loadImage(data.imageUrl, ResourceUtils.getProductImagePlaceHolderResId())
                .into(productImageView)

            productName.text = data.title
            // The price text is the product's normalPrice, formatted with its currency.
            priceTextView.text = Utils.formatPrice(data.currency, data.normalPrice)
        }
    }
}
