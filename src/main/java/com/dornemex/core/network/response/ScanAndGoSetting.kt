/*
 * Turns a per-country JSON object into a map from country key to maximum quantity, and answers
 * activity and limit queries from that map.
 */
package com.dornemex.core.network.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

data class ScanAndGoSetting(
        private val settingMaps: HashMap<String, Int>
) {
    /**
     * Activity means a key survived deserialization, so a country whose entry lacked maxQuantity
     * counts as inactive.
     */
    fun isActive(countryCode: String?): Boolean {
        return settingMaps.containsKey(countryCode)
    }

    fun getMaxQuantity(countryCode: String): Int {
        return settingMaps[countryCode] ?: 0
    }

    class ScanAndGoSettingDeserializer : JsonDeserializer<ScanAndGoSetting> {
        /**
         * Each entry value must be a JSON object; a null json yields an empty setting, where every
         * lookup is inactive with limit 0.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): ScanAndGoSetting {
            val map = HashMap<String, Int>()
            json?.let {
                val settings = json.asJsonObject
                for (key in settings.entrySet()) {
                    val setting = key.value as JsonObject
                    if (setting["maxQuantity"] != null) {
                        map[key.key] = setting["maxQuantity"].asInt
                    }
                }
            }
            return ScanAndGoSetting(map)
        }

    }
}
