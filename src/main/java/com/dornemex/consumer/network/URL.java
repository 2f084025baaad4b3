/*
 * Holds the full request URLs for the backend as public static strings, each built by appending a
 * fixed path to HOST. The field initializers build every URL from the default HOST when the class
 * loads. init later replaces HOST with the configured API endpoint and rebuilds every URL from it.
 * Code that reads these fields before init runs gets URLs for the default host, so init needs to
 * run first.
 */
package com.dornemex.consumer.network;

import com.dornemex.core.config.ConnectionDetail;

public class URL {

    /**
     * Each URL below copies this value once, when it is concatenated. Assigning HOST directly
     * later therefore leaves every derived URL on the old host; only init updates them all
     * together.
     */
    public static String HOST = "http://core-dev.backend.example";

    public static String LOGIN = HOST + "/api/account/token";
    public static String LOGOUT = HOST + "/api/account/revoke";
    public static String SIGNUP = HOST + "/api/me/sign_up";
    public static String USERCONTEXT = HOST + "/api/me";
    public static String FORGOTPASSWORD = HOST + "/api/me/forgot_password";
    public static String RESETPASSWORDTOKEN = HOST + "/api/me/check_token_valid";
    public static String RESETPASSWORD = HOST + "/api/me/reset_password";
    public static String CONFIRMEMAIL = HOST + "/api/me/confirm_email";
    public static String USERUPDATE = HOST + "/api/me/update";

    public static String ZONES = HOST + "/api/zones";
    public static String BRANDS = HOST + "/api/brands";
    public static String STORES = HOST + "/api/stores";
    public static String PRODUCTS = HOST + "/api/products";
    public static String PRODUCT = HOST + "/api/product";
    public static String CATALOGS = HOST + "/api/catalogs";
    public static String CATEGORIES = HOST + "/api/categories";
    public static String DEPARTMENTS = HOST + "/api/departments";

    public static String ADDRESSES = HOST + "/api/addresses";

    public static String ADD_PAYMENT_DEVICE_INFO = HOST + "/api/cart/checkout/payment";
    public static String PAYMENT_DEVICES = HOST + "/api/payment_devices";

    public static String SIGN_GUEST_AUTHORIZATION = HOST + "/api/checkout/sign_guest_authorization";
    public static String SIGN_USER_AUTHORIZATION = HOST + "/api/checkout/sign_user_authorization";

    public static String DELIVERY_TIMING = HOST + "/api/checkout/delivery_timing";
    public static String DELIVERY_TIMING_DELIVER_NOW = HOST + "/api/checkout/delivery_timing_deliver_now";

    public static String ORDERS = HOST + "/api/orders";
    public static String ORDERS_FULFILLMENT = HOST + "/api/order_fulfillment";
    public static String SEARCH_SUGGESTIONS = HOST + "/api/search/suggestions";

    public static String POSTALCODE = HOST + "/api/postal_codes";

    //  add access_token
    // add cart token
    // add payment method
    public static String PAYMENT =  HOST + "/mobile/checkout/authorize_payment" +
            "?access_token=%s&cart_token=%s&mobile_type=android&payment_method=%s";

    public static String CONTACT_US = HOST + "/api/contact_us_submissions";

    /**
     * Rebuilds every URL from the endpoint in detail. Calling it again with another detail
     * switches every URL to the new host. If getApiEndpoint returned null, Java string
     * concatenation would make each URL start with the text "null".
     */
    public static void init (ConnectionDetail detail) {
        // HOST is assigned first because every line below reads it.
        HOST = detail.getApiEndpoint();

        LOGIN = HOST + "/api/account/token";
        LOGOUT = HOST + "/api/account/revoke";
        SIGNUP = HOST + "/api/me/sign_up";
        USERCONTEXT = HOST + "/api/me";
        FORGOTPASSWORD = HOST + "/api/me/forgot_password";
       RESETPASSWORDTOKEN = HOST + "/api/me/check_token_valid";
       RESETPASSWORD = HOST + "/api/me/reset_password";
        CONFIRMEMAIL = HOST + "/api/me/confirm_email";
        USERUPDATE = HOST + "/api/me/update";

        ZONES = HOST + "/api/zones";

        BRANDS = HOST + "/api/brands";
        STORES = HOST + "/api/stores";
        PRODUCTS = HOST + "/api/products";
        PRODUCT = HOST + "/api/product";
        CATALOGS = HOST + "/api/catalogs";
        CATEGORIES = HOST + "/api/categories";
        DEPARTMENTS = HOST + "/api/departments";

        ADDRESSES = HOST + "/api/addresses";
        ADD_PAYMENT_DEVICE_INFO = HOST + "/api/cart/checkout/payment";
        PAYMENT_DEVICES = HOST + "/api/payment_devices";
        SIGN_GUEST_AUTHORIZATION = HOST + "/api/checkout/sign_guest_authorization";
        SIGN_USER_AUTHORIZATION = HOST + "/api/checkout/sign_user_authorization";
        DELIVERY_TIMING = HOST + "/api/checkout/delivery_timing";
        DELIVERY_TIMING_DELIVER_NOW = HOST + "/api/checkout/delivery_timing_deliver_now";

        ORDERS = HOST + "/api/orders";
        ORDERS_FULFILLMENT = HOST + "/api/order_fulfillment";
        SEARCH_SUGGESTIONS = HOST + "/api/search/suggestions";
        POSTALCODE = HOST + "/api/postal_codes";

        // A format template with three %s slots, filled in order with the access token, the cart
        // token and the payment method. For example, String.format(PAYMENT, "a1", "c2", "card")
        // produces a URL ending in
        // "?access_token=a1&cart_token=c2&mobile_type=android&payment_method=card".
        PAYMENT = HOST + "/mobile/checkout/authorize_payment" +
                "?access_token=%s&cart_token=%s&mobile_type=android&payment_method=%s";

        // A new endpoint needs both a field initializer above and a matching line in this method.
        // Otherwise it keeps pointing at the default host after init.
        CONTACT_US = HOST + "/api/contact_us_submissions";
    }
}
