/*
 * Requests one cached product by its numeric id over HTTP and parses the JSON body into a single
 * Product.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.json.JsonUtils

class CacheProductByIdRequest(val productId: Int, endPoint: String)
    : HBRequest<Product>(HBRequestType.HTTP, HBRequestAPI.CACHE_PRODUCT, endPoint) {

    override fun parseResponse(responseStr: String): Product {
        return JsonUtils.getInstance().fromJson(responseStr, Product::class.java)
    }

    override fun getFullUrl(): String {
        // The id fills the {ProductId} placeholder of the API path, so id 42 yields the endpoint
        // followed by that path with "42" in it.
        return endpoint + apiUrl.replace("{ProductId}", productId.toString())
    }
}
