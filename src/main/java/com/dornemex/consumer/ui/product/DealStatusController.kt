/*
 * Turns cart deal-status updates into user notifications and analytics events after the user
 * changes an item's quantity. A caller stores the pending change with setQuantityUpdateRecord and
 * calls subscribe to listen to the cart manager's deal-status stream. Each update is checked
 * against that stored record, and only when it matches are deal changes tracked and, for
 * additions, a message chosen: deal progress, an applied-deal toast or a plain quantity message.
 * Removals show their message and removal tracking as soon as the record is stored. The record is
 * cleared only after an addition's message has been handled.
 */
package com.dornemex.consumer.ui.product

import android.text.TextUtils
import com.dornemex.consumer.R
import com.dornemex.consumer.analytics.AnalyticsHandler
import com.dornemex.consumer.controller.CartManager
import com.dornemex.consumer.controller.DealStatusUpdate
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.ui.NotificationBarUtils.Notification
import com.dornemex.consumer.util.Utils
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartDeals
import com.dornemex.core.data.model.Deal
import com.dornemex.core.data.model.Product
import com.dornemex.core.data.model.StoreDeal
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.json.JsonUtils
import rx.Subscription
import rx.functions.Action1

/**
 * showNotification gates both the addition messages in handleDealStatusUpdate and the immediate
 * removal message, while productRemovalTrackingEnabled gates only the "Removed from Cart" event.
 */
class DealStatusController(private val showNotification: Boolean, private val productRemovalTrackingEnabled: Boolean, private val cartManager: CartManager) {
    private val logTag = DealStatusController::class.java.simpleName

    private val freeItemsMessageId = R.string.promo_notification_single_free
    private val flatOffMessageId = R.string.promo_notification_single_off
    private val flatPriceMessageId = R.string.promo_notification_single_flat
    private val percentageMessageId = R.string.promo_notification_single_discount
    private val appliedToastId = R.string.promo_applied_toast

    private var subscription: Subscription? = null
    /**
     * The pending quantity change; while it is null, incoming deal-status updates are ignored.
     */
    private var quantityRecord: QuantityUpdateRecord? = null

    fun subscribe() {
        // Dropping any earlier subscription first keeps repeated subscribe calls from leaving two
        // listeners that would each fire notifications and events.
        subscription?.unsubscribe()
        subscription = cartManager.subscribeToDealStatusUpdate(
                Action1 { handleDealStatusUpdate(it) },
                Action1 { LogUtils.e(logTag, it) }
        )
    }

    fun unsubscribe() {
        subscription?.unsubscribe()
    }

    private fun handleDealStatusUpdate(update: DealStatusUpdate) {
        // Both the update's quantity for the product and the cart data must equal the recorded
        // quantity. For example, a record of 3 with an update reporting 2 is skipped, and the
        // record is kept for a later update.
        quantityRecord?.let { record ->
            val recordMatched = record.quantity == update.getCurrentQuantity(record.productId)
            if (recordMatched && record.quantity == cartManager.cartData?.getItemQuantity(record.productId)) {
                trackDealChanges(update, record)

                if (record.isAddAction && showNotification) {
                    // getDealId yields null when the product belongs to no deal, so the elvis
                    // branch falls back to the plain quantity message.
                    update.currentCartDeals?.getDealId(record.productId.toLong())?.let { dealId ->
                        val missingDeal = update.currentCartDeals.hasMissingItems(dealId)
                        // A deal-specific message is used when items are still missing for the
                        // deal or its applied state changed; otherwise the quantity message is
                        // enough.
                        if (missingDeal || update.hasAppliedDealChanged(dealId, true)) {
                            showMissingDealMessage(update.currentCartDeals, record.deal, dealId, record.productId, record.quantity)
                        } else {
                            showQuantityMessage(record.quantity)
                        }
                    } ?: showQuantityMessage(record.quantity) // non-discounted item

                    quantityRecord = null
                }
            }
        }
    }

