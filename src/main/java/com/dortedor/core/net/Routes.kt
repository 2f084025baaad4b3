/*
 * Lists server endpoint paths as constants, each starting with a slash and carrying no host.
 * Entries containing %s are templates that a caller fills with String.format before sending. Each
 * template has exactly one placeholder, so it takes exactly one argument. All paths sit under /api
 * except TERMS_OF_USAGE.
 */
package com.dortedor.core.net

object Routes {
    const val TOKEN = "/api/partnerstore/tokens"
    const val USER = "/api/me"
    const val BASIC_INFO = "/api/user/basic_public_info"
    /**
     * This is the only path here without the /api prefix.
     */
    const val TERMS_OF_USAGE = "/term_of_use"
    const val TERMS_AND_CONDITION = "/api/me/term_of_usage_agreements"
    /**
     * Uses the same agreements resource name as TERMS_AND_CONDITION, but under /api/partnerstore
     * instead of /api/me.
     */
    const val TERMS_AND_CONDITION_STATUS = "/api/partnerstore/term_of_usage_agreements"
    const val PIN_RESET = "/api/pin/resets"
    const val PIN_SETUP = "/api/pin/setups"
    const val PIN_CHANGE = "/api/pin/changes"
    const val SAVED_BANK = "/api/me/bank_accounts"
    const val REQUEST_OTP = "/api/request_otp"
    const val PAYMENT_GATEWAY = "/api/payment_gateway"
    const val UNITY_CARDS = "/api/cards"
    const val UNITY_CARD_TOKENIZATION = "/api/cards/tokenize/settings"
    const val UNITY_PAYMENT_DEVICES = "/api/payment_devices"
    /**
     * Example: String.format(UNITY_SET_CARD_DEFAULT, "42") yields "/api/cards/42/default";
     * UNITY_DELETE_CARD uses the same prefix without the suffix.
     */
    const val UNITY_SET_CARD_DEFAULT = "/api/cards/%s/default"
    const val UNITY_PAYMENT_SET_DEFAULT = "/api/payment_devices/default"
    const val UNITY_DELETE_CARD = "/api/cards/%s"
    const val TOP_UP = "/api/topups"
    const val THREE_D_S = "/api/gateway_payment_sources/three_d_secure"
    /**
     * TRANSACTION fills the segment after /api/me/transactions, while TRANSACTIONS fills the
     * account segment in /api/me/accounts/…/transactions.
     */
    const val TRANSACTION = "/api/me/transactions/%s"
    const val TRANSACTIONS = "/api/me/accounts/%s/transactions"
    const val ACCOUNT_BALANCE = "/api/me/accounts"
    const val BANK = "/api/banks/withdrawal_supported"
    const val WITHDRAWAL = "/api/withdrawals"
    /**
     * The %s sits in the query string, and String.format inserts the value exactly as given, so
     * any URL escaping has to happen before formatting.
     */
    const val UPLOAD_IMAGE = "/api/me/id_proof_images?access_token=%s"
    const val CODE_TRANSFER = "/api/code_transfers"
    const val P2P_TRANSFER = "/api/transfers"
    const val TRANSFER_ITEM_PENDING = "/api/transfers/%s"
    const val TRANSFER_PENDING = "/api/transfers/pending"
    const val MY_QR_CODE = "/api/user_id_code"
    /**
     * As with UPLOAD_IMAGE, the value lands in the query string without escaping by String.format.
     */
    const val GET_INFO_FROM_QR_CODE = "/api/qr_code_info?code=%s"
    const val QR_CODE_PAYMENT = "/api/user_code_payments/create_totp"
    const val PINNED_CONTENT = "/api/consumer/marketplace/pinned_contents"
    const val PROMOTIONS = "/api/consumer/marketplace/promotions"
    const val PURCHASES = "/api/consumer/marketplace/purchases"
    const val REDEEM = "/api/consumer/marketplace/promotions/%s/redeem"
    const val SPG_2 ="/api/qr_code_payments/pay"
    const val AUTO_DEBIT_CONFIG ="/api/auto_debit/config"
    const val AUTO_DEBIT_INFO ="/api/auto_debit/predebit_info"
    const val AUTO_DEBIT_ORDER_INFO ="/api/auto_debit/info_from_order"
    const val SUMOJI ="/api/sumojis"
    const val CASH_BACK = "/api/me/cashback_entitlements"
    const val GIFTING = "/api/gifting/assets"
    const val GIFT_CARD = "/api/gift_cards/redemptions"
    const val REQUEST_BANK_TRANSFER_TOP_UP = "/api/bank_transfer_topups"
    const val MARK_TOP_UP_REQUEST_AS_TRANSFERRED = "/api/bank_transfer_topups/%s/transfer"

    //social-market-place
    const val SOCIAL_FEED_GET_LISTING = "/api/consumer/marketplace/listings"
    /**
     * The listing feed is read from /listings, but detail and purchase go through /stock_listings
     * with the listing filled into %s.
     */
    const val SOCIAL_FEED_GET_LISTING_DETAIL = "/api/consumer/marketplace/stock_listings/%s"
    const val SOCIAL_FEED_BUY_NOW = "/api/consumer/marketplace/stock_listings/%s/purchase"
    const val SOCIAL_FEED_PLACE_BID = "/api/consumer/marketplace/stock_bids"
    const val SOCIAL_FEED_GET_BIDS = "/api/consumer/marketplace/bids"
    /**
     * Cancel appends /cancel to the same bid path that SOCIAL_FEED_UPDATE_BID uses.
     */
    const val SOCIAL_FEED_CANCEL_BID = "/api/consumer/marketplace/stock_bids/%s/cancel"
    const val SOCIAL_FEED_UPDATE_BID = "/api/consumer/marketplace/stock_bids/%s"
    const val SOCIAL_FEED_ORDERS = "/api/consumer/marketplace/orders"
    const val SOCIAL_FEED_ORDER_INFO = "/api/consumer/marketplace/orders/%s"
    const val SOCIAL_FEED_CHECK_ACCEPTED_TERM = "/api/consumer/marketplace/terms_of_usage_agreements/check"
    const val SOCIAL_FEED_ACCEPT_TERM = "/api/consumer/marketplace/terms_of_usage_agreements"
}
