/*
 * Fetches the deal catalog for one store, sending only the locale as a parameter and putting
 * storeId into the {StoreID} path placeholder.
 */
package com.dornemex.core.network.request

import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.StoreDealCache
import com.dornemex.core.utils.json.JsonUtils

class DealStoreCatalogRequest(val storeId: String) : HBRequest<StoreDealCache>(HBRequestType.HTTP, HBRequestAPI.STORE_DEALS_CATALOG) {

    init {
        addParam("locale", locale)
    }

    override fun getFullUrl(): String {
        return super.getFullUrl().replace("{StoreID}", storeId)
    }

    override fun parseResponse(responseStr: String?): StoreDealCache? {
        // Only a null body skips parsing; an empty string is still handed to Gson.
        return if (responseStr != null) JsonUtils.getInstance().fromJson(responseStr, StoreDealCache::class.java) else null
    }
}
