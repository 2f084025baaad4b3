/*
 * Holds one delivery window as a list of strings read from JSON by Gson; startDate and endDate
 * read positions 0 and 1, and the nested deserializer fills the list only from a JSON array.
 */
package com.dornemex.core.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

data class DeliveryHour(
        var hourRange: List<String>
) {
    /**
     * Throws IndexOutOfBoundsException if the list is empty, which is what the deserializer
     * returns for null or non-array JSON.
     */
    val startDate: String
        get() = hourRange[0]


    val endDate: String
        get() = hourRange[1]

    class DeliveryHourDeserializer : JsonDeserializer<DeliveryHour> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DeliveryHour {
            val list = mutableListOf<String>()
            // Each array item is converted with asString.
            json?.let { element ->
                if (element.isJsonArray) {
                    val array = element.asJsonArray
                    array.mapTo(list) { it.asString }
                }
            }
            return DeliveryHour(list)
        }
    }
}
