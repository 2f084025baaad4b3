/*
 * Fetches deals for one product: the product id is filled into the base URL, the reply is parsed
 * as a deal cache, and the deal for that product is picked from it.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.StoreDeal
import com.dornemex.core.data.model.StoreDealCache
import com.dornemex.core.utils.json.JsonUtils

class ProductDealsRequest(val productId: String) : HBRequest<StoreDeal>(HBRequestType.HTTP, HBRequestAPI.PRODUCT_DEALS) {

    init {
        addParam("locale", locale)
    }

    override fun getFullUrl(): String {
        return super.getFullUrl().replace("{ProductId}", productId)
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): StoreDeal? {
        val storeDealCache = JsonUtils.getInstance().fromJson(responseStr, StoreDealCache::class.java)
        // productId must be a decimal integer string, or parseInt throws NumberFormatException.
        return storeDealCache?.getDealByProductId(Integer.parseInt(productId))
    }
}
