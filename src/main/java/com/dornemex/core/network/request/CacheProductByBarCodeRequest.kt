/*
 * Builds an HTTP request to the CACHE_PRODUCTS API that looks up products by barcode within one
 * store, sending both as query parameters. It parses the JSON reply into a list of Product.
 */
package com.dornemex.core.network.request

import com.google.gson.reflect.TypeToken
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Product
import com.dornemex.core.utils.json.JsonUtils

class CacheProductByBarCodeRequest(storeId: String, barcode: String, endPoint: String)
    : HBRequest<List<Product>>(HBRequestType.HTTP, HBRequestAPI.CACHE_PRODUCTS, endPoint) {

    init {
        addParam(barcodesParam, barcode)
        addParam("storeId", storeId)
    }

    override fun parseResponse(responseStr: String): List<Product> {
        // The anonymous TypeToken subclass keeps the List<Product> generic type, so Gson can build
        // typed elements.
        val typeToken = object : TypeToken<List<Product>>() {}
        return JsonUtils.getInstance().fromJson(responseStr, typeToken.type)
    }

    companion object {
        private const val barcodesParam = "barcodes"
    }
}
