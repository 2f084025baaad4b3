package com.dornemex.core.network.response

import com.dornemex.core.data.enums.ServiceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Settings map a country code to the services whose live chat is on, e.g.
 * {"SG": {"groceries": true, "food": false}}.
 */
class LiveChatFeatureToggleResponse : FeatureToggleResponse<LiveChatFeatureToggleResponse.LiveChatSetting>() {

    /**
     * A country or service without an entry has live chat off; so does a response with no
     * settings.
     */
    fun isLiveChatEnabled(serviceType: ServiceType?, countryCode: String?): Boolean {
        return values?.isEnabled(serviceType?.value, countryCode) ?: false
    }

    data class LiveChatSetting(
            private val settingMaps: HashMap<String, HashMap<String, Boolean>>
    ) {
        fun isEnabled(service: String?, countryCode: String?): Boolean {
            // Country codes are upper-cased here as in readServiceSettings, so "sg" finds "SG".
            // The service key must match exactly. A null country or service gives false.
            return settingMaps[countryCode?.toUpperCase()]?.get(service) ?: false
        }

        class LiveChatSettingDeserializer : JsonDeserializer<LiveChatSetting> {
            override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): LiveChatSetting {
                return LiveChatSetting(readServiceSettings(json))
            }
        }
    }
}

/**
 * Reads {"COUNTRY": {"service": true}} into maps; country codes are stored upper-cased.
 */
internal fun readServiceSettings(json: JsonElement?): HashMap<String, HashMap<String, Boolean>> {
    val map = HashMap<String, HashMap<String, Boolean>>()
    json?.let {
        // A country whose value is not a JSON object makes asJsonObject throw
        // IllegalStateException.
        for ((countryCode, services) in json.asJsonObject.entrySet()) {
            val serviceMap = HashMap<String, Boolean>()
            for ((service, enabled) in services.asJsonObject.entrySet()) {
                serviceMap[service] = enabled.asBoolean
            }
            // Keys that differ only in case collapse: for {"sg": ..., "SG": ...} the later entry
            // replaces the earlier.
            map[countryCode.toUpperCase()] = serviceMap
        }
    }
    return map
}
