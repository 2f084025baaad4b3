/*
 * Turns a nested JSON object into a lookup of which pages are enabled, keyed by top-level key,
 * then vertical, then page name. The Gson deserializer builds this map and upper-cases the
 * top-level keys. checkPageAvailability then walks the three levels, and a miss at any level
 * yields false. Vertical and page names are matched ignoring case rather than by their stored
 * form.
 */
package com.dornemex.core.network.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class VerticalHomePagesResponse : FeatureToggleResponse<VerticalHomePagesResponse.VerticalHomePages>() {
    data class PageAvailability(val pageName: String, val isEnable: Boolean)

    data class HomePages(val verticalName: String, val pageList: List<PageAvailability>)

    class VerticalHomePages : HashMap<String, List<HomePages>>() {
        fun getHomePagesToggle(verticalName: String): List<HomePages>? {
            // Upper-casing the lookup mirrors the deserializer, so "sg" and "SG" reach the same
            // entry.
            return get(verticalName.toUpperCase())
        }
    }

    class VerticalHomePagesDeserializer : JsonDeserializer<VerticalHomePages> {
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): VerticalHomePages {
            val homePagesMap = VerticalHomePages()
            json?.let {
                // A null element yields an empty map, while a non-object element makes
                // asJsonObject throw.
                for ((verticalName, verticalHomePageElement) in json.asJsonObject.entrySet()) {
                    homePagesMap.put(verticalName.toUpperCase(), deserializeHomePages(verticalHomePageElement))
                }
            }
            return homePagesMap
        }

        private fun deserializeHomePages(json: JsonElement?): List<HomePages> {
            val homePages = ArrayList<HomePages>()
            json?.let {
                for ((verticalName, verticalPageElement) in json.asJsonObject.entrySet()) {
                    homePages.add(HomePages(verticalName, deserializePageAvailability(verticalPageElement)))
                }
            }
            return homePages
        }

        private fun deserializePageAvailability(json: JsonElement?): List<PageAvailability> {
            val pageList = ArrayList<PageAvailability>()
            json?.let {
                for ((pageName, isEnableForPage) in json.asJsonObject.entrySet()) {
                    pageList.add(PageAvailability(pageName, isEnableForPage.asBoolean))
                }
            }
            return pageList
        }
    }

    fun checkPageAvailability(countryCode: String, verticalName: String, pageName: String) : Boolean {
        // The country code picks the top-level list. For example, ("sg", "Food", "menu") finds SG,
        // then the first vertical equal to Food ignoring case, then that vertical's menu flag.
        return values?.getHomePagesToggle(countryCode)
                ?.firstOrNull { verticalName.equals(it.verticalName, true) }
                ?.pageList?.firstOrNull { pageName.equals(it.pageName, true) }?.isEnable ?: false
    }
}
