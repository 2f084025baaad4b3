/*
 * Lists the backend calls the app makes. Each one is paired with a Volley HTTP method, a path
 * template, an optional body content type and an optional API version, all fixed when the enum
 * loads. Request classes read these values through the getters. HBStringRequest uses
 * getContentType to choose the Content-Type header and to decide whether parameters go out as
 * JSON, and HabitatCheckoutRequest passes getMethod straight to Volley. Paths use two templating
 * styles: some keep a %s slot to be filled with String.format before sending, while others hold a
 * {Name} token that stays in the stored path, either written literally or placed by a
 * String.format call run at class load.
 */
package com.dornemex.core.network.request;

import com.android.volley.Request;

import unnamed.ApiVersion;

/**
 * Some constants carry exactly the same method, path, content type and version, for example
 * PRODUCTS and SCAN_PRODUCT, so only the constant itself tells them apart; a lookup keyed on
 * getUrl and getMethod would merge such pairs.
 */
public enum HBRequestAPI {
    /**
     * Coupon
     */
    REDEEM_COUPON(Request.Method.POST, "/api/redeemed_promotion_codes"),


    /**
     * Credit Account
     */
    CREDIT_ACCOUNTS(Request.Method.GET, "/api/credit_accounts"),

    /**
     * Guest
     */
    GUEST_CART_TOKEN(Request.Method.GET, "/api/guest"),

    /**
     * Address
     */
    ADDRESS_CREATE(Request.Method.POST, "/api/addresses", ContentType.JSON),
    /**
     * The %s slot takes one value: String.format(ADDRESS_UPDATE.getUrl(), "42") gives
     * /api/addresses/42, while sending the path unformatted would leave a literal %s in the URL.
     */
    ADDRESS_UPDATE(Request.Method.PATCH, "/api/addresses/%s", ContentType.JSON),
    /**
     * DELETE still declares JSON, and with HBStringRequest an empty parameter map makes getBody
     * return null, so a delete with no params goes out with no body.
     */
    ADDRESS_DELETE(Request.Method.DELETE, "/api/addresses/%s", ContentType.JSON),
    ADDRESSES(Request.Method.GET, "/api/addresses", ContentType.JSON),

    /**
     * Verification
     */
    CREATE_VERIFICATION(Request.Method.POST, "/api/verifications", ContentType.JSON),
    UPDATE_VERIFICATION(Request.Method.PUT, String.format("/api/verifications/%s", "{id}", ContentType.JSON)),

    /**
     * Delivery information
     */
    DELIVERY_INFORMATION_CREATE(Request.Method.POST, String.format("/api/order_fulfillments/%s/delivery_informations", "{fulfilmentId}"), ContentType.JSON),
    /**
     * String.format runs once at class load and writes the token into the slot, so the stored path
     * is /api/delivery_information/{DeliveryInformationId}/images and holds no %s for a later
     * format call to fill.
     */
    DELIVERY_INFORMATION_IMAGE_CREATE(Request.Method.POST, String.format("/api/delivery_information/%s/images", "{DeliveryInformationId}"), ContentType.JSON),

    /**
     * User
     */
    FORGOT_PASSWORD(Request.Method.POST, "/api/me/forgot_password", ContentType.JSON),
    /**
     * The four-argument constructor sets both fields, so this call sends a JSON body and carries
     * version v2.
     */
    SIGN_UP(Request.Method.POST, "/api/me/sign_up", ContentType.JSON, ApiVersion.v2),
    UPDATE_BASIC_INFO(Request.Method.PATCH, "/api/me/update", ContentType.JSON),
    DEFAULT_POSTAL_CODE_UPDATE(Request.Method.PATCH, "/api/me/postal_code", ContentType.JSON),
    DEFAULT_ADDRESS_UPDATE(Request.Method.PATCH, "/api/me/default_address", ContentType.JSON),
    DELIVERY_ZONE(Request.Method.GET, "/api/me/delivery_zone"),

