/*
 * Maps payment-device fetch outcome strings to enum constants.
 */
package com.dornemex.core.data.model

enum class FetchPaymentDeviceResult(val result: String) {
    OTP_REQUIRED("otp_required"),
    SUCCESS("success");

    companion object {
        /**
         * Case-sensitive linear scan; unknown strings give null instead of throwing.
         */
        fun fromValue(result: String): FetchPaymentDeviceResult? {
            FetchPaymentDeviceResult.values().forEach { v ->
                run {
                    if (v.result == result) return v
                }
            }
            return null
        }
    }
}
