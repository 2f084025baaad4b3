/*
 * Shows one suggested product in the groceries search list: its image, title, size, store name,
 * prices and a quantity editor. bind stores the product and its brand, then fills the text. It
 * picks a price layout by whether the brand is a commodity store, and last it configures the
 * quantity editor with brand, product and quantity details. Commodity stores show a member price
 * and a non-member price with membership icons. Other stores show the current price, plus a
 * struck-through normal price when the product is discounted. Editor events go to whatever
 * listener is passed to setListener.
 */
package com.dornemex.consumer.ui.search.groceries.holder

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindColor

import com.dornemex.consumer.R
import com.dornemex.consumer.extension.bindView
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.BaseRecyclerViewHolder
import com.dornemex.consumer.util.ProductUtils
import com.dornemex.consumer.util.Utils
import com.dornemex.consumer.view.ItemQuantityEditorView
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.Product
import com.dornemex.core.image.ImageHandlerV2

import kotlin.jvm.JvmField

class GroceriesSearchSuggestedProductViewHolder(
        parent: ViewGroup
) : BaseRecyclerViewHolder<Product>(R.layout.item_groceries_search_suggested_product, parent) {

    /**
     * Both are assigned at the start of bind, and the private bind helpers read them, so calling a
     * helper before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var product: Product
    private lateinit var brand: Brand

    private val productImageView by bindView<ImageView>(R.id.product_imageview)
    private val productNameTextView by bindView<TextView>(R.id.productname_textview)
    private val productQuantityTextView by bindView<TextView>(R.id.productquantity_textview)
    private val storeNameTextView by bindView<TextView>(R.id.storename_textview)
    private val priceTextView by bindView<TextView>(R.id.price_textview)
    private val normalPriceTextView by bindView<TextView>(R.id.normalprice_textview)
    private val itemQuantityEditorView by bindView<ItemQuantityEditorView>(R.id.item_quantity_editor_view)

    @BindColor(R.color.black)
    @JvmField
    var blackColor: Int = 0

    @BindColor(R.color.hb_orange)
    @JvmField
    var orangeColor: Int = 0

    @BindColor(R.color.hb_purple)
    @JvmField
    var purpleColor: Int = 0

    @BindColor(R.color.hb_red)
    @JvmField
    var redColor: Int = 0

    private var quantity: Int? = 0

    init {
        // Runs once when the holder is created, before any bind, so the editor starts with its
        // add-to-cart label.
        itemQuantityEditorView.renderAddToCartText()
    }

    override fun bind(data: Product) {
        // Binding through the base-class contract always shows a quantity of zero in the editor.
        bind(data, 0)
    }

    fun bind(data: Product, quantity: Int) {
        this.product = data

        // Brand must be set before bindProductInfo, which reads brand.name for the store label.
        this.brand = product.brand

        bindProductInfo()

        if (brand.isCommodityStore) {
            bindCommodityPrices()
        } else {
            bindRegularPrice()
        }

        this.quantity = quantity

        itemQuantityEditorView.apply {
            setBrandId(brand.id)
            setBrandName(brand.name)
            setStoreId(brand.storeId)
            // adapterPosition is the holder's position at bind time and is
            // RecyclerView.NO_POSITION (-1) if the holder is not attached to an adapter position.
            setPosition(adapterPosition)
            setMaxQuantity(data.maxQuantity)
            setDisplayUnit(ProductUtils.getUnitTypeString(context, data.unitType))
            setAmountPerUnit(data.amountPerUnit)
            setProductId(data.id.toString())
            setProductName(data.getDisplayTitle(Session.getInstance().currentServiceType))
            setEnabled(true, 0)
            updateQuantity(quantity)
        }
    }

    private fun bindProductInfo() {

        ImageHandlerV2
                .getInstance()
            .with(context)
            .loadImage(product.imageUrl, R.drawable.image_placeholder)
            .into(productImageView)

        productNameTextView.text = product.getDisplayTitle(Session.getInstance().currentServiceType)

        productQuantityTextView.text = product.size

        storeNameTextView.text = brand.name
    }

    private fun bindCommodityPrices() {

        val isMember = Session.getInstance().isDornemexMember
        // Holders are recycled, and bindRegularPrice may have struck through this view for an
        // earlier item, so the flag is cleared here; the commodity layout never uses
        // strike-through.
        normalPriceTextView.paintFlags = normalPriceTextView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

        var normalPrice: Float
        var regularPrice: Float

        // Example: price 8, normalPrice 10, discounted. A member sees 8 in purple with the member
        // icon and 10 beside it with no icon. A non-member sees 10 in black and 8 beside it with
        // the inactive member icon.
        if (product.normalPrice != 0f && product.hasDiscount()) {

            normalPrice = if (isMember) {
                product.price
            } else {
                product.normalPrice
            }

            regularPrice = if (isMember) {
                product.normalPrice
            } else {
                product.price
            }
        } else {
            //Product doesn't have discount
            normalPrice = product.price
            regularPrice = product.price
        }

        priceTextView.apply {
            text = Utils.formatPrice(normalPrice.toString())
            setTextColor(if (isMember) purpleColor else blackColor)
            // A resource id of 0 removes the left drawable, so non-members get no icon on the main
            // price.
            setCompoundDrawablesWithIntrinsicBounds(if (isMember) R.drawable.ic_shop_life else 0, 0, 0, 0)
        }

        normalPriceTextView.apply {
            text = Utils.formatPrice(regularPrice.toString())
            // The second price shows only when the two differ, so the no-discount branch, where
            // both equal price, always hides it.
            visibility = if (normalPrice == regularPrice) View.GONE else View.VISIBLE
            setCompoundDrawablesWithIntrinsicBounds(if (isMember) 0 else R.drawable.ic_shop_life_inactive, 0, 0, 0)
        }
    }

    private fun bindRegularPrice() {
        priceTextView.apply {
            text = Utils.formatPrice(product.price)
            // Clears any membership icon left by a commodity binding on this recycled view.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // Uses the same discount test as the commodity branch, so a zero normalPrice never shows a
        // struck-through price.
        if (product.normalPrice != 0f && product.hasDiscount()) {
            normalPriceTextView.visibility = View.VISIBLE
            normalPriceTextView.text = Utils.formatPrice(product.normalPrice.toString())
            normalPriceTextView.paintFlags = normalPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            normalPriceTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            // Hides the view so a struck price from a previously bound item does not linger after
            // recycling.
            normalPriceTextView.visibility = View.GONE
        }
    }

    fun setListener(listener: Listener) {
        itemQuantityEditorView.setListener(listener)
    }

    /**
     * Adds no members, so any ItemQuantityEditorView.Listener behaviour works through this type;
     * setListener hands the listener straight to the editor.
     */
    interface Listener : ItemQuantityEditorView.Listener
}
