/*
 * Recomputes cart deal discounts when a groceries cart's product quantities change.
 * onCartDataChanged pushes cart snapshots into cartDataSubject. The init pipeline debounces them
 * and compares quantities under a lock. When quantities differ, it fetches deals by cart token,
 * writes per-brand discounts into cartManager's current cart, and publishes a DealStatusUpdate
 * holding the old deals, the new deals and the quantities. Only the latest refresh stays
 * subscribed, so a superseded response is dropped.
 */
package com.dornemex.consumer.controller

import com.dornemex.consumer.session.Session
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.CartDeals
import com.dornemex.core.service.DealService
import com.dornemex.core.utils.LogUtils
import com.dornemex.core.utils.RxUtils
import rx.Subscription
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CartDealStatusInteractor(
        private val cartManager: CartManager,
        private val dealService: DealService,
        private val session: Session) : CartManager.CartDataChangedListener {

    private val cartDataSubject = PublishSubject.create<CartData>()
    /**
     * This is the last quantity snapshot seen. It stays null until the first change, so the first
     * cart always triggers a refresh.
     */
    private var productQuantities: Map<String, Int>? = null
    private val dealStatusSubject = PublishSubject.create<DealStatusUpdate>()
    val dealStatusUpdateSubject: PublishSubject<DealStatusUpdate>
        get() = dealStatusSubject
    /**
     * This is the in-flight refresh, replaced on each quantity change.
     */
    private var dealSubscription: Subscription? = null

    init {
        // Changes arriving within 300 ms of each other collapse to the last one, so a burst of
        // edits makes one comparison.
        cartDataSubject
            .debounce(300, TimeUnit.MILLISECONDS)
            .compose(RxUtils.applyIOSchedulers())
            .filter { it != null }
            .subscribe({ data ->
                synchronized(this) {
                    val quantities = buildProductQuantities(data)
                    // Map equality compares productId/quantity pairs. A cart re-emitted with
                    // identical quantities does not re-fetch deals.
                    if (productQuantities != quantities) {
                        productQuantities = quantities
                        // Cancelling the older request keeps its late response from publishing
                        // after a newer one.
                        dealSubscription?.unsubscribe()
                        dealSubscription = refreshDealStatus(data.cartDeals, quantities)
                    }
                }
            }, { LogUtils.e(TAG, "something wrong, $it") })
    }

    private fun refreshDealStatus(previousCartDeals: CartDeals?, quantities: Map<String, Int>): Subscription {
        return dealService.refreshCartDealsByCartToken(session.serviceCartToken)
            .compose(RxUtils.applyIOSchedulers())
            .subscribe({ cartDeals: CartDeals? ->
                applyDealDiscounts(cartDeals)
                // previousCartDeals are the deals held by the snapshot that triggered this
                // refresh, so subscribers can compare the old deals with the new ones.
                dealStatusSubject.onNext(DealStatusUpdate(previousCartDeals, cartDeals, quantities))
            }) { LogUtils.e(TAG, "cannot refresh cart with deal api, $it") }
    }

    private fun applyDealDiscounts(deals: CartDeals?) {
        // The discounts go onto cartManager's current cart, not the debounced snapshot. Nothing
        // happens if that cart is null.
        cartManager.cartData?.let { setBrandCartDealDiscount(it, deals) }
    }

    private fun buildProductQuantities(data: CartData): Map<String, Int> {
        // If one productId appears in several brand carts, toMap keeps the quantity from the last
        // one.
        return data.brandCarts
                .values
                .flatMap { it.itemsAsList.orEmpty() }
                .map { it.productId to it.quantity }
                .toMap()
    }

    override fun onCartDataChanged(cartData: CartData?) {
        // Checked-out carts and non-groceries sessions never enter the pipeline.
        if (session.isGroceries && cartData != null && !cartData.isCheckedOut) {
            cartDataSubject.onNext(cartData)
        }
    }

    companion object {

        val TAG = CartDealStatusInteractor::class.java.simpleName

        // Sums the applied deal discounts of each brand cart's items
        @JvmStatic
        fun setBrandCartDealDiscount(cartData: CartData, currentCartDeals: CartDeals?) {
            cartData.brandCarts.values.forEach {
                // Null deals reset every brand's discount to 0.
                if(currentCartDeals == null){
                    it.setBrandDealDiscountFromLocalCalculation(0f)
                    return@forEach
                }

                val dealIds: MutableSet<Int> = mutableSetOf()
                // Items without a deal id are dropped, and the set counts a shared deal once. For
                // example, items A and B in deal 7 and item C in deal 9 give {7, 9}. Each deal's
                // applied total discount is then summed, and an unapplied deal adds 0.
                dealIds.addAll(it.itemsAsList.orEmpty().map { cartItem: com.dornemex.core.data.model.CartItem -> currentCartDeals.getDealId(cartItem.productId.toLong()) }.mapNotNull { it })
                val discounts: MutableList<Float> = dealIds.filterNotNull().map { dealId -> currentCartDeals.getAppliedDealByDealId(dealId)?.getTotalDiscount() ?: 0.0f }.toMutableList()

                // A brand with no matching deals has its earlier discount reset to 0.
                if(discounts.isEmpty()){
                    it.setBrandDealDiscountFromLocalCalculation(0f)
                    return@forEach
                }

                // reduce needs a non-empty list, which the check above guarantees.
                val totalDiscount = discounts.reduce { a, b -> a+b }
                it.setBrandDealDiscountFromLocalCalculation(totalDiscount)
                return@forEach
            }
        }

        // use current cartData and cartDeal
        @JvmStatic
        fun setBrandCartDealDiscount(cartData: CartData) {
            // This uses the deals already stored on the cart data instead of freshly fetched ones.
            setBrandCartDealDiscount(cartData, cartData.cartDeals)
        }
    }
}
