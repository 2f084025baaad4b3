/*
 * Type prefixes for QR codes; parseQrCode falls back to UNKNOWN_CODE.
 */
package com.dortedor.core.constants

const val PAYMENT_CODE = "pmt"
const val USER_CODE = "uid"
const val MERCHANT_CODE = "mid"
const val GIFT_CARD_CODE = "gcd"
const val UNKNOWN_CODE = "unknown"
