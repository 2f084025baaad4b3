/*
 * Holds the request parameter keys that network calls use in query strings and form bodies, so
 * every call site spells each key the same way. The values are compile-time constants, so changing
 * one changes the key sent everywhere it is used.
 */
package com.dortedor.core.net

object Params {
    const val PAGE = "page"
    const val PER_PAGE = "per_page"
    const val ACCOUNT_ID = "account_id"
    const val TYPE = "type"
    const val ACCESS_TOKEN = "access_token"
    const val PAYMENT_DEVICE_ID = "payment_device_id"
    const val GATEWAY_PAYMENT_SOURCE = "gateway_payment_source"
    const val PIN = "pin"
    const val CURRENT_PIN = "current_pin"
    const val NEW_PIN = "new_pin"
    /**
     * The Kotlin name differs from the key sent: DEEPLINK sends redirect_url.
     */
    const val DEEPLINK = "redirect_url"
    /**
     * UNITY_ACCESS_TOKEN sends plain "token", which is a different key from ACCESS_TOKEN's
     * "access_token".
     */
    const val UNITY_ACCESS_TOKEN = "token"
    const val RESPONSE_TYPE = "response_type"
    const val AUTHORIZATION_CODE = "code"
    const val CLIENT_ID = "client_id"
    const val CLIENT_SECRET = "client_secret"
    const val PAYMENT_GATEWAY = "payment_gateway"
    /**
     * CODE and AUTHORIZATION_CODE resolve to the same key "code", so they are interchangeable on
     * the wire.
     */
    const val CODE = "code"
    const val HOLDER_NAME = "holder_name"
    /**
     * SOURCE_ID, PAYMENT_GATEWAY_SOURCE and GATEWAY_PAYMENT_SOURCE all hold
     * "gateway_payment_source"; editing one leaves the others unchanged.
     */
    const val SOURCE_ID = "gateway_payment_source"
    const val CARD_ID = "card"
    const val PAYMENT_GATEWAY_SOURCE = "gateway_payment_source"
    const val CURRENCY = "currency"
    const val PAYMENT_TOKEN = "payment_token"
    const val ORDER_NUMBER = "order_number"
    const val PAYMENT_METHOD = "payment_method"
    const val CREDIT_TYPE = "credit_type"
    const val AMOUNT_CENTS = "amount_cents"
    const val CUSTOMER_ID = "customer_id"
    const val PAYMENT_AMOUNT_CENTS = "payment_amount_cents"
    const val ENABLE_AUTO_DEBIT = "enable_auto_debit"
    const val STOP_INDEX = "stop_index"
    const val START_INDEX = "start_index"
    const val PAYMENT_DEVICE_CODE = "payment_device_code"
    const val COUNTRY_CODE = "country_code"
    const val PHONE_NUMBER = "phone_number"
    const val ACCOUNT_NUMBER = "account_number"
    const val NAME = "name"
    const val BANK_ID = "bank_id"
    const val BANK_ACCOUNT_ID = "bank_account_id"
    const val LISTING_UUID = "listing_uuid"
    const val IMAGE = "image"
    const val QUANTITY = "quantity"
    const val PRICE = "price"
    const val END_TIME = "end_time"
    const val PUBLIC_KEY = "public_key"
    const val ORDER_REFERENCE_NUMBER: String = "order_reference_number"
    const val READY_FOR_REVIEW = "ready_for_review"

}