    /**
     * Built with the two-argument constructor, so content type and version are both null, and
     * HBStringRequest falls back to Volley's default form-encoded body type.
     */
    PAYMENT_DEVICES_DELETE(Request.Method.DELETE, "/api/payment_devices/%s"),
    PAYMENT_DEVICES_CREATE(Request.Method.POST, "/api/payment_devices", ContentType.JSON, ApiVersion.v2),
    PAYMENT_FINISH_OTP_CHECKING(Request.Method.POST, "/api/payment_devices/finish_otp_checking", ContentType.JSON, ApiVersion.v2),
    /**
     * Like PAYMENT_DEVICES_DELETE, this path has a %s slot that must be formatted before sending;
     * the other payment device entries have none.
     */
    PAYMENT_REQUEST_OTP(Request.Method.POST, "/api/payment_devices/%s/request_otp", ContentType.JSON, ApiVersion.v2),
    PASSWORD_UPDATE(Request.Method.PATCH, "/api/me/update_password", ContentType.JSON),
    REFERRAL(Request.Method.GET, "/api/me/referral"),
    USER(Request.Method.GET, "/api/me"),
    DISCONNECT(Request.Method.POST, "/api/me/disconnect", ContentType.JSON),
    LOGIN(Request.Method.POST, "/api/account/token", ContentType.JSON, ApiVersion.v2),
    LOGOUT(Request.Method.POST, "/api/account/revoke", ContentType.JSON),
    CART_REFRESH(Request.Method.POST, String.format("api/carts/%s/refresh", "{CartToken}")),
    LOCAL_CART_REFRESH(Request.Method.POST, String.format("/api/carts/refresh", "{CartToken}"), ContentType.JSON, ApiVersion.v3),
    SHARED_CART(Request.Method.GET, String.format("api/carts/%s/share", "{CartToken}")),

    /**
     * Catalogue (Department, Category, Product)
     */
    CATEGORY(Request.Method.GET, "/api/categories"),
    /**
     * The format keeps the trailing slash, so the stored path is /api/categories/{CategoryId}/.
     */
    CATEGORY_BY_ID(Request.Method.GET, String.format("/api/categories/%s/", "{CategoryId}")),
    CATEGORY_BY_DEPARTMENT(Request.Method.GET, String.format("/api/departments/%s/categories", "{DepartmentId}")),

    TAGS(Request.Method.GET, "/api/tags", ApiVersion.v2),

    /**
     * Checkout
     */
    CHECKOUT(Request.Method.POST, "/api/checkout"),
    /**
     * HabitatCheckoutRequest is built on this entry, and the JSON content type here is what lets
     * that request send its prepared body.
     */
    HABITAT_CHECKOUT(Request.Method.POST, "/api/habitat/checkout", ContentType.JSON, ApiVersion.v3),
    CHECKOUT_DELIVERY_TIMING(Request.Method.GET, "/api/checkout/delivery_timing"),
    CHECKOUT_DELIVERY_TIME_RANGES(Request.Method.GET, "/api/checkout/delivery_time_ranges", ApiVersion.v3),
    CHECKOUT_PICKUP_TIMING(Request.Method.GET, "/api/checkout/pickup_timing"),
    CHECKOUT_DROPOFF_TIMING(Request.Method.GET, "/api/checkout/dropoff_timing"),

    /**
     * Order
     */
    ORDERS_V2(Request.Method.GET, "/api/orders", ApiVersion.v2),
    ORDER_LAST(Request.Method.GET, "/api/orders/last", ApiVersion.v2),
    ORDER_TRACKING((Request.Method.GET), String.format("/api/orders/%s/tracking", "{CartToken}")),
    ORDER_STATUS_UPDATE(Request.Method.GET, String.format("/api/orders/%s/versions", "{OrderId}")),
    ORDER_FULFILLMENTS_FROM_ORDER(Request.Method.GET, String.format("/api/orders/%s/order_fulfillments", "{OrderId}"), ApiVersion.v2),
    ORDER_DETAIL_V2(Request.Method.GET, String.format("/api/orders/%s", "{OrderId}"), ApiVersion.v2),

