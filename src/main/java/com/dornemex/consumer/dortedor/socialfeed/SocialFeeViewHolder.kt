/*
 * Binds the three kinds of social feed entries to their row views. Each holder finds its child
 * views lazily on first use, then bind copies one item's image, title and status into them.
 * Purchase rows turn the status string into a label, a color and an overlay. Promotion rows show
 * remaining stock and days left, and pinned rows load one image. The generic parameter ties each
 * holder to its SocialFeedItem subtype, so bind gets the matching response without a cast.
 */
package com.dornemex.consumer.dortedor.socialfeed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.DateUtils
import com.dornemex.core.image.ImageHandlerV2

/**
 * Being sealed, these three holders are the only subclasses, so a when over an instance can cover
 * them without an else branch.
 */
sealed class SocialFeeViewHolder<T : SocialFeedItem>(view: View) : BaseRecyclerViewHolder<T>(view) {

    class PurchaseViewHolder(view: View) : SocialFeeViewHolder<SocialFeedItem.PurchaseItem>(view) {

        /**
         * Each view is looked up once on first access and then cached for this holder, so a
         * recycled row reuses the same views across bind calls.
         */
        private val imageView by lazy { itemView.findViewById<View>(R.id.purchase_imageview) as ImageView }
        private val nameTextView by lazy { itemView.findViewById<View>(R.id.name_textview) as TextView }
        private val statusTextView by lazy { itemView.findViewById<View>(R.id.status_textview) as TextView }
        private val disableOverlayView by lazy { itemView.findViewById<View>(R.id.disable_overlay) as View }

        override fun bind(data: SocialFeedItem.PurchaseItem) {
            val purchases = data.response

            // Needs at least one order item, since first() throws on an empty list; the image load
            // is skipped when the URL list is null or empty.
            purchases.orderItems.first().product.dashboardImageUrls?.let {
                if (it.isNotEmpty()) ImageHandlerV2.getInstance().with(itemView.context).load(it.first()).into(imageView)
            }

            if (purchases.promotions.isNotEmpty()) {
                nameTextView.text = purchases.promotions.first().title
            } else {
                nameTextView.visibility = View.GONE
            }

            // In-progress statuses show a yellow preparing label and delivering or ready show
            // green; completed, cancelled, refunded and failed payments use dark grey and show the
            // disable overlay.
            when (purchases.status) {
                "created", "paid", "processing" -> {
                    statusTextView.setText(R.string.sumo_sf_preparing)
                    statusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.sumo_yellow))
                    disableOverlayView.visibility = View.GONE
                }
                "delivering", "ready_to_collect" -> {
                    statusTextView.setText(R.string.sumo_sf_ready_to_collect)
                    statusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
                    disableOverlayView.visibility = View.GONE
                }
                "completed" -> {
                    // The ended label is formatted with a string that DateUtils builds from the
                    // delivery time.
                    statusTextView.text = context?.getString(R.string.sumo_sf_ended, DateUtils.getAvailableToUseString(purchases.deliveredAt))
                    statusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_dark))
                    disableOverlayView.visibility = View.VISIBLE
                }
                "cancelled" -> {
                    statusTextView.setText(R.string.sumo_sf_cancelled)
                    statusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_dark))
                    disableOverlayView.visibility = View.VISIBLE
                }
                "refunded" -> {
                    statusTextView.setText(R.string.sumo_sf_refunded)
                    statusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_dark))
                    disableOverlayView.visibility = View.VISIBLE
                }
                "payment_failed" -> {
                    statusTextView.setText(R.string.sumo_sf_payment_failed)
                    statusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_dark))
                    disableOverlayView.visibility = View.VISIBLE
                }
            }
        }
    }

    class PromotionViewHolder(view: View) : SocialFeeViewHolder<SocialFeedItem.PromotionItem>(view) {

        private val imageView by lazy { itemView.findViewById<View>(R.id.product_imageview) as ImageView }
        private val nameTextView by lazy { itemView.findViewById<View>(R.id.name_textview) as TextView }
        private val quantityTextView by lazy { itemView.findViewById<View>(R.id.quantity_textview) as TextView }
        private val expiryDateTextView by lazy { itemView.findViewById<View>(R.id.expiry_day_textview) as TextView }

        override fun bind(data: SocialFeedItem.PromotionItem) {
            val promotion = data.response

            // Only the first reward's image is used; rewards must not be empty, or first() throws.
            promotion.rewards.first().data.dashboardImageUrls?.also {
                if (it.isNotEmpty()) ImageHandlerV2.getInstance().with(itemView.context).load(it.first()).into(imageView)
            }

            nameTextView.text = promotion.title

            // Only a remaining quantity of exactly zero shows sold out; any other value, for
            // example 5, is passed into the quantity string resource.
            if (promotion.remainingQuantity == 0L) {
                quantityTextView.setText(R.string.sumo_sf_sold_out)
                quantityTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_with_alpha_30))
            } else {
                quantityTextView.text = context?.getString(R.string.sumo_sf_quantity, promotion.remainingQuantity)
                quantityTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_dark))
            }

            // The day count from DateUtils is turned into a string before formatting, so the
            // resource gets it as text.
            expiryDateTextView.text = context?.getString(R.string.sumo_sf_expiry_days, DateUtils.estimateExpiryDays(promotion.endTime).toString())
        }
    }

    class PinnedViewHolder(view: View) : SocialFeeViewHolder<SocialFeedItem.PinnedPromotionItem>(view) {

        override fun bind(data: SocialFeedItem.PinnedPromotionItem) {
            // The row's root view is itself cast to ImageView, so the pinned layout must be a bare
            // ImageView or this cast throws.
            ImageHandlerV2.getInstance().with(itemView.context).load(data.response.imageUrl).into(itemView as ImageView)
        }
    }
}
