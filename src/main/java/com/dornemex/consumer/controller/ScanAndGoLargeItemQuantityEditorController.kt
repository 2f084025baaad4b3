/*
 * Adds a scan-and-go cap on the total item count reported by the view, on top of the per-product
 * maximum. It also keeps a second counter, displayedQuantity, which drives the edit text and
 * price. For items sold by item, updateQuantity first draws the base state and then redraws the
 * text from displayedQuantity. The displayQuantity methods change only that second counter and
 * never the base quantity.
 */
package com.dornemex.consumer.controller

import android.content.Context
import androidx.annotation.IntRange
import com.dornemex.consumer.util.ProductUtils

class ScanAndGoLargeItemQuantityEditorController(context: Context,
                                                 view: NormalQuantityUpdateController.NormalQuantityUpdateView,
                                                 val SCAN_AND_GO_MAX_QUANTITY: Int,
                                                 val isSoldByItem: Boolean,
                                                 displayedQuantity: Int) : NormalQuantityUpdateController (context, view) {
    var displayedQuantity: Int = displayedQuantity

    override fun updateQuantity(@IntRange(from = 0L) newQuantity: Int) {
        super.updateQuantity(newQuantity)
        // Replaces the increase flag the parent just set, so increase is also disabled once the
        // view's total reaches the cap, e.g. a total of 10 with a cap of 10.
        view.setIncreaseEnabled(!ProductUtils.isGreaterOrEqualToMax(getQuantity(), maxQuantity) &&
                view.totalItemsQuantity < SCAN_AND_GO_MAX_QUANTITY)
        if (isSoldByItem) {
            // The parent's text is overwritten here, so the displayed count, not the base count,
            // is what the user sees, and the price is refreshed from it.
            updateDisplayedQuantity(displayedQuantity)
        }
    }

    override fun increase(): Boolean {
        val isWeight = getQuantity() + 1
        val isAbleToWeightUpdate = !ProductUtils.isGreaterThanMax(isWeight, maxQuantity)

        val isAbleToItemUpdate = view.totalItemsQuantity < SCAN_AND_GO_MAX_QUANTITY

        // When only the item cap blocks the step, nothing changes and no message is shown; true is
        // returned only when both checks pass.
        when {
            !isAbleToWeightUpdate -> showQuantityLimitAlert()
            isAbleToItemUpdate -> updateQuantity(getQuantity() + 1)
        }
        return !(!isAbleToWeightUpdate || !isAbleToItemUpdate)
    }

    fun displayQuantityIncrease(): Boolean {
        val displayQuantity = displayedQuantity + 1
        val isAbleToWeightUpdate = !ProductUtils.isGreaterThanMax(displayQuantity, maxQuantity)
        // Swaps this item's current share of the total for displayedQuantity, e.g. total 8,
        // current 3, displayed 4, cap 10 gives 9, which is allowed.
        val isAbleToItemUpdate = view.totalItemsQuantity - view.currentItemQuantity +
                displayedQuantity < SCAN_AND_GO_MAX_QUANTITY

        when {
            !isAbleToWeightUpdate -> showQuantityLimitAlert()
            // The weight limit is tested first, so its alert takes precedence over the bottom
            // sheet.
            !isAbleToItemUpdate -> view.showScanAndGoReachToMaxBottomSheetDialog()
            else -> updateDisplayedQuantity(displayQuantity)
        }
        return !(!isAbleToWeightUpdate || !isAbleToItemUpdate)
    }

    fun displayQuantityDecrease(): Boolean {
        // At 1 or below the count is reset to 1 and false is returned, so it never drops under 1
        // here.
        return (displayedQuantity > 1).also { canDecrease ->
            when (canDecrease) {
                true -> updateDisplayedQuantity(displayedQuantity - 1)
                else -> updateDisplayedQuantity(1)
            }
        }
    }

    private fun formatDisplayedQuantity() : String {
        return super.getDisplayedQuantity(displayedQuantity)
    }

    /**
     * Updates only the displayed count and the price; the base quantity returned by getQuantity
     * keeps its value.
     */
    fun updateDisplayedQuantity(@IntRange(from = 0) newQuantity: Int) {
        displayedQuantity = newQuantity
        view.onUpdateQuantityEditTextView(formatDisplayedQuantity())
        view.setIncreaseEnabled(!ProductUtils.isGreaterOrEqualToMax(displayedQuantity, maxQuantity))
        view.onUpdatePrice(displayedQuantity)
    }
}
