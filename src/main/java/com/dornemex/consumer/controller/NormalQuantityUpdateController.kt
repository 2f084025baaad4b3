/*
 * Tracks a product's quantity as a whole count of units and pushes every change to a
 * NormalQuantityUpdateView, which toggles the add-to-cart, editor, remove and decrease controls
 * and enables or disables increase. The text shown to the user is the count times amountPerUnit,
 * followed by displayUnit. Call setMaxQuantity, setAmountPerUnit and setDisplayUnit before the
 * first updateQuantity, because the increase check and the text are both built from those values.
 */
package com.dornemex.consumer.controller

import android.content.Context
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import com.dornemex.consumer.R
import com.dornemex.consumer.ui.DialogUtils
import com.dornemex.consumer.util.ProductUtils
import com.dornemex.consumer.util.Utils

open class NormalQuantityUpdateController(val context: Context,
                                          val view: NormalQuantityUpdateView) : IQuantityUpdateController {
    /**
     * Count of units, not the displayed amount; the displayed amount is this count times
     * amountPerUnit.
     */
    @IntRange(from = 0) private var quantity: Int = 0
    /**
     * Stays at zero until setMaxQuantity is called, and is compared against the unit count through
     * ProductUtils.
     */
    @FloatRange(from = 0.0) var maxQuantity: Float = 0.0f
        private set
    private var amountPerUnit: Float = 1.0f
    private var brandName: String = ""
    private var displayUnit: String = ""

    override fun increase(): Boolean {
        // Checks one step ahead; on refusal the quantity is left unchanged, an alert is shown and
        // false is returned.
        val isAbleToUpdate = !ProductUtils.isGreaterThanMax(quantity + 1, maxQuantity)

        if (!isAbleToUpdate) {
            showQuantityLimitAlert()
        } else {
            updateQuantity(quantity + 1)
        }
        return isAbleToUpdate
    }

    override fun decrease(): Boolean {
        // Never lowers below 1 and leaves the view untouched when refused; reaching 0 only happens
        // through a direct updateQuantity call.
        return (quantity > 1).also { canDecrease ->
            if (canDecrease) {
                updateQuantity(quantity - 1)
            }
        }
    }

    protected fun showQuantityLimitAlert() {
        // Shows the limit in display units, e.g. maxQuantity 5 with amountPerUnit 0.5 formats 2.5,
        // then appends displayUnit.
        val quantityString = Utils.format(maxQuantity * amountPerUnit)
        DialogUtils.showAlertDialog(
                context,
                context.getString(R.string.quantity_limit_title, "$quantityString$displayUnit"),
                context.getString(R.string.quantity_limit_msg, brandName),
                null)
    }

    /**
     * At 0 only add-to-cart is visible; at 1 the editor shows with remove; above 1 it shows with
     * decrease.
     */
    override fun updateQuantity(@IntRange(from = 0) newQuantity: Int) {
        quantity = newQuantity
        view.onUpdateQuantityEditTextView(getDisplayedQuantity(quantity))
        view.showAddToCart(quantity == 0)
        view.showEditor(quantity > 0)
        view.showRemoveButton(quantity == 1)
        view.showDecreaseButton(quantity > 1)
        view.setIncreaseEnabled(!ProductUtils.isGreaterOrEqualToMax(quantity, maxQuantity))
    }

    override fun getQuantity() = quantity

    override fun setMaxQuantity(maxQuantity: Float) {
        this.maxQuantity = maxQuantity
    }

    override fun setAmountPerUnit(amountPerUnit: Float) {
        this.amountPerUnit = amountPerUnit
    }

    override fun setDisplayUnit(displayUnit: String?) {
        // A null unit is stored as an empty string, so the string building never meets null.
        this.displayUnit = displayUnit ?: ""
    }

    override fun setBrandName(brandName: String?) {
        this.brandName = brandName ?: ""
    }

    fun getDisplayedQuantity(quantity: Int): String {
        // For example, 3 units with amountPerUnit 0.25 and unit "kg" give Utils.format(0.75)
        // followed by "kg".
        return Utils.format(quantity * amountPerUnit) + displayUnit
    }

    interface NormalQuantityUpdateView {
        val totalItemsQuantity: Int
        val currentItemQuantity: Int

        fun onUpdateQuantityEditTextView(text: String)
        fun setIncreaseEnabled(isEnabled: Boolean)
        fun showAddToCart(isVisible: Boolean)
        fun showEditor(isVisible: Boolean)
        fun showRemoveButton(isVisible: Boolean)
        fun showDecreaseButton(isVisible: Boolean)
        fun onUpdatePrice(quantity: Int)
        fun showScanAndGoReachToMaxBottomSheetDialog()
    }
}