    /**
     * Chooses a message for the deal: if a missed deal exists and it is not a combo with items
     * missing, a discount-type prompt; a combo with items missing gets the quantity message;
     * otherwise an applied deal gets the toast. With no missed deal and nothing applied, nothing
     * is shown.
     */
    private fun showMissingDealMessage(deals: CartDeals, deal: StoreDeal?, dealId: Int, productId: String, quantity: Int) {
        val missedDeal = deals.getMissedDealByDealId(dealId)
        val appliedDeal = deals.getAppliedCount(dealId, true) > 0
        val missingDeal = deals.hasMissingItems(dealId)
        val isCombo = deals.isComboDeal(dealId)

        if (missedDeal != null) {
            if (missingDeal && !isCombo) {
                // Only the missing-item entry for this product drives the prompt; with no such
                // entry, no message is shown.
                missedDeal.missingDealItems?.get(productId)?.apply {
                    val discountType = getDiscountType()

                    when (discountType) {
                        Deal.DiscountType.FREE_ITEMS -> {
                            Notification.Builder.success()
                                    .canBeQueued(false)
                                    .message(freeItemsMessageId, missingItemQuantity, freeQuantity)
                                    .show()
                        }
                        Deal.DiscountType.PERCENTAGE -> {
                            Notification.Builder.success()
                                    .canBeQueued(false)
                                    .message(percentageMessageId, missingItemQuantity, discountValue.toIntOrNull() ?: 0)
                                    .show()
                        }
                        Deal.DiscountType.FLAT_PRICE -> {
                            Notification.Builder.success()
                                    .canBeQueued(false)
                                    .message(flatPriceMessageId, missingItemQuantity, deal?.getRequiredQuantity(productId.toLongOrNull()
                                            ?: 0L), Utils.formatPrice(discountValue.toFloatOrNull()))
                                    .show()
                        }
                        Deal.DiscountType.FLAT_OFF -> {
                            Notification.Builder.success()
                                    .canBeQueued(false)
                                    .message(flatOffMessageId, missingItemQuantity, Utils.formatPrice(discountValue.toFloatOrNull()))
                                    .show()
                        }
                        else -> {

                        }
                    }
                }
            } else if (missingDeal && isCombo) {
                showQuantityMessage(quantity)
            } else if (appliedDeal) {
                showDealAppliedMessage()
            }
        } else if (appliedDeal) {
            showDealAppliedMessage()
        }
    }

    /**
     * The add or remove branch comes from the stored record, not from a parameter, and nothing
     * shows when the record is null. Adding to 1 shows "added" and adding to 3 shows "changed";
     * removing to 0 shows "removed" and removing to 2 shows "changed".
     */
    private fun showQuantityMessage(quantity: Int) {
        quantityRecord?.apply {
            if (isAddAction) {
                if (quantity == 1) {
                    showItemAddedMessage()
                } else {
                    showQuantityChangedMessage()
                }
            } else {
                if (quantity == 0) {
                    showItemRemovedMessage()
                } else {
                    showQuantityChangedMessage()
                }
            }
        }
    }

    /**
     * Deal and discount toasts are built with canBeQueued(false), while the plain item messages
     * below allow queuing.
     */
    private fun showDealAppliedMessage() {
        Notification.Builder.success()
                .canBeQueued(false)
                .icon(R.drawable.ic_deal_applied)
                .message(appliedToastId)
                .show()
    }

    private fun showQuantityChangedMessage() {
        Notification.Builder.warning()
                .canBeQueued(true)
                .message(R.string.item_quantity_changed)
                .show()
    }

    private fun showItemAddedMessage() {
        Notification.Builder.success()
                .canBeQueued(true)
                .message(R.string.item_added_to_cart)
                .show()
    }

    private fun showItemRemovedMessage() {
        Notification.Builder.error()
                .canBeQueued(true)
                .message(R.string.item_removed_from_cart)
                .show()
    }

    /**
     * A null product leaves the existing record untouched and does nothing else. A new record
     * always replaces the previous one, so only the latest change is matched against later
     * updates.
     */
    fun setQuantityUpdateRecord(deal: StoreDeal?, brand: Brand?, product: Product?, quantity: Int,
                                isAddAction: Boolean, trackingData: HashMap<String, Any?>) {
        product?.apply {
            // The id is stored as text, and handleDealStatusUpdate converts it back with toLong to
            // look up the deal, so it must stay numeric there.
            quantityRecord = QuantityUpdateRecord(id.toString(), quantity, isAddAction, deal, trackingData)

            // Removals are announced immediately, without waiting for a deal-status update;
            // additions wait for handleDealStatusUpdate.
            if (!isAddAction && showNotification) {
                showQuantityMessage(quantity)
            }

            if (!isAddAction && productRemovalTrackingEnabled) {
                trackRemovedFromCart(trackingData, this, brand, deal)
            }
        }
    }

    private data class QuantityUpdateRecord(val productId: String, val quantity: Int, val isAddAction: Boolean, val deal: StoreDeal?, val trackingData: HashMap<String, Any?>)