    /**
     * Order Fulfillment
     */
    ORDER_FULFILLMENTS(Request.Method.GET, "/api/order_fulfillments"),
    ORDER_FULFILLMENT(Request.Method.GET, String.format("/api/order_fulfillments/%s", "{fulfilmentId}")),
    ORDER_FULFILLMENT_STATUS(Request.Method.POST, String.format("/api/order_fulfillments/%s/status", "{fulfilmentId}")),
    ORDER_FULFILLMENT_CANCELLATION(Request.Method.DELETE, String.format("/api/order_fulfillments/%s", "{fulfilmentId}"), ContentType.JSON),

    /**
     * Reorder
     */
    REORDER(Request.Method.POST, String.format("/api/orders/%s/reorder", "{OrderId}"), ApiVersion.v2),
    /**
     * Both tokens are written literally, so {OrderId} and {OrderItemId} both stay in the stored
     * path.
     */
    REORDER_PER_ITEM(Request.Method.POST, "/api/orders/{OrderId}/order_items/{OrderItemId}/reorder", ApiVersion.v2),

    /**
     * Department
     */
    DEPARTMENT_V2(Request.Method.GET, String.format("/api/stores/%s/directory", "{StoreID}"), ApiVersion.v2),
    DEPARTMENT_PRODUCTS(Request.Method.GET, String.format("/api/departments/%s", "{DepartmentId}"), ApiVersion.v2),

    NEXT_AVAILABLE_TIMESLOT(Request.Method.GET, "/api/next_available_timeslot"),

    /**
     * Store
     */
    FEATURE_STORE(Request.Method.GET, "/api/brands/promoted", ApiVersion.v3),

    /**
     * Product
     */
    PRODUCT(Request.Method.GET, String.format("/api/products/%s", "{ProductId}"), ApiVersion.v2),
    PRODUCTS(Request.Method.GET, "/api/products", ApiVersion.v2),
    SCAN_PRODUCT(Request.Method.GET, "/api/products", ApiVersion.v2),

    /**
     * Brands & Habitat
     */
    BRAND(Request.Method.GET, String.format("/api/brands/%s", "{BrandId}"), ApiVersion.v3),
    BRANDS(Request.Method.GET, "/api/brands", ApiVersion.v3),
    /**
     * The only entry that declares ApiVersion.v4.
     */
    HABITAT(Request.Method.GET, "/api/brands/habitat", ApiVersion.v4),
    RECOMMENDATION_PRODUCTS(Request.Method.GET, "/api/products/{ProductId}/recommendations", ApiVersion.v2),
    PRODUCT_BY_CATEGORY(Request.Method.GET, String.format("/api/categories/%s/products", "{CategoryId}")),
    DISHES(Request.Method.GET, "/api/dishes/", ApiVersion.v2),

    /**
     * Search
     */
    SEARCH_SUGGESTIONS_V2(Request.Method.GET, String.format("/api/stores/%s/autocomplete", "{StoreID}"), ApiVersion.v2),
    SEARCH_REPLACEMENTS(Request.Method.GET, "/api/search/replacements"),
    SEARCH_ADDRESSES(Request.Method.GET, "/api/map_locations/search"),
    /**
     * These address paths start with /address rather than /api.
     */
    ADDRESS_COUNTRIES(Request.Method.GET, "/address/country"),
    ADDRESS_CITIES(Request.Method.GET, "/address/city"),
    SEARCH_ADDRESSES_V2(Request.Method.GET, "/address/search"),
    SEARCH_POSTAL_CODE(Request.Method.GET, "/address/postal_code"),

    /**
     * Coverage areas
     */
    COVERAGE_AREA_POLYGON(Request.Method.GET, "/country_service_area/%s"),
    COVERAGE_AREAS(Request.Method.GET, "/api/coverage_areas/{coverageId}"),
    ZONE(Request.Method.GET, String.format("/api/zones/%s", "{PostalCode}")),
    POSTAL_CODES(Request.Method.GET, String.format("/api/postal_codes/%s", "{PostalCode}")),

