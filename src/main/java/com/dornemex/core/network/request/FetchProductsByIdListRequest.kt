/*
 * Fetches products of one store by a list of ids over HTTP and parses the JSON array reply into
 * Product objects.
 */
package com.dornemex.core.network.request

import com.google.gson.reflect.TypeToken
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Product
import com.dornemex.core.google.guava.compact.base.Joiner
import com.dornemex.core.utils.json.JsonUtils

class FetchProductsByIdListRequest(storeId: String, productIdList: List<String>) : HBRequest<List<Product>>(HBRequestType.HTTP, HBRequestAPI.PRODUCTS) {

    init {
        addParam("storeId", storeId)
        // Ids go out as one comma-joined string, e.g. ["4", "9"] becomes "4,9".
        addParam("ids", Joiner.on(",").join(productIdList))
    }

    @Throws(Exception::class)
    override fun parseResponse(responseStr: String?): List<Product> {
        // Null or whitespace-only bodies give an empty list and never reach the JSON parser.
        if (responseStr == null || responseStr.isBlank()) {
            return emptyList()
        }
        return JsonUtils.getInstance().fromJson(responseStr, object : TypeToken<List<Product>>() {

        }.type)
    }
}
