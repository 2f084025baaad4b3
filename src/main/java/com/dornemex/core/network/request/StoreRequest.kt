package com.dornemex.core.network.request

import android.text.TextUtils
import com.dornemex.core.data.enums.HBRequestType
import com.dornemex.core.data.model.Address
import com.dornemex.core.data.model.Store
import com.dornemex.core.utils.json.JsonUtils

/**
 * Store info; the store id fills the path, the fields name the relations to include and the
 * address, when given, is sent as latitude and longitude.
 */
class StoreRequest(private val storeId: String?, address: Address?, fields: Array<out String?>)
    : HBRequest<Store>(HBRequestType.HTTP, HBRequestAPI.STORE_INFO) {

    init {
        address?.let {
            addParam("latitude", it.latitude)
            addParam("longitude", it.longitude)
        }
        // Null names are dropped and the rest comma-joined, e.g. ["a", null, "b"] sends "a,b"; an
        // empty array sends an empty value.
        addParam("fields", fields.filterNotNull().joinToString(","))
    }

    override fun getFullUrl(): String {
        // A null id leaves the placeholder empty instead of throwing.
        return endpoint + apiUrl.replace("{StoreID}", storeId.orEmpty())
    }

    override fun parseResponse(responseStr: String?): Store? {
        // Both null and empty answers give null without parsing.
        return if (!TextUtils.isEmpty(responseStr)) {
            JsonUtils.getInstance().fromJson(responseStr, Store::class.java)
        } else null
    }
}
