/*
 * Renders one cart product row from an inflated layout and passes its taps to a CartItemListener.
 * setCartItem stores the item and its brand data, then fills in the name, image, prices, quantity,
 * instructions state and stock overlay. The click handlers attached in init read those stored
 * fields, so taps before the first setCartItem call do nothing. Each tap reads the listener
 * afresh, so setCartItemListener can be called before or after binding.
 */
package com.dornemex.consumer.ui.shoppingcart

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornemex.consumer.R
import com.dornemex.consumer.util.ProductUtils
import com.dornemex.consumer.util.ResourceUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.enums.SoldByType
import com.dornemex.core.data.model.BrandCartData
import com.dornemex.core.data.model.CartItem
import com.dornemex.core.image.ImageHandlerV2
import java.util.Locale

class CartItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val productName: TextView
    private val productImage: ImageView
    private val substituteLabel: TextView
    private val unitPrice: TextView
    private val itemLayout: ViewGroup
    private val quantity: TextView
    private val totalPrice: TextView
    private val instructionsLabel: TextView
    private val addToCartLabel: TextView
    private val statusLabel: TextView
    private val separator: View
    private val overlay: View
    private val removeButton: ImageView
    /**
     * These two fields are set only by setCartItem and stay null until then, which makes both
     * click handlers ignore taps.
     */
    private var cartItem: CartItem? = null
    private var brandCartData: BrandCartData? = null
    private var itemListener: CartItemListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cart_checkout_product, this)
        productName = view.findViewById(R.id.tv_product_name)
        productImage = view.findViewById(R.id.iv_product)
        substituteLabel = view.findViewById(R.id.substitute_label)
        unitPrice = view.findViewById(R.id.unit_price)
        quantity = view.findViewById(R.id.quantity)
        totalPrice = view.findViewById(R.id.total_price)
        instructionsLabel = view.findViewById(R.id.instructions_label)
        addToCartLabel = view.findViewById(R.id.add_to_cart)
        statusLabel = view.findViewById(R.id.status)
        separator = view.findViewById(R.id.separator)
        overlay = view.findViewById(R.id.overlay)
        removeButton = view.findViewById(R.id.remove)
        itemLayout = view.findViewById(R.id.cart_item_layout)
        // Remove needs both a brand id and an item id; if either is null the listener is not
        // called.
        removeButton.setOnClickListener {
            val logicItem = brandCartData
            if (logicItem != null && logicItem.brandId != null && cartItem != null && cartItem!!.id != null) {
                itemListener?.removeItem(logicItem.brandId.orEmpty(), cartItem?.id.orEmpty())
            }
        }
        // A tap anywhere on the row hands the whole brand data and item to the listener, not just
        // their ids.
        itemLayout.setOnClickListener {
            val logicItem = brandCartData
            val item = cartItem
            if (logicItem != null && item != null) {
                itemListener?.clickItem(logicItem, item)
            }
        }
    }

    fun setCartItem(brandCartData: BrandCartData, cartItem: CartItem, serviceType: ServiceType) {
        this.cartItem = cartItem
        this.brandCartData = brandCartData
        loadProductImage(cartItem.previewImageUrl)
        productName.text = cartItem.getDisplayItemTitle(serviceType)
        substituteLabel.visibility = View.GONE
        val itemPrice: String = Utils.formatPrice(cartItem.amount)
        val size = cartItem.size
        // The size is appended only when it is non-empty, through the price_and_amount format with
        // the formatted amount and the size; a null or empty size shows the bare formatted amount.
        if (TextUtils.isEmpty(size)) {
            unitPrice.text = itemPrice
        } else {
            unitPrice.text = String.format(Locale.getDefault(), context.getString(R.string.price_and_amount), itemPrice, size)
        }
        // Weight-sold items show the display quantity without trailing zeros plus a unit, e.g. 1.5
        // with unit "kg" gives "1.5kg"; other items show the plain count.
        val quantityString: String = if (ProductUtils.getSoldByEnum(cartItem.soldBy) == SoldByType.WEIGHT) {
            val unitType = ProductUtils.getUnitTypeString(context, cartItem.unitType)
            Utils.format(cartItem.quantityDisplay) + unitType
        } else {
            cartItem.quantity.toString()
        }
        quantity.text = String.format(Locale.getDefault(), context.getString(R.string.quantity_label), quantityString)
        totalPrice.text = Utils.formatPrice(cartItem.totalAmount)
        // Non-empty notes switch the label to the instructions text with a green tick; null or
        // empty notes show the add-instructions prompt with the passive icon.
        if (!TextUtils.isEmpty(cartItem.notes)) {
            instructionsLabel.setText(R.string.instructions)
            instructionsLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_green, 0, 0, 0)
        } else {
            instructionsLabel.setText(R.string.add_instructions)
            instructionsLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.instructions_pasive, 0, 0, 0)
        }
        // Visibility depends only on the customer-notes flag, so the text and icon chosen above
        // are set even when the label stays hidden.
        instructionsLabel.visibility = if (cartItem.isCustomerNotesEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Any status other than in-stock-and-available shows the overlay and the status label; the
        // label's text is not changed here.
        if (cartItem.statusEnum !== CartItem.Status.IN_STOCK_AND_AVAILABLE) {
            overlay.visibility = View.VISIBLE
            statusLabel.visibility = View.VISIBLE
        } else {
            overlay.visibility = View.GONE
            statusLabel.visibility = View.GONE
        }
        // Reset on every bind, so a separator hidden by hideSeparator for an earlier item shows
        // again.
        separator.visibility = View.VISIBLE
        addToCartLabel.visibility = View.GONE

    }

    /**
     * A null or empty URL loads the placeholder resource itself; otherwise the URL is loaded with
     * the same placeholder passed along.
     */
    private fun loadProductImage(imageUrl: String?) {
        if (TextUtils.isEmpty(imageUrl)) {
            ImageHandlerV2.getInstance().with(context).load(ResourceUtils.getProductImagePlaceHolderResId()).into(productImage)
            return
        }
        ImageHandlerV2.getInstance().with(context).loadImage(imageUrl, ResourceUtils.getProductImagePlaceHolderResId()).into(productImage)
    }

    /**
     * INVISIBLE rather than GONE keeps the separator's space, so the row height does not change.
     */
    fun hideSeparator() {
        separator.visibility = View.INVISIBLE
    }

    fun setCartItemListener(listener: CartItemListener) {
        itemListener = listener
    }

}
