/*
 * Queries stores matching an external key and store type, restricted to the given fields, and
 * parses the JSON array into a Store list. As a Cacheable request, its identity is the three query
 * strings: equals and hashCode use externalKey, storeType and fields, and ignore the endpoint.
 */
package com.dornemex.core.network.request

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Store
import com.dornemex.core.utils.json.JsonUtils

class CacheStoresRequest(val externalKey: String,
                         val storeType: String,
                         val fields: String,
                         endpoint: String)
    : HBRequest<List<Store>>(HBRequestType.HTTP, HBRequestAPI.CACHE_STORES, endpoint),
        Cacheable {

    init {
        addParam(paramExternalKey, externalKey)
        addParam(paramStoreType, storeType)
        addParam(fieldsParam, fields)
    }

    override fun parseResponse(responseStr: String?): List<Store>? {
        // A null or empty body returns null; a non-empty body is parsed through a TypeToken so
        // Gson knows the element type.
        return if (!TextUtils.isEmpty(responseStr)) {
            val listType = object : TypeToken<List<Store>>() {}.type
            JsonUtils.getInstance().fromJson(responseStr, listType)
        } else null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheStoresRequest

        if (externalKey != other.externalKey) return false
        if (storeType != other.storeType) return false
        if (fields != other.fields) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals checks with a multiplier of 31, so equal
        // requests get equal hashes.
        var result = externalKey.hashCode()
        result = 31 * result + storeType.hashCode()
        result = 31 * result + fields.hashCode()
        return result
    }

    companion object {
        /**
         * These are the wire names of the query parameters, in snake_case unlike the property
         * names.
         */
        private const val paramExternalKey = "external_key"
        private const val paramStoreType = "store_type"
        private const val fieldsParam = "fields"
    }
}
