/*
 * Collects analytics event properties in a mutable string-keyed map, and each put helper writes
 * one or more fixed keys. Most helpers skip null or empty input, so a missing value leaves its key
 * unset instead of storing null. Domain objects and JSON strings become lists of maps through
 * JsonUtils, using the list-of-maps type from getType. Several helpers share a key, such as
 * productList or suggestionList, so the later call overwrites the earlier value. The getters read
 * a few keys back with casts, and some fall back to a default when the key is absent.
 */
package com.dornemex.consumer.analytics.model

import com.google.gson.reflect.TypeToken
import com.dornemex.consumer.model.TrackingData
import com.dornemex.consumer.session.Session
import com.dornemex.consumer.util.TrackingUtils
import com.dornemex.core.data.enums.ServiceType
import com.dornemex.core.data.model.Brand
import com.dornemex.core.data.model.CartData
import com.dornemex.core.data.model.CartDeal
import com.dornemex.core.data.model.CartItem
import com.dornemex.core.data.model.CartRecommendation
import com.dornemex.core.data.model.MissedDeal
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.json.JsonUtils

import java.lang.reflect.Type

class PropertyData : HashMap<String, Any>() {

    companion object {

        /**
         * The anonymous TypeToken subclass keeps the generic List<Map<String, Any>> argument at
         * runtime, which the JSON parser needs to build maps instead of plain objects.
         */
        @JvmStatic
        fun getType(): Type = object : TypeToken<List<Map<String, Any>>>() {

        }.type

        /**
         * Turns each object into a map of its serialized fields by writing the collection to JSON
         * and reading it back as a list of maps.
         */
        @JvmStatic
        fun transformObjListIntoMapList(objectList: Collection<Any?>?): List<Map<String, Any>> {
            // A null or empty collection returns an empty list without calling JsonUtils.
            if (objectList.isNullOrEmpty()) {
                return listOf()
            }
            // A null parse result and any exception both give an empty list, so callers always
            // receive a non-null list.
            return try {
                JsonUtils.getInstance().fromJson(
                        JsonUtils.getInstance().toJson(objectList),
                        getType()
                ) ?: listOf()
            } catch (jsonEx: Exception) {
                listOf<Map<String, Any>>()
            }
        }
    }

    fun putCategory(category: String) { put("category", category) }
    fun putPageTitle(pageTitle: String?) { pageTitle?.let { put("pageTitle", it) } }
    fun putPreviousView(previousView: String?) { previousView?.let { put("previousView", it) } }
    fun putCurrentView(currentView: String?) { currentView?.let { put("currentView", it) } }
    fun putCategoryId(categoryId: String?) { categoryId?.let { put("categoryId", it) } }
    fun putCategoryName(categoryName: String?) { categoryName?.let { put("categoryName", it) } }
    fun putSearchId(searchId: String?) { searchId?.let { put("searchId", it) } }
    fun putTrackingProductAddOns(trackingProductAddOnList: List<TrackingData.TrackingProductAddOn>?) {
        trackingProductAddOnList?.let { put("productAddOns", transformObjListIntoMapList(it)) }
    }

    fun putSpecialRequests(notes: String?) {
        notes?.let { put("specialRequests", it) }
    }