    /**
     * AWS S3
     */
    GET_S3POLICY(Request.Method.GET, "/api/me/s3_policy"),
    UPLOAD_PHOTO_S3(Request.Method.POST, "sg/bees/{UserId}/images/"),

    /**
     * Contact us
     */
    CONTACT_US(Request.Method.POST, "/api/contact_us_submissions", ContentType.JSON),
    /**
     * Matches CONTACT_US in method, path and content type; only the version differs, v2 here
     * against null there.
     */
    CONTACT_US_V2(Request.Method.POST, "/api/contact_us_submissions", ContentType.JSON, ApiVersion.v2),

    /**
     * API
     */
    GET_LATLNG(Request.Method.GET, ""),
    MOBILE_VERSION_CHECK(Request.Method.GET, "/api/mobile/version"),
    RECEIPT_INFORMATION(Request.Method.POST, "/api/order_reconciliations/receipt_information"),
    FIREREBASE(Request.Method.PUT, "", ContentType.JSON),
    GET_ICEBASE(Request.Method.GET, ""),
    PUSH_ICEBASE(Request.Method.POST, "", ContentType.JSON),
    /**
     * Bee
     */
    USER_TRACKS(Request.Method.PUT, "/api/bees/{BeeId}/current_location", ContentType.JSON, ApiVersion.v2),
    GO_ONLINE(Request.Method.POST, "/api/bees/{BeeId}/checkins", ContentType.JSON, ApiVersion.v2),
    GO_OFFLINE(Request.Method.PATCH, "/api/bees/{BeeId}/checkins/{checkinId}", ContentType.JSON, ApiVersion.v2),
    GET_HUBS(Request.Method.GET, "/api/hubs", ApiVersion.v2),
    GET_CURRENT_CHECKIN(Request.Method.GET, "/api/bees/{BeeId}/checkins", ApiVersion.v2),
    BEE_RATING(Request.Method.POST, "/api/bees/{BeeId}/rating", ContentType.JSON, ApiVersion.v2),
    GET_BEE_RATING_CATEGORIES(Request.Method.GET, "/api/bees/rating_categories", ApiVersion.v2),

    /**
     * Banner
     */
    BANNER(Request.Method.GET, "/api/banners", ApiVersion.v2),

    /**
     * Store
     */
    STORE_INFO(Request.Method.GET, "/api/stores/{StoreID}", ApiVersion.v1),
    /**
     * Shares its method and path with STORE_INFO; the two differ only in version, v2 here and v1
     * there.
     */
    STORE_PRODUCTS(Request.Method.GET, "/api/stores/{StoreID}", ApiVersion.v2),
    STORE_DEAL_PRODUCTS(Request.Method.GET, "/api/stores/{StoreID}/deals/", ApiVersion.v2),
    ORDERED_PRODUCTS(Request.Method.GET, "/api/stores/{StoreID}/ordered_products", ApiVersion.v2),
    STORE_RECOMMENDATIONS(Request.Method.GET, "/api/stores/{StoreID}/recommendations"),


    /**
     * cart
     */
    CART_CALCULATION(Request.Method.GET, "/api/carts/{CartToken}/calculate", ApiVersion.v2),
    CART_RECOMMENDATION(Request.Method.GET, "/api/carts/{CartToken}/recommendations", ApiVersion.v2),
    CREATE_CART_TOKEN(Request.Method.POST, "/api/carts", ContentType.JSON),
    GET_CART_TOKEN(Request.Method.GET, "/api/carts", ContentType.JSON),
    /**
     * Payment
     */
    AUTHORIZE_PAYMENT(Request.Method.POST, "/api/payment/authorize"),


    /**
     * Notify Me
     */
    NOTIFY_ME(Request.Method.POST, "/api/stores/{StoreID}/product_notifications"),

