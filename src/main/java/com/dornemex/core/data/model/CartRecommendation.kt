/*
 * Holds a named recommender's product list, store and experiment details.
 */
package com.dornemex.core.data.model

data class CartRecommendation(
    var recommenderName: String?
) {
    var products: List<Product>? = null
    var storeId: Int = 0
    var experimentDetails: Map<String, Any>? = null
}