    /**
     * The cart totals are written on every call with a non-null cart, but the deal keys also need
     * dealsRefreshed to be true and getCartDeals() to be non-null.
     */
    fun putCartData(cartData: CartData?, dealsRefreshed: Boolean = false) {
        cartData?.let {
            // Product and brand lists arrive as JSON strings from TrackingUtils and are parsed
            // into lists of maps with getType.
            put("productList", JsonUtils.getInstance().fromJson(TrackingUtils.parseCartProductList(it), getType()))
            put("brand", JsonUtils.getInstance().fromJson(TrackingUtils.parseCartBrandList(it), getType()))
            put("cartAmount", it.getTotalPrice())
            put("deliveryCharges", it.getDeliveryCharge())
            put("conciergeCharges", it.getConciergeFee())
            put("minOrderCharges", it.minimumSpendExtraFee)
            // The grand total depends on the session's member flag, so the same cart can report a
            // different orderAmount for members.
            put("orderAmount", it.getGrandTotal(Session.getInstance().isDornemexMember))
            put("currency", it.getCurrency())

            // Deal details are only tracked once the deals have been refreshed
            if (!dealsRefreshed) {
                return
            }
            // Because let is inline, this return leaves putCartData itself, so no deal keys are
            // written when the cart has no deals.
            val cartDeals = it.getCartDeals() ?: return
            put("distinctDealsApplied", cartDeals.getDistinctDealsApplied())
            put("totalDealsApplied", cartDeals.getTotalDealsApplied())
            put("dealsDiscount", cartDeals.totalDealsDiscount)
            val applied = cartDeals.appliedDeals?.values?.let { transformObjListIntoMapList(it) }
            // dealsValid lists the applied deals first and then the missed ones: 2 applied and 1
            // missed give 3 entries. The key is only set when at least one deal is present.
            val valid = mutableListOf<Map<String,Any>>()

            if (applied != null) {
                put("dealsApplied", applied)
                valid.addAll(applied)
            }

            cartDeals.missedDeals?.values?.let { missedDealList ->
                val missed = transformObjListIntoMapList(missedDealList)
                valid.addAll(missed)
            }

            if (valid.isNotEmpty()) {
                put("dealsValid", valid)
            }
        }
    }

    /**
     * productId must parse as a Long: "42" is looked up, but "abc" or null returns without writing
     * anything.
     */
    fun putItemDeal(cartData: CartData?, productId: String?) {
        if (cartData == null || productId == null || productId.toLongOrNull() == null) {
            return
        }
        val cartDeals = cartData.cartDeals ?: return
        val itemDealId = cartDeals.getDealId(productId.toLong()) ?: return
        // An applied deal wins. The missed deal is only looked up when no applied deal matches,
        // and if neither matches, nothing is written because the missed-deal helper ignores null.
        val appliedDeal = cartDeals.getAppliedDealByDealId(itemDealId)

        if (appliedDeal != null) {
            putAppliedDealDetails(appliedDeal)
        } else {
            val missedDeal = cartDeals.getMissedDealByDealId(itemDealId)
            putMissedDealDetails(missedDeal)
        }
    }

    /**
     * Writes the same shared deal keys as putMissedDealDetails, but adds dealEndsAt from the
     * expiry epoch where the missed variant adds minOrderValue.
     */
    private fun putAppliedDealDetails(deal: CartDeal?) {
        deal?.let {
            put("dealDescription", it.tag.description)
            put("dealType", it.getDealType().typeStr)
            put("dealId", it.dealId)
            put("dealEndsAt", it.getExpireEpoch())
            put("dealLocalTag", it.tag.localTag)
            put("isDealEligible", true)
        }
    }

    private fun putMissedDealDetails(deal: MissedDeal?) {
        deal?.let {
            put("dealDescription", it.tag.description)
            put("dealType", it.getDealType().typeStr)
            put("dealId", it.dealId)
            put("minOrderValue", it.minimumCartSizeValue)
            put("dealLocalTag", it.tag.localTag)
            put("isDealEligible", true)
        }
    }

    fun putCartId(cartId: String?) { cartId?.let { put("cartId", it) } }
    fun putLabel(label: String?) { label?.let { put("label", it) } }
    fun putKeyword(keyword: String?) { keyword?.let { put("keyword", it) } }

    /**
     * The single experiment detail is wrapped in a one-element list so it matches the type that
     * getExperimentDetails casts to. A null detail leaves the key unset.
     */
    fun putRecommendation(recommendation: CartRecommendation?) {
        recommendation?.let {
            putExperimentDetails(it.experimentDetails?.let { detail -> listOf(detail) })
            putRecommenderName(it.recommenderName)
            put("currentRecommendationProductList", TrackingUtils.getProductIdList(it.products))
        }
    }