    /**
     * Stores
     */
    STORES(Request.Method.GET,"/api/stores"),

    /**
     * Delivery Vehicle Type
     */
    GET_VEHICLE_TYPES(Request.Method.GET, "/api/vehicles", ApiVersion.v2),

    /**
     * Feature toggling
     */
    FEATURE_TOGGLE(Request.Method.GET, String.format("/api/feature_toggle/%s", "{FeatureKey}"), ApiVersion.v1),

    /**
     * Available Services
     */
    AVAILABLE_SERVICES(Request.Method.GET, "/api/countries/{CountryCode}/available_services", ApiVersion.v2),



    // deal
    REFRESH_CART_DEAL(Request.Method.POST, String.format("/api/carts/%s/deals", "{CartToken}"), ContentType.JSON),
    /**
     * A GET with a JSON content type; in HBStringRequest the type affects only the body and its
     * header, never the URL.
     */
    STORE_DEALS_CATALOG(Request.Method.GET, String.format("/api/stores/%s/deals_catalog", "{StoreID}"), ContentType.JSON),
    PRODUCT_DEALS(Request.Method.GET, String.format("/api/products/%s/deals", "{ProductId}"), ContentType.JSON),

    /**
     * Tickets
     */
    TICKET_ATTRACTIONS(Request.Method.GET, "/attractions"),
    TICKET_ATTRACTION_DETAILS(Request.Method.GET, String.format("/attractions/%s/ticket-types", "{TicketId}")),
    CALCULATE_TICKET_CART(Request.Method.POST, "/attractions/checkout/calculate", ContentType.JSON),
    CHECKOUT_TICKET_CART(Request.Method.POST, "/attractions/checkout", ContentType.JSON),
    TICKET_ORDER_HISTORY(Request.Method.GET, "/attractions/orders"),

    /**
     * payment method
     */
    PAYMENT_METHOD(Request.Method.GET, "/api/checkout/payment_methods", ApiVersion.v3),
    PAYMENT_GATEWAY(Request.Method.GET, "/api/payment_gateways", ApiVersion.v3),

    /**
     *  cashback info
     * */
    CASHBACK_INFO(Request.Method.GET, "/api/carts{CashbackInfo}/calculate_cashback", ApiVersion.v2),
    CASHBACK_INFO_V2(Request.Method.POST, "/api/carts/calculate_cashback", ContentType.JSON, ApiVersion.v2),


    /**
     * Cyber Source
     */
    CYBS_SIGN_TOKEN(Request.Method.POST, "/api/cybersource/sign_tokenization_params"),
    PAYMENT_AUTHORIZATION(Request.Method.POST, "/api/checkout/authorization", ContentType.JSON, ApiVersion.v2),
    /**
     * An explicit ApiVersion.v1 is a different value from the null version stored by the shorter
     * constructors, so a version comparison treats this entry and STORES as unequal.
     */
    CYBS_PAYMENT_AUTHORIZATION(Request.Method.POST,"/api/checkout/payment_authorization", ContentType.JSON,  ApiVersion.v1),

    /**
     * DorteDor Account Provisioning
     */
    DORTEDOR_ACCOUNT_PROVISIONING(Request.Method.POST, "/oauth/authorizations", ContentType.JSON, ApiVersion.v2),

    /**
     * UNITY Pay
     */
    UNITY_SIGN_TOKEN(Request.Method.POST, "/api/unity_gateway/sign_params", ContentType.JSON,ApiVersion.v1),
    UNITY_OTP_REQUEST(Request.Method.POST, "/api/checkout/unity_otp_request",ContentType.JSON,ApiVersion.v2),
    UNITY_PAYMENT_AUTHORIZATION(Request.Method.POST,"/api/checkout/unity_authorization",ContentType.JSON,ApiVersion.v2),

