/*
 * Fetches the stores that match an external key and a store type, with the requested fields, and
 * parses the body into a list of Store objects.
 */
package com.dornemex.core.network.request

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Store
import com.dornemex.core.utils.json.JsonUtils

/**
 * Get stores request
 */
class StoresRequest(externalKey: String, storeType: String, fields: String) :
    HBRequest<List<Store>>(HBRequestType.HTTP, HBRequestAPI.STORES) {

    init {
        addParam("external_key", externalKey)
        addParam("store_type", storeType)
        addParam("fields", fields)
    }

    override fun parseResponse(responseStr: String?): List<Store>? {
        if (!TextUtils.isEmpty(responseStr)) {
            // A TypeToken keeps the List<Store> element type, which a plain class literal would
            // lose to erasure.
            val type = object : TypeToken<List<Store>>() {}.type
            return JsonUtils.getInstance().fromJson(responseStr, type)
        }
        return null
    }

    companion object
}