    fun putRecommenderName(name: String?) { name?.let { put("recommenderName", it) } }
    fun putExperimentDetails(detail: List<Map<String, Any>>?) {
        detail?.let { put("experimentDetails", it) }
    }

    fun putIsRecommended(isRecommended: Boolean) { put("isRecommended", isRecommended) }
    /**
     * discount is normalPrice minus price: a normal price of 12 and a price of 10 give 2.
     * hasDescription is true if either the plain or the HTML description is non-empty.
     */
    fun putProduct(serviceType: ServiceType, product: Product?) {
        product?.let {
            put("productPrice", it.price)
            put("discount", it.normalPrice - it.price)
            put("hasDescription", !it.description.isNullOrEmpty() || !it.descriptionHtml.isNullOrEmpty())
            put("hasImages", !it.imageUrl.isNullOrEmpty())
            put("isSponsored", it.isSponsored)
            put("productId", it.id)
            put("productName", it.getDisplayTitle(serviceType))
            put("maxUnitsAllowed", it.maxQuantity)
        }
    }

    /**
     * Writes the same productList key as putCartData and the List<Int> overloads, so whichever
     * runs last decides the value.
     */
    fun putProductList(trackingProductListString: String?) {
        trackingProductListString?.let { searchedProducts ->
            put("productList", JsonUtils.getInstance().fromJson(searchedProducts, getType()))
        }
    }

    /**
     * specialRequests here comes from the item's notes, the same key that putSpecialRequests
     * writes.
     */
    fun putCartItem(cartItem: CartItem?) {
        cartItem?.let {
            put("productPrice", it.amount)
            put("productId", it.productId)
            put("productName", it.itemTitle)
            put("specialRequests", it.notes)
        }
    }

    fun putProductList(productIds: List<Int>) {
        if (productIds.isNotEmpty()) {
            put("productList", productIds)
        }
    }

    /**
     * The brand name fills both brand and storeName. storeId and brandId are each written only
     * when non-null.
     */
    fun putBrand(brand: Brand?) {
        brand?.let {
            brand.name?.let { brandName ->
                put("brand", brandName)
                put("storeName", brandName)
            }

            brand.storeId?.let { storeId ->
                put("storeId", storeId)
            }

            brand.id?.let { brandId ->
                put("brandId", brandId)
            }
        }
    }

    /**
     * Unlike the Brand overload, brandId and storeId are written without a null check, while the
     * name keys still need a non-null store name.
     */
    fun putBrand(brand: TrackingData.TrackingBrand?) {
        if (brand != null) {
            put("brandId", brand.getBrandId())
            put("storeId", brand.getStoreId())

            brand.getStoreName()?.let { storeName ->
                put("brand", storeName)
                put("storeName", storeName)
            }
        }
    }

    fun putStoreId(storeId: String?) { storeId?.let { put("storeId", it) } }
    fun putProductRank(rank: Int) { put("productRank", rank) }

    /**
     * suggestionRank is always written, and the type and value only when non-null. putActions
     * follows the same pattern for actionPosition.
     */
    fun putSuggestions(suggestionRank: Int, suggestionType: String?, suggestionValue: String?) {
        put("suggestionRank", suggestionRank)
        suggestionType?.let { put("suggestionType", it) }
        suggestionValue?.let { put("suggestionValue", it) }
    }

    fun putActions(actionType: String?, actionValue: String?, actionPosition: Int) {
        actionType?.let { put("actionType", it) }
        actionValue?.let { put("actionValue", it) }
        put("actionPosition", actionPosition)
    }

