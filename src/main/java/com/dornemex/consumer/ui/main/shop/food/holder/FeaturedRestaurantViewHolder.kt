/*
 * Shows a featured restaurant as a banner image, loaded by its file name through ImageHandlerV2.
 */
package com.dornemex.consumer.ui.main.shop.food.holder

import android.view.ViewGroup
import android.widget.ImageView

import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.food.adapter.AllDineInRestaurantsAdapter
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.image.ImageHandlerV2
import com.dornemex.core.utils.LocaleUtils

class FeaturedRestaurantViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<AllDineInRestaurantsAdapter.FeaturedRestaurantsItem>(R.layout.item_featured_restaurant, parent) {

    val imageView: ImageView = itemView.findViewById(R.id.imageView)

    override fun bind(data: AllDineInRestaurantsAdapter.FeaturedRestaurantsItem) {
        val restaurant = data.restaurant
        // First tries the banner for the home-banner locale. If that load fails, the error request
        // loads the same file with the "en" locale, and both requests use the same empty-banner
        // drawable.
        ImageHandlerV2.getInstance().with(context)
                .loadBannerImage(ServiceType.GROCERIES, restaurant.imageFileName, LocaleUtils.getHomeBannerLocale(), R.drawable.ic_curated_banner_empty)
                .error(ImageHandlerV2.getInstance().with(context).loadBannerImage(ServiceType.GROCERIES, restaurant.imageFileName, "en", R.drawable.ic_curated_banner_empty))
                .into(imageView)
    }
}
