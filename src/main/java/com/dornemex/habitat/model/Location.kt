package com.dornemex.habitat.model

/**
 * @param id The location id
 * @param countryCode The country code
 * @param name The location name
 * @param description The description about this location
 * @param address The address of this location
 * @param enabled Is this location enabled or not
 * @param externalKey The external key
 * @param warehouseCode The warehouse code
 */
data class Location(
        val id: String?,
        val countryCode: String?,
        val name: String?,
        val description: String?,
        val address: String?,
        val enabled: Boolean?,
        val externalKey: String?,
        val warehouseCode: String?
)