    /**
     * Loyalty
     * */
    REWARDS(Request.Method.GET, "/rewards"),
    REWARD_DETAIL(Request.Method.GET, "/rewards/%s"),
    LOYALTY_USER(Request.Method.GET, "/users/%s"),
    LOYALTY_HISTORIES(Request.Method.GET, "/users/%s/transactions"),
    LOYALTY_BURN(Request.Method.POST, "/api/loyalty/transactions", ContentType.JSON),
    LOYALTY_SPENDING(Request.Method.POST, "/api/loyalty/cart_context", ContentType.JSON),
    /**
     * CyberSource 3DS
     * */
    THREE_D_SECURE(Request.Method.POST, "/api/checkout/three_d_secure_objects", ApiVersion.v3),
    /**
     * DorteDor Core User Authorization
     */
    AUTHORIZATIONS(Request.Method.POST, "/oauth/authorizations", ContentType.JSON, ApiVersion.v2),

    /**
     * Habitat
     * */
    HABITAT_TOKEN(Request.Method.POST, "/api/v1/users/token", ContentType.JSON),
    /**
     * These paths carry their version inside the path (/api/v1/...) while the version field stays
     * null.
     */
    HABITAT_QRCODE_TOKEN(Request.Method.GET,"/api/v1/users/{id}/token"),
    HABITAT_GET_PACKAGES(Request.Method.GET,"/api/v1/transport_units"),
    HABITAT_GET_USER(Request.Method.GET,"/api/v1/users/{id}"),
    HABITAT_UPDATE_USER(Request.Method.PUT, "/api/v1/users/{id}", ContentType.JSON),


    /**
     * Inventory locations and cached catalogue
     * */
    HABITAT_LOCATIONS(Request.Method.GET, "/api/v2/locations"),
    CACHE_PRODUCTS(Request.Method.GET,"/api/v1/products"),
    CACHE_PRODUCT(Request.Method.GET,"/api/v1/products/{ProductId}"),
    CACHE_STORES(Request.Method.GET,"/api/v1/stores"),
    CACHE_STORE(Request.Method.GET,"/api/v1/stores/{StoreID}"),

    /**
     * Zendesk APIs
     * */
    ZENDESK_CATEGORIES(Request.Method.GET, "/api/categories"),
    /**
     * One %s slot: String.format(getUrl(), "12") gives /api/categories/12/sections.
     */
    ZENDESK_SECTIONS(Request.Method.GET, "/api/categories/%s/sections"),
    ZENDESK_ARTICLES(Request.Method.GET, "/api/sections/%s/articles"),
    ZENDESK_SECTION(Request.Method.GET, "/api/sections/%s"),
    ZENDESK_ARTICLE(Request.Method.GET, "/api/articles/%s"),
    ZENDESK_FORM(Request.Method.GET, "/api/ticket_forms/%s"),
    ZENDESK_SEARCH(Request.Method.GET,"/api/search"),
    /**
     * The indexed specifiers fix where each argument lands: String.format(getUrl(), "7", "up")
     * gives /api/vote/7/up, and swapping the arguments swaps the segments.
     */
    ZENDESK_VOTE(Request.Method.POST,"/api/vote/%1$s/%2$s"),
    ZENDESK_REQUEST_FORM(Request.Method.POST,"/api/requests"),
    //get category based on CategoryId
    ZENDESK_CATEGORY_ID(Request.Method.GET,"/api/category/%s"),
    //get top articles based on CategoryId
    ZENDESK_TOP_ARTICLES(Request.Method.GET,"/api/toparticles/%s"),

    /**
     * Memberships
     */
    MEMBERSHIP_CREATE(Request.Method.POST, "/api/memberships", ContentType.JSON),
    MEMBERSHIP_UPDATE(Request.Method.PUT, "/api/memberships/%s", ContentType.JSON),
    MEMBERSHIP_DELETE(Request.Method.DELETE, "/api/memberships/%s"),
    /**
     * The two plain %s slots are filled in argument order: String.format(getUrl(), "m1", "v9")
     * gives /api/memberships/m1/dining_vouchers/v9/redeem.
     */
    MEMBERSHIP_DINING_VOUCHERS_REDEEM(Request.Method.POST, "/api/memberships/%s/dining_vouchers/%s/redeem"),
    MEMBERSHIP_GET_PROGRAMS(Request.Method.GET,"/api/membership_programs", ApiVersion.v3),
    MEMBERSHIP_GET_V2(Request.Method.GET,"/api/memberships",ApiVersion.v2),
    MEMBERSHIP_SUBSCRIBE(Request.Method.POST,"/api/memberships",ContentType.JSON,ApiVersion.v2),
    MEMBERSHIP_PERKS(Request.Method.GET,"/api/membership_programs/perks"),

