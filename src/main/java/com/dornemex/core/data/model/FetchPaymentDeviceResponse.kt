/*
 * Turns the raw result string into an enum, or null when it is not recognised.
 */
package com.dornemex.core.data.model

data class FetchPaymentDeviceResponse (
    val result: String,
    val data: Data
) {
    fun getCreatePaymentDeviceResult(): FetchPaymentDeviceResult? = FetchPaymentDeviceResult.fromValue(result)
}
