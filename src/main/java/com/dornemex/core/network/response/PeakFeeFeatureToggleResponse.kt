package com.dornemex.core.network.response

import com.dornemex.core.data.enums.ServiceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Settings map a country code to the services whose peak fee is on, e.g.
 * {"SG": {"groceries": true, "food": false}}.
 */
class PeakFeeFeatureToggleResponse : FeatureToggleResponse<PeakFeeFeatureToggleResponse.PeakFeeSetting>() {

    /**
     * A country or service without an entry has no peak fee; so does a response with no settings.
     */
    fun isPeakFeeEnabled(serviceType: ServiceType?, countryCode: String?): Boolean {
        return values?.isEnabled(serviceType?.value, countryCode) ?: false
    }

    data class PeakFeeSetting(
            private val settingMaps: HashMap<String, HashMap<String, Boolean>>
    ) {
        fun isEnabled(service: String?, countryCode: String?): Boolean {
            // Country codes are upper-cased to match the keys that readServiceSettings stores. The
            // service key is matched exactly, and a null country or service gives false.
            return settingMaps[countryCode?.toUpperCase()]?.get(service) ?: false
        }

        class PeakFeeSettingDeserializer : JsonDeserializer<PeakFeeSetting> {
            override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): PeakFeeSetting {
                // Shares readServiceSettings with the live chat setting, so both toggles parse the
                // same {"COUNTRY": {"service": bool}} shape.
                return PeakFeeSetting(readServiceSettings(json))
            }
        }
    }
}