    /**
     * Dining Vouchers
     */
    DINING_VOUCHER(Request.Method.GET,"/api/dining_vouchers/%s",ContentType.JSON),
    DINING_VOUCHERS(Request.Method.GET, "/api/dining_vouchers",ContentType.JSON),
    DINING_VOUCHERS_ONBOARDING(Request.Method.GET,"/api/dining_vouchers/onboarding_list",ContentType.JSON),
    /**
     * Unlike DINING_VOUCHER's %s slot, this path carries a literal {MembershipId} token.
     */
    DINING_VOUCHER_REDEMPTIONS(Request.Method.GET,"/api/memberships/{MembershipId}/dining_voucher_redemptions",ContentType.JSON),

    /**
     * Delivery Location (Grocery Tracking)
     */
    DELIVERY_LOCATION(Request.Method.GET,"/api/order_fulfillments/%s/deliverer_location",ContentType.JSON),


    /**
     * Global Search
     */
    GLOBAL_SEARCH_CATALOGS((Request.Method.GET), "/api/v1/groceries/stores/"),
    STORELESS_TRENDS(Request.Method.POST, "/api/v1/groceries/trends/storeless/",ContentType.JSON),
    GLOBAL_SEARCH_STORE(Request.Method.POST, "/api/v1/groceries/stores/search", ContentType.JSON),
    GLOBAL_SEARCH_AUTO_COMPLETE_PRODUCT(Request.Method.POST, "/api/v1/groceries/products/storeless/autocomplete", ContentType.JSON),
    /**
     * The semicolon ends the constant list; the fields and methods below belong to every constant.
     */
    GLOBAL_SEARCH_ALL_RESULTS_STORES_SEARCH(Request.Method.POST, "/api/v1/groceries/products/storeless/search", ContentType.JSON);

    /**
     * A Volley Request.Method constant such as Request.Method.POST, handed unchanged to the Volley
     * request.
     */
    private int method;
    /**
     * The path template as it stands after any class-load String.format; it may still hold %s
     * slots or {Name} tokens.
     */
    private String url;
    /**
     * Null unless the constant passes a ContentType; HBStringRequest treats null the same way as
     * FORM.
     */
    private ContentType contentType;
    /**
     * Null unless the constant passes an ApiVersion.
     */
    private ApiVersion version;

    /**
     * Delegates to the full constructor with a null content type and a null version.
     */
    HBRequestAPI(int method, String url) {
        this(method, url, null, null);
    }

    HBRequestAPI(int method, String url, ContentType contentType) {
        this(method, url, contentType, null);
    }

    /**
     * The ContentType and ApiVersion overloads differ only in the type of the third parameter, so
     * each constant's argument list selects exactly one of them.
     */
    HBRequestAPI(int method, String url, ApiVersion version) {
        this(method, url, null, version);
    }

    /**
     * The only place the fields are assigned; nothing here changes them later, so each constant
     * keeps its declared values for the app's lifetime.
     */
    HBRequestAPI(int method, String url, ContentType contentType, ApiVersion version) {
        this.method = method;
        this.url = url;
        this.contentType = contentType;
        this.version = version;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * May return null, so callers must check before calling getType, as HBStringRequest does.
     */
    public ContentType getContentType() {
        return contentType;
    }

    /**
     * Returns null for constants declared without a version.
     */
    public ApiVersion getVersion() {
        return version;
    }
}