    fun putIsSuggested(isSuggested: Boolean) { put("isSuggested", isSuggested) }
    fun putStoreRank(storeRank: Int) { put("storeRank", storeRank) }
    fun putPreviousUnits(units: Int) { put("previousUnits", units) }
    fun putUpdatedUnits(units: Int) { put("updatedUnits", units) }
    fun putPreviousCartAmount(previousCartAmount: Float) {
        put("previousCartAmount", previousCartAmount)
    }

    fun putUpdatedCartAmount(updatedCartAmount: Float) {
        put("updatedCartAmount", updatedCartAmount)
    }

    fun putPreviousRecommendationProductList(list: List<Int>?) {
        list?.let { put("previousRecommendationProductList", it) }
    }

    fun putCouponId(id: String) {
        put("couponId", id)
    }

    fun putCurrentTab(tabName: String?) {
        tabName?.let { put("currentTab", it) }
    }

    /**
     * Restaurant, dish and global search suggestions all write suggestionList, so only the last
     * one called is kept.
     */
    fun putRestaurantsSuggestions(trackingRestaurantsSuggestions: String?) {
        trackingRestaurantsSuggestions?.let { put("suggestionList", JsonUtils.getInstance().toKeyValueMap(trackingRestaurantsSuggestions)) }
    }

    fun putDishesSuggestions(trackingDishesSuggestions: String?) {
        trackingDishesSuggestions?.let { put("suggestionList", JsonUtils.getInstance().toKeyValueMap(it)) }
    }

    fun putSearchedRestaurants(searchedRestaurants: String?) {
        searchedRestaurants?.let { searchedStores ->
            put("restaurantList", JsonUtils.getInstance().fromJson(searchedStores, getType()))
        }
    }

    fun putSearchedDishes(searchedDishes: String?) {
        searchedDishes?.let { searchedDishes ->
            put("dishesList", JsonUtils.getInstance().fromJson(searchedDishes, getType()))
        }
    }

    fun putShippingMode(shippingMode: String?) {
        shippingMode?.let { put("shippingMode", it) }
    }

    fun putSelectedDeliveryType(selectedDeliveryType: String?) {
        selectedDeliveryType?.let { put("selectedDeliveryType", it) }
    }

    fun putGlobalSearchSuggestions(trackingGlobalSearchSuggestion: Map<String, Any>) {
        if (trackingGlobalSearchSuggestion.isNotEmpty()) {
            put("suggestionList", trackingGlobalSearchSuggestion)
        }
    }

    /**
     * Does the same as putProductList(List<Int>): an empty list leaves productList unset.
     */
    fun putProdcutIdList(productIds: List<Int>) {
        if (productIds.isNotEmpty()) {
            put("productList", productIds)
        }
    }

    fun putStoreIds(storeIds: List<Int>) {
        if (storeIds.isNotEmpty()) {
            put("storeList", storeIds)
        }
    }

    fun putProductCarousel(trackingGlobalSearchProductCarousel: List<Map<String, Any>>) {
        if (trackingGlobalSearchProductCarousel.isNotEmpty()) {
            put("productCarouselList", trackingGlobalSearchProductCarousel)
        }
    }

    fun putIsGlobal(isGlobal: Boolean) {
        put("isGlobal", isGlobal)
    }

    /**
     * Each getter casts the stored value. A missing key gives null or the default, while a value
     * of another type under the key throws ClassCastException.
     */
    fun getCartId(): String? = get("cartId") as String?
    fun getProductRank(): Int = get("productRank") as Int? ?: 0
    @Suppress("UNCHECKED_CAST")
    fun getCurrentRecommendationProductList(): List<Int>? = get("currentRecommendationProductList") as List<Int>?
    @Suppress("UNCHECKED_CAST")
    fun getExperimentDetails(): List<Map<String, Any>>? =
            get("experimentDetails") as List<Map<String, Any>>?
    fun getIsRecommended(): Boolean = get("isRecommended") as Boolean? ?: false
    fun getRecommenderName(): String? = get("recommenderName") as String?
    fun getUpdatedUnits(): Int = get("updatedUnits") as Int? ?: 0
}