    interface Listener {

        fun onAddOrIncreaseItem(product: Product, quantity: Int, rank: Int)

        fun onRemoveOrDecreaseItem(product: Product, quantity: Int, rank: Int)
    }

    /**
     * Copies trackingData into a new map, so the caller's map is not changed by this event. Brand
     * and deal fields are added only when those objects are non-null, and isDealEligible is true
     * whenever a deal is passed.
     */
    private fun trackRemovedFromCart(trackingData: HashMap<String, Any?>, product: Product, brand: Brand?, deal: StoreDeal?) {
        val properties = hashMapOf<String, Any?>().apply {
            putAll(trackingData)
            put("label", product.title)
            put("cartId", Session.getInstance().getServiceCartToken())
            brand?.apply {
                // The brand's name fills both the brand and storeName properties.
                put("brand", name)
                put("brandId", id)
                put("storeName", name)
                put("storeId", storeId)
            }
            put("productPrice", product.price)
            put("discount", product.discount)
            put("hasDescription", !TextUtils.isEmpty(product.description))
            put("hasImages", !TextUtils.isEmpty(product.imageUrl))
            put("isSponsored", product.isSponsored)
            put("productId", product.id)
            put("productName", product.title)
            put("maxUnitsAllowed", product.maxQuantity)
            put("previousUnits", cartManager.cartData?.totalItemsQuantity ?: 0)
            put("updatedUnits", cartManager.cartData?.totalItemsQuantity ?: 0)
            deal?.apply {
                put("dealDescription", tag.description)
                put("dealType", getDealType().typeStr)
                put("dealId", dealId)
                put("minOrderValue", minimumCartSizeValue)
                put("dealEndsAt", getExpireEpoch())
                put("dealLocalTag", tag.localTag)
                put("isDealEligible", true)
            }
        }
        AnalyticsHandler.getInstance().trackEventWithBasic("Removed from Cart", properties)
    }

    /**
     * Fires one event per deal whose applied count differs between the previous and current cart.
     * For example, 1 before and 2 after gives "Applied Deal", 1 before and 0 after gives "Removed
     * Deal", and equal counts send nothing.
     */
    private fun trackDealChanges(update: DealStatusUpdate, record: QuantityUpdateRecord) {
        val previousDeals = update.previousCartDeals
        val currentDeals = update.currentCartDeals
        val analyticsHandler = AnalyticsHandler.getInstance()
        val dealIds = update.appliedDealIdUnionSet
        // This is the record's own map, not a copy, so the puts below change the stored tracking
        // data.
        val properties = record.trackingData

        for (id in dealIds) {
            // The union set can hold ids applied only before or only after, and a missing side
            // counts as 0 below.
            val dealId = id.toInt()

            val previousCount = previousDeals?.getAppliedCountByDealId(dealId) ?: 0
            val currentCount = currentDeals?.getAppliedCountByDealId(dealId) ?: 0

            if (previousCount == currentCount) {
                continue
            }

            val previousAppliedDeal = previousDeals?.getAppliedDealByDealId(dealId)
            val currentAppliedDeal = currentDeals?.getAppliedDealByDealId(dealId)
            // The previous deal is preferred, so a deal that was just removed still supplies its
            // description, type and expiry.
            val selectedDeal = previousAppliedDeal ?: currentAppliedDeal

            @Suppress("UNCHECKED_CAST")
            (properties as MutableMap<String, Any?>).apply {
                put("label", selectedDeal?.tag?.description)
                // Copies the label written just above, so both keys hold the deal's tag
                // description.
                put("dealDescription", properties["label"])
                put("dealId", dealId)
                put("dealEndsAt", selectedDeal?.getExpireEpoch())
                put("dealType", selectedDeal?.getDealType()?.typeStr)
                put("dealLocalTag", selectedDeal?.tag?.localTag)
                put("distinctDealsApplied", currentDeals?.getDistinctDealsApplied() ?: 0)
                put("cartId", Session.getInstance().getServiceCartToken())
                // Applied deals are serialized to JSON, and "{}" is sent when there are none or
                // the current cart deals are null.
                put("dealsApplied", currentDeals?.appliedDeals.let { if (it != null) JsonUtils.getInstance().toJson(it) else "{}" })
            }

            val eventName = if (currentCount > previousCount) "Applied Deal" else "Removed Deal"
            analyticsHandler.trackEventWithBasic(eventName, properties)
        }
    }
}
