/*
 * Binds one essential-brand item into a recycler row, showing the brand name, loading its image
 * over a placeholder, and showing an overlay plus an opening-time line when the brand is closed.
 * The bound brand is kept in a field so that the click handler, set once at construction, always
 * passes the latest bound brand to the optional listener.
 */
package com.dornemex.consumer.ui.main.shop.habitat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindString
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.DateUtils
import com.dornemex.core.data.model.Brand
import com.dornemex.core.image.ImageHandlerV2

class HabitatEssentialViewHolder @JvmOverloads constructor(
        parent: ViewGroup,
        listener: OnEssentialClickListener? = null
) : BaseRecyclerViewHolder<HabitatShopListAdapter.EssentialItem>(R.layout.item_habitat_essential, parent) {

    interface OnEssentialClickListener {
        fun onEssentialClick(brand: Brand)
    }

    private val image: ImageView by bindView(R.id.image)
    private val closeOverlay: View by bindView(R.id.closed_overlay)
    private val timeTextView: TextView by bindView(R.id.time_textview)
    private val name: TextView by bindView(R.id.name)
    private val opens: String by bindString(R.string.opens)


    /**
     * Stays null until the first bind, so clicks on a row that was never bound are ignored.
     */
    private var brand: Brand? = null

    init {
        itemView.setOnClickListener {
            if (brand != null) {
                listener?.onEssentialClick(brand!!)
            }
        }
    }

    override fun bind(item: HabitatShopListAdapter.EssentialItem) {
        val brand = item.brand
        // Both branches set visibility because a recycled row keeps the overlay state of its
        // previous item.
        if (brand.isClosed) {
            timeTextView.visibility = View.VISIBLE
            // The opens resource is a format pattern that receives the formatted opensAt time.
            timeTextView.text = String.format(opens, DateUtils.formatTimeWithDateAndTomorrow(context, brand.opensAt))
            closeOverlay.visibility = View.VISIBLE
        } else {
            timeTextView.visibility = View.GONE
            closeOverlay.visibility = View.GONE
        }
        this.brand = brand
        loadImage(item.imageUrl)
        name.text = item.brand.name
    }

    private fun loadImage(url: String) {
        ImageHandlerV2.getInstance().with(context)
                .loadImage(
                        url,
                        R.drawable.placeholder
                ).into(image)
    }

}
