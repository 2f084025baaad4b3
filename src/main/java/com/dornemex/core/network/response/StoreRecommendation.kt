package com.dornemex.core.network.response

import com.dornemex.core.data.model.CartRecommendation
import com.dornemex.core.data.model.Product

class StoreRecommendation(var recommenderName: String?) {

    var storeId: Int = 0
    var experimentDetails: Map<String, Any>? = null
    var products: ArrayList<Product>? = null
    var sponsoredProducts: ArrayList<Product>? = null

    fun toCartRecommendation(): CartRecommendation{

        val cartRecommendation = CartRecommendation(recommenderName)
        cartRecommendation.storeId = storeId
        cartRecommendation.experimentDetails = experimentDetails
        // Sponsored items come first, and each Product instance is marked sponsored in place.
        // union keeps first occurrences, so a product equal to a sponsored one is dropped from the
        // plain list. If sponsoredProducts is null, the plain products list is used as is.
        cartRecommendation.products = sponsoredProducts?.map {
            it.apply { isSponsored = true }
        }?.union(products?: ArrayList())?.toList() ?: products

        return cartRecommendation
    }

}
