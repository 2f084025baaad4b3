/*
 * Looks up a country's ordered list from a map that has a fallback entry.
 */
package com.dornemex.core.network.response

data class ServicesOrders(private val servicesOrderMap: Map<String, List<String>>) {
    private val DEFAULT = "default"
    /**
     * Country keys match case-insensitively, so "us" finds "US"; with no match, the exact
     * "default" entry is used, or else an empty list.
     */
    fun getOrders(countryCode: String): List<String> {
        for ((key, value) in servicesOrderMap) {
            if (key.equals(countryCode, true)) {
                return value
            }
        }
        return getDefaultOrder()
    }

    private fun getDefaultOrder(): List<String> {
        return servicesOrderMap[DEFAULT] ?: emptyList()
    }

}
