/*
 * Compares a cart's deal state before and after a change, with current quantities by product ID,
 * to report deals applied on either side and whether a deal's applied count moved.
 */
package com.dornemex.consumer.controller

import com.dornemex.core.data.model.CartDeals

data class DealStatusUpdate(
    val previousCartDeals: CartDeals?,
    val currentCartDeals: CartDeals?,
    val currentQuantityMap: Map<String, Int>,
) {
    val appliedDealIdUnionSet: Set<Int>
        get() {
            // The linked set drops duplicates and keeps previous IDs first; a null side adds
            // nothing.
            return linkedSetOf<Int>().apply {
                previousCartDeals?.getAppliedDealIdList()?.let { addAll(it) }
                currentCartDeals?.getAppliedDealIdList()?.let { addAll(it) }
            }
        }

    fun getCurrentQuantity(productId: String): Int {
        return currentQuantityMap[productId] ?: 0
    }

    fun hasAppliedDealChanged(dealId: Int, includeUnappliedCount: Boolean = false): Boolean {
        // A missing side counts as zero, so count 2 now versus no previous deals is a change.
        var currentAppliedCount = 0
        var previousAppliedCount = 0
        currentCartDeals?.getAppliedCount(dealId, includeUnappliedCount)
            ?.let { currentAppliedCount = it }
        previousCartDeals?.getAppliedCount(dealId, includeUnappliedCount)
            ?.let { previousAppliedCount = it }

        return currentAppliedCount != previousAppliedCount
    }
}
