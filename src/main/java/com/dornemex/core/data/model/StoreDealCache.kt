/*
 * Looks up a product's deal through two maps and hides expired deals; a null map gives null or a
 * count of zero.
 */
package com.dornemex.core.data.model

class StoreDealCache(
    private val deals: Map<String, StoreDeal>?,
    private val productDealMap: Map<String, Int>?
) {

    fun getDealByProductId(productId: Int): StoreDeal? {
        // The Int deal id is converted to a string to serve as the key into deals.
        val dealId = productDealMap?.get(productId.toString())?.toString()
        val deal = dealId?.let { deals?.get(it) }
        return deal?.takeUnless(Deal::isExpire)
    }

    fun getTotalDealsAvailable(): Int {
        return deals?.values?.count { !it.isExpire() } ?: 0
    }
}
