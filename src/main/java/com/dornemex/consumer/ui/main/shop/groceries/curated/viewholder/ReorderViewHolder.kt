/*
 * Shows one past order in the curated groceries list: its formatted total, order number and date,
 * up to four fulfillment brand logos, and a collapsible section holding the title, logos and two
 * buttons. The collapsed state is kept by the Listener: bind reads it, and toggle writes it back.
 * Clicks are wired with ButterKnife @OnClick and passed on to the listener, doing nothing while
 * context is null. repurchase depends on the order that bind stores.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.OnClick
import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.ui.main.shop.groceries.curated.adapter.CuratedRecyclerViewAdapter
import com.dornemex.consumer.util.DateUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.BrandLogoView
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Order

class ReorderViewHolder(parent: ViewGroup) : BaseRecyclerViewHolder<CuratedRecyclerViewAdapter.ReorderItem>(R.layout.item_reorder, parent) {

    /**
     * Replaced on every bind, and null after the one-argument bind, so clicks and toggles then go
     * unreported.
     */
    var listener : Listener? = null

    /**
     * Kept from the last bind so repurchase can read the order's number, id and fulfillments.
     */
    var order : Order? = null

    private val price by bindView<TextView>(R.id.price)

    private val title by bindView<TextView>(R.id.title)

    private val orderDate by bindView<TextView>(R.id.order_date)

    private val buttonPurchase by bindView<Button>(R.id.button_repurchase)

    private val buttonViewOrder by bindView<Button>(R.id.button_view_order)

    private val brandLogo1 by bindView<BrandLogoView>(R.id.brand_logo1)
    private val brandLogo2 by bindView<BrandLogoView>(R.id.brand_logo2)
    private val brandLogo3 by bindView<BrandLogoView>(R.id.brand_logo3)
    private val brandLogo4 by bindView<BrandLogoView>(R.id.brand_logo4)
    /**
     * Slot i shows the brand of fulfillment i, so at most four brands appear.
     */
    private val brandLogoViews = arrayOf(brandLogo1, brandLogo2, brandLogo3, brandLogo4)

    private val arrowImage by bindView<ImageView>(R.id.arrow_image)

    private val imagesContainer by bindView<ViewGroup>(R.id.images_container)

    override fun bind(reorderItem: CuratedRecyclerViewAdapter.ReorderItem) {
        // With no listener the collapse check fails, so the details always show expanded.
        bind(reorderItem, null)
    }

    fun bind(reorderItem: CuratedRecyclerViewAdapter.ReorderItem,
             reorderListener: Listener?) {
        listener = reorderListener
        val orderData = reorderItem.order
        order = orderData

        price.text = Utils.formatPrice(orderData.currency, orderData.totalAmount)
        // Without a context the date text is left as it was from any earlier bind.
        context?.let {
            orderDate.text = String.format(it.getString(R.string.order_on),
                orderData.orderNumber,
                DateUtils.getDateWithYear(orderData.createdAt))
        }

        if (orderData.orderFulfillments == null) {
            for (brandLogoView in brandLogoViews) {
                brandLogoView.visibility = View.GONE
            }
        }
        else {
            // One logo per fulfillment brand, unused slots are hidden
            for (i in brandLogoViews.indices) {
                val brandLogoView = brandLogoViews[i]
                // An index past the list gives null; with two fulfillments, slots 0 and 1 can show
                // and slots 2 and 3 are hidden, as is a slot whose fulfillment has no brand.
                val item = if (i < orderData.orderFulfillments.size) orderData.orderFulfillments[i] else null
                if (item != null && item.brand != null) {
                    brandLogoView.visibility = View.VISIBLE
                    val brand = item.brand
                    brandLogoView.setName(brand.name)
                    brandLogoView.setImage(brand.slug)
                }
                else {
                    brandLogoView.visibility = View.GONE
                }
            }
        }

        // Restores the collapse state the listener reports, so a recycled holder matches what the
        // user last chose.
        if (reorderListener != null && reorderListener.isCollapseReorder()) {
            hideDetails()
        }
        else {
            showDetails()
        }
    }

    /**
     * Also switches the arrow to point up, marking the section as open.
     */
    private fun showDetails() {
        title.visibility = View.VISIBLE
        imagesContainer.visibility = View.VISIBLE
        buttonPurchase.visibility = View.VISIBLE
        buttonViewOrder.visibility = View.VISIBLE

        context?.let {
            val arrowDrawable = ContextCompat.getDrawable(it, R.drawable.ic_arrow_up_black)
            arrowImage.setImageDrawable(arrowDrawable)
        }
    }

    /**
     * Hides the title, logos and both buttons, leaving the price and date, and points the arrow
     * down.
     */
    private fun hideDetails() {
        title.visibility = View.GONE
        imagesContainer.visibility = View.GONE
        buttonPurchase.visibility = View.GONE
        buttonViewOrder.visibility = View.GONE

        context?.let {
            val arrowDrawable = ContextCompat.getDrawable(it, R.drawable.ic_arrow_down_black)
            arrowImage.setImageDrawable(arrowDrawable)
        }
    }

    /**
     * The title's visibility serves as the open or closed flag; the new state goes to the listener
     * so the next bind keeps it.
     */
    @OnClick(R.id.images_container, R.id.arrow_image)
    fun toggle() {
        if (context == null) {
            return
        }

        if (title.visibility == View.VISIBLE) {
            hideDetails()

            listener?.setCollapseReorder(true)
        }
        else {
            showDetails()

            listener?.setCollapseReorder(false)
        }
    }

    @OnClick(R.id.button_repurchase)
    fun repurchase() {
        if (context == null) {
            return
        }

        // Needs a bound order with at least one fulfillment, because the service type comes from
        // the first one.
        if (order == null || order!!.orderFulfillments.isNullOrEmpty()) {
            return
        }

        // Only the first fulfillment's status decides the service type passed on.
        listener?.onClickRepurchase(order!!.orderNumber, order!!.id, ServiceType.fromValue(order!!.orderFulfillments[0].fulfillmentStatus))
    }

    @OnClick(R.id.button_view_order)
    fun viewOrder() {
        if (context == null) {
            return
        }

        listener?.onClickViewOrder()
    }

    interface Listener {

        fun onClickRepurchase(orderNumber : String, orderId : String, serviceType : ServiceType)

        fun onClickViewOrder()

        /**
         * Read by bind; true makes the item show collapsed.
         */
        fun isCollapseReorder() : Boolean

        fun setCollapseReorder(collapse: Boolean)
    }
}
