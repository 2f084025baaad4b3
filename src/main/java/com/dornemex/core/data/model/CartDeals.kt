/*
 * Holds the cart's deal summary: applied and missed deals keyed by "deal-<id>" strings, plus a map
 * from product id strings to those keys. Lookups turn an int id into a key through the companion
 * helpers, and an absent map counts as empty, giving null, 0, false or a default Tag.
 * getTagByDealId, getAppliedCount and isComboDeal check applied deals before missed ones.
 */
package com.dornemex.core.data.model

import com.dornemex.core.data.model.Deal.DealType
import com.dornemex.core.data.model.Deal.DiscountType
import com.dornemex.core.data.model.Deal.Tag

data class CartDeals(
        val totalDealsDiscount: Float,
        val appliedDeals: HashMap<String, CartDeal>?,
        val missedDeals: HashMap<String, MissedDeal>?,
        val productDealMap: HashMap<String, String>?
) {
    fun getAppliedDealByDealId(dealId: Int): CartDeal? {
        return appliedDeals?.let {
            it[formatDealIdAsKey(dealId)]
        }
    }

    /**
     * The !! throws if any key does not parse after removing the prefix, such as "deal-x".
     */
    fun getAppliedDealIdList(): List<Int> = appliedDeals?.keys?.map { getDealIdFromKey(it)!! } ?: emptyList()

    /**
     * Example: an applied count of 2 returns 2. A count of 0 or no applied deal returns the missed
     * deal's unappliedDealCount when includeUnappliedCount is true, or 0 when it is false or there
     * is no missed deal.
     */
    fun getAppliedCount(dealId: Int, includeUnappliedCount: Boolean = false): Int {
        return (getAppliedDealByDealId(dealId)?.dealCount ?: 0).let {
            if (it == 0) {
                // if it doesn't exist in applied deal or deal is not applied, see if it is partially applied
                if (includeUnappliedCount) getMissedDealByDealId(dealId)?.unappliedDealCount else it
            } else {
                it
            }
        } ?: 0
    }

    fun hasMissingItems(dealId: Int): Boolean = getMissedDealByDealId(dealId)?.hasMissingDealItems() ?: false

    fun getMissedDealByDealId(dealId: Int): MissedDeal? {
        return missedDeals?.let {
            it[formatDealIdAsKey(dealId)]
        }
    }

    /**
     * The product id is turned into a string to find its deal key; this returns null if the
     * product is unmapped or its key does not parse.
     */
    fun getDealId(productId: Long): Int? {
        return productDealMap?.let {
            it[productId.toString()]?.let { dealIdKey ->
                getDealIdFromKey(dealIdKey)
            }
        }
    }

    fun getTagByDealId(dealId: Int): Tag = getAppliedDealByDealId(dealId)?.tag ?: getMissedDealByDealId(dealId)?.tag ?: Tag()

    fun getAppliedCountByDealId(dealId: Int): Int = getAppliedDealByDealId(dealId)?.dealCount ?: 0

    fun getDiscountTypeByDealId(dealId: Int): DiscountType? = getAppliedDealByDealId(dealId)?.getDiscountType()

    /**
     * The set merges the added items' product ids with the missing items' ids without duplicates.
     * The sort compares strings, so "10" comes before "9".
     */
    fun getRequiredProductIdList(dealId: Int, addedDealItemList: List<CartItem>): List<String> = mutableSetOf<String>()
            .apply {
                addedDealItemList.forEach { add(it.productId) }
                getMissedDealByDealId(dealId)?.missingDealItems?.let { addAll(it.values.map { it.productId.toString() }) }
            }.toList().sorted()

    /**
     * This counts deals applied at least once, while getTotalDealsApplied sums the counts; counts
     * 2, 0 and 1 give 2 here and 3 there.
     */
    fun getDistinctDealsApplied(): Int = appliedDeals?.let {
        it.values.count { deal -> deal.isAppliedAtLeastOnce() }
    } ?: 0

    fun getTotalDealsApplied(): Int = appliedDeals?.let {
        it.values.sumBy { deal -> deal.dealCount }
    } ?: 0

    fun isComboDeal(dealId: Int): Boolean {
        // An applied deal that is not a bundle does not return false here; the check falls through
        // to the missed deals.
        getAppliedDealByDealId(dealId)?.let { if (it.getDealType() == DealType.BUNDLE) return true }

        return getMissedDealByDealId(dealId)?.let { it.getDealType() == DealType.BUNDLE } ?: false
    }

    companion object {
        private const val DEAL_ID_PREFIX: String = "deal-"

        fun formatDealIdAsKey(dealId: Int): String = "$DEAL_ID_PREFIX$dealId"

        /**
         * Example: "deal-42" gives 42 and "deal-abc" gives null; a key without the prefix, such as
         * "7", still parses to 7.
         */
        fun getDealIdFromKey(dealIdKey: String): Int? = dealIdKey.removePrefix(DEAL_ID_PREFIX).toIntOrNull()
    }
}
