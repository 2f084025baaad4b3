/*
 * Fetches one store by id, limited to the requested fields, and parses the JSON into a Store. It
 * is Cacheable, and equals and hashCode compare only storeId and fields.
 */
package com.dornemex.core.network.request

import android.text.TextUtils
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Store
import com.dornemex.core.utils.json.JsonUtils

class CacheStoreRequest(val storeId: String, val fields: String, endpoint: String)
    : HBRequest<Store>(HBRequestType.HTTP, HBRequestAPI.CACHE_STORE, endpoint),
        Cacheable {

    init {
        addParam("fields", fields)
    }

    override fun getFullUrl(): String {
        // storeId goes into the path's {StoreID} placeholder, while fields travels as a query
        // parameter.
        return endpoint + apiUrl.replace("{StoreID}", storeId)
    }

    override fun parseResponse(responseStr: String?): Store? {
        // A null or empty body yields null without a parse attempt.
        return if (!TextUtils.isEmpty(responseStr)) {
            JsonUtils.getInstance().fromJson(responseStr, Store::class.java)
        } else null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The endpoint is not compared, so two requests differing only by host count as equal.
        if (javaClass != other?.javaClass) return false

        other as CacheStoreRequest

        if (storeId != other.storeId) return false
        if (fields != other.fields) return false

        return true
    }

    override fun hashCode(): Int {
        var result = storeId.hashCode()
        result = 31 * result + fields.hashCode()
        return result
    }
}
