package com.dornemex.consumer.analytics;

public class AnalyticsHandler {

    // Values sent with analytics events: screen names, categories and labels.
    public static final class ParamValue {
        /**
         * Same string as CATEGORY_ALL_RESULTS. Both constants produce identical event values.
         */
        public static final String ALL_RESULTS = "All Results";
        public static final String POPULAR_SEARCHES = "Popular searches";
        public static final String RECENT_SEARCHES = "Recent searches";

        public static final String CATEGORY_CURATED_HOME_PAGE = "Curated Homepage";
        /**
         * Holds the same string as CATEGORY_CURATED_HOME_PAGE and CURATED_HOME. Events sent under
         * any of the three are indistinguishable downstream, so change all three together or none.
         */
        public static final String CURATED_HOME_PAGE = "Curated Homepage";
        public static final String CATEGORY_PAGE = "Category Page";
        public static final String CATEGORY_DEPARTMENT = "Department";
        /**
         * Derived from CATEGORY_DEPARTMENT, so it reads "Department" + " Page" = "Department
         * Page". Renaming the department category also renames this screen value.
         */
        public static final String DEPARTMENT_PAGE = CATEGORY_DEPARTMENT + " Page";
        public static final String PRODUCT_PAGE = "Product Page";
        public static final String PRODUCT_DETAILS = "Product Details";
        public static final String PRODUCT_LIST = "Product List";
        public static final String STORE_PAGE = "Store Page";
        public static final String LIVE_CHAT_FLOAT_ICON = "Live Chat Float Icon";
        public static final String LIVE_CHAT_ICON = "Live Chat Icon";
        public static final String SIGNUP_PAGE = "Sign Up Page";
        public static final String CART_PAGE = "Cart Page";
        public static final String CATEGORY_CHECKOUT_PAGE = "Checkout Page";
        public static final String DORTEDOR_PAGE = "Dortedor Page";
        public static final String PAYMENT_PAGE = "Payment Page";
        public static final String LOGIN_PAGE = "Login Page";
        public static final String PROFILE_PAGE = "Profile Page";
        /**
         * Same string as CATEGORY_ORDER_DETAILS_PAGE. Editing only one would split a single
         * reported page into two.
         */
        public static final String ORDER_DETAILS_PAGE = "Order Details Page";
        public static final String CATEGORY_FOOD_ORDER_DETAIL_PAGE = "Food order detail Page";
        public static final String CATEGORY_YOUR_ORDER_PAGE = "Your Orders Page";

        public static final String PAYMENT_OPTION_SELECTION_PAGE = "Payment Option Selection Page";
        public static final String CATEGORY_SEARCH_PAGE = "Search Page";

        public static final String TRENDING = "Trending";
        public static final String CATEGORY_LANGUAGE_SELECTION = "Language Selection";

        public static final String RESTAURANTS = "Restaurants";
        public static final String BRANDS = "Brands";
        public static final String DISHES = "Dishes";
        public static final String KEEP_IN_TOUCH = "Keep In Touch";
        public static final String HISTORY = "History";

        /**
         * Same string as FOOD. Both map to one reported value.
         */
        public static final String CATEGORY_FOOD = "Food";
        public static final String CATEGORY_HELP_SEARCH = "Help Center Search";
        public static final String CATEGORY_USER_ACCOUNT = "User Account";
        public static final String CATEGORY_ZONE_OPENING = "Zone Opening";
        public static final String CATEGORY_ARTICLE = "Article";
        public static final String CATEGORY_COUPON = "Coupon";
        public static final String CATEGORY_CONTACT = "Contact";
        public static final String CATEGORY_REGISTER = "Register";
        public static final String CATEGORY_FORGOT_PASSWORD = "Forgot Password";
        public static final String CATEGORY_LOGIN = "Login";
        public static final String CATEGORY_LOGOUT = "Logout";
        public static final String CATEGORY_NAV = "Nav";
        public static final String CATEGORY_ORDER_DETAILS_PAGE = "Order Details Page";
        public static final String CATEGORY_ITEM = "Item";
        public static final String CATEGORY_BEEPASS_PAGE = "BeePass Page";
        public static final String CATEGORY_ADDRESS = "Address";
        public static final String CATEGORY_ADD_MEMBERSHIP = "Add new membership";
        public static final String CATEGORY_EDIT_MEMBERSHIP = "Edit new membership";
        public static final String CATEGORY_REPLACEMENT = "Replacement";
        public static final String CATEGORY_SIGN_UP = "Signup";
        /**
         * An alias that points at CATEGORY_SIGN_UP, so it always holds the same value, "Signup".
         * It differs from LABEL_SIGN_UP ("Sign Up") and SIGNUP_PAGE ("Sign Up Page"), which are
         * separate reported values.
         */
        public static final String CATEGORY_SIGNUP = CATEGORY_SIGN_UP;
        public static final String CATEGORY_LOGIN_STEP_ZERO = "Login Step 0";
        public static final String CATEGORY_YOUR_LOCATION = "Your Location";
        public static final String ATTRACTIONS_ALL = "All";

        public static final String CURATED_SHOP_FRAGMENT = "Curated Shop Fragment Grocery";
        public static final String SHOP_FRAGMENT = "Shop Fragment Grocery";

        public static final String CATEGORY_FORM = "Form";


        public static final String TOGGLE_SCREEN = "Toggle Screen";
        public static final String MOBILE = "Mobile";
        public static final String TABLET = "Tablet";
        public static final String POPULAR = "Popular";
        public static final String SUGGESTED = "Suggested";


        public static final String CATEGORY_GLOBAL_NAVIGATION_BAR = "Global Navigation Bar";
        public static final String YOU = "You";
        public static final String CURATED_HOME = "Curated Homepage";
        public static final String REWARDS_YOU = "Your Rewards - YOU";

        public static final String ANDROID = "Android";
        public static final String CATEGORY_TOP_NAVIGATION_BAR = "Top Navigation Bar";
        public static final String CATEGORY_LOCAL_NAVIGATION_BAR = "Local Navigation Bar";
        public static final String CATEGORY_SORT_OPTIONS = "Sort Options";
        public static final String CATEGORY_PRODUCT_IMPRESSION = "Product Impression";
        public static final String CATEGORY_ALL_RESULTS = "All Results";

        public static final String CATEGORY_YOUR_ORDERS = "Your Orders";
        public static final String CATEGORY_PRODUCT = "Product";
        public static final String CATEGORY_SUBSTITUTE = "Substitute";
        public static final String CATEGORY_MAP = "Map";
        public static final String CATEGORY_STORE_SELECTION = "Store Selection";
        public static final String SERVICE_SELECTION = "Service Selection";
        public static final String CATEGORY_SETTINGS = "Settings";
        public static final String CATEGORY_HBMEMBERSHIP = "dornemex beeHive";
        public static final String CATEGORY_REORDER = "Reorder";
        public static final String CATEGORY_CHECKOUT = "Checkout";
        public static final String CATEGORY_REFERRAL = "Referral";

        public static final String RESTAURANT = "Restaurant";
        public static final String INSUFFICIENT_INFORMATION = "Insufficient Information";
        public static final String ADDRESS_NOT_SERVED = "Address Not Served";
        public static final String SERVICEABLE_ADDRESS = "Serviceable Address";

        public static final String ALL_RESTAURANTS = "All restaurants";
        public static final String SUGGESTED_FOR_YOU = "Suggested for you";
        public static final String TOP_CATEGORIES = "Top categories";

        public static final String ADDRESS_UPDATE_FORM = "Address Update Form";

        public static final String CART_RECOMMENDATION = "Cart Recommendation";
        public static final String PRODUCT_PAGE_RECOMMENDATION = "Product Page Recommendation";
        public static final String CATEGORY_CART_PAGE_RECOMMENDATION = "Cart Page Recommendation";
        public static final String TAKE_A_PHOTO = "Take A Photo";
        public static final String NO_KEEP_SEARCHING = "No, Keep Searching";

        public static final String DEAL = "Deal";

        public static final String ADDRESS_DETAILS_PAGE = "Address Details Page";

        public static final String SEARCH = "Search";

        public static final String ADDRESS_DETAILS = "Address Details";
        public static final String CONFIRM = "Confirm";
        public static final String AGREE = "Agree";
        public static final String ALLOW = "Allow";
        public static final String DO_NOT_ALLOW = "Don't Allow";
        public static final String CANCEL = "Cancel";
        public static final String CONTACT_US = "Contact Us";
        public static final String CONTACT_US_PAGE = "Contact Us Page";

        public static final String RECEIPT_PAGE = "Receipt Page";

        /**
         * The rewards values mix separators, such as "Reward-details" and "Your Rewards- Cart".
         * They must be kept character for character, because reports group events by the exact
         * string.
         */
        public static final String REWARDS_DETAIL = "Reward-details";
        public static final String REWARDS_CART = "Your Rewards- Cart";
        public static final String REWARDS_LOYALTY = "Your Rewards- Loyalty";


        /**
         * The value names a credit card with a saved card, not a top-up. Only the constant name
         * mentions topping up, and the string is what gets reported.
         */
        public static final String TOP_UP_WITH_A_SAVED_CARD = "Credit card with a saved card";
        public static final String TOP_UP_WITH_A_NEW_CARD = "Credit card with a new card";


        public static final String FRONT_OF_IDENTITY_CARD = "Front Of Identity";
        public static final String BACK_OF_IDENTITY_CARD = "Back Of Identity";

        public static final String TRY_ANOTHER_ADDRESS = "Try Another Address";
        public static final String CONTINUE_TO_STORE = "Continue to Store";

        public static final String REMIND_ME_LATER = "Remind Me Later";
        public static final String SELECT_CITY = "Select City";
        public static final String LABEL_USE_CURRENT_LOCATION = "Use Current Location";

        public static final String CONFIRM_MAP_LOCATION = "Confirm Map Location";
        public static final String SPLASH_SCREEN = "Splash Screen View";

        public static final String All_SEARCH_RESULTS = "All Search Results";
        public static final String SEE_MENU = "See menu";

        public static final String BANNERS = "Banners";
        public static final String CATEGORIES = "Categories";

        public static final String PRODUCT_SEARCH = "Product Search";
        public static final String PRODUCT_SEARCH_DEPARTMENT = "Search Department Page";

        public static final String STORES_HEADER = "Stores";

        public static final String CART = "Cart";

        public static final String STORE_CAROUSEL = "Store carousel";
        public static final String DEEP_LINK = "Deep Link";

        public static final String PAY_WITH = "Pay with";
        public static final String SORT_PRICE_ASC = "Lowest to highest";
        public static final String SORT_PRICE_DESC = "Highest to lowest";
        public static final String SORT_POPULARITY = "Popularity";

        /**
         * Sent in upper case, unlike the title-cased values around it. Analytics strings are
         * compared as exact text, so the casing is part of the value.
         */
        public static final String SELECT_A_DELIVERY_TIME = "SELECT A DELIVERY TIME";

        public static final String TAG = "Tag";

        public static final String STORE_CATEGORY_NAV = "Store Category Nav";

        public static final String CHOOSE_TIMESLOT_PAGE = "Choose Timeslot Page";

        public static final String CLOSED_NOW = "Closed now";
        public static final String FOOD = "Food";

        public static final String LAUNDRY_PAGE = "Laundry Page";

        public static final String GROCERY_SERVICE_MAIN_VIEW = "Grocery Service Main View";

        public static final String LAUNDRY_MAIN_VIEW = "Laundry Main View";
        public static final String HABITAT_MAIN_VIEW = "Habitat Main View";
        public static final String HABITAT_SCANNER = "Habitat Scanner";
        public static final String HABITAT_SCANNER_VIEW = "Habitat Scanner View";

        public static final String CATEGORY_FOOD_STORE_PAGE = "Food Store Page";

        /**
         * Sends "Submit", while LABEL_SUMIT sends "Submit query". The two are different labels and
         * are not interchangeable.
         */
        public static final String LABEL_SUBMIT = "Submit";

        public static final String SEARCH_DROPDOWN = "Search Dropdown";
        public static final String SEARCH_DROPDOWN_VIEW = "Search Dropdown View";
        public static final String SEARCH_RESULT_VIEW = "Search Result View";

        public static final String CATEGORY_GLOBAL_SEARCH_ALL_RESULTS_VIEW = "Global Search All Results View";
        public static final String CATEGORY_GLOBAL_SEARCH_EMPTY_VIEW = "Global Search Empty View";
        public static final String CATEGORY_GLOBAL_SEARCH_NO_RESULTS_VIEW = "Global Search No Results View";
        public static final String CATEGORY_GLOBAL_SEARCH_QUERY_VIEW = "Global Search Query View";
        public static final String CATEGORY_GLOBAL_SEARCH_STORE_ALL_RESULTS_VIEW = "Global Search Store All Results View";
        public static final String CATEGORY_STORE_SEARCH_ALL_RESULTS_VIEW = "Store Search All Results View";
        public static final String CATEGORY_STORE_SEARCH_EMPTY_VIEW = "Store Search Empty View";
        public static final String CATEGORY_STORE_SEARCH_NO_RESULTS_VIEW = "Store Search No Results View";
        public static final String CATEGORY_STORE_SEARCH_QUERY_VIEW = "Store Search Query View";

        /**
         * Written in snake case, unlike the title-cased display values in this class. The exact
         * spelling is what gets sent.
         */
        public static final String COUPON_FROM_WALLET = "coupon_from_wallet";
        public static final String PERMISSION_LOCATION = "Location Permission";
        /**
         * Version string attached to tracked events. Treat it as a value for the receiving side to
         * compare, not as the app's own version.
         */
        public static final String TRACKING_VERSION = "3.1";

        public static final String LABEL_ACTIVE = "Active";
        public static final String LABEL_ADD_ALL_TO_CART = "Add All to Cart";
        public static final String LABEL_CANCEL_THIS_ORDER = "Cancel this order";
        public static final String LABEL_COLLAPSE = "Collapse";
        /**
         * The text is "Chat with us", not "Contact Us". CONTACT_US and CONTACT_US_PAGE are
         * separate values.
         */
        public static final String LABEL_CONTACT_US = "Chat with us";
        public static final String LABEL_CONTINUE_FACEBOOK = "Continue with Facebook";
        public static final String LABEL_DELIVERY_BEE_RATING = "Delivery Bee Rating";
        public static final String LABEL_DIFFERENT_DAY_DELIVERY = "Different Day Delivery";
        public static final String LABEL_DISMISS = "Dismiss";
        public static final String LABEL_ENTER_PHONE_NUMBER = "Enter Phone Number";
        public static final String LABEL_ERROR = "Error";
        public static final String LABEL_EXPAND = "Expand";
        public static final String LABEL_FACEBOOK_LOGIN = "Facebook login";
        public static final String LABEL_FAILED = "Failed";
        public static final String LABEL_GUEST = "Browse as Guest";
        public static final String LABEL_LOGIN = "Login";
        public static final String LABEL_NO = "No";
        public static final String LABEL_RATE_BEE = "Rate Bee";
        public static final String LABEL_RATE_THIS_ORDER = "Rate This Order";
        public static final String LABEL_RESEND = "Resend";
        public static final String LABEL_REVIEW_AND_REPURCHASE = "Review and Repurchase";
        public static final String LABEL_SAME_DAY_DELIVERY = "Same Day Delivery";
        public static final String LABEL_SELECT_COUNTRY = "Select Country";
        public static final String LABEL_SHOPPER_BEE_RATING = "Shopper Bee Rating";
        public static final String LABEL_SIGN_UP = "Sign Up";
        public static final String LABEL_SUCCESSFUL = "Successful";
        public static final String LABEL_SUMIT = "Submit query";
        public static final String LABEL_VIEW_ORDER_HISTORY = "View order history";
        public static final String LABEL_YES = "Yes";
    }

    // Keys of the parameters sent with analytics events.
    public static final class ParamKey {
        public static final String HAS_GLOBAL_SEARCH_BAR = "hasGlobalSearchBar";
        public static final String LABEL = "label";

        public static final String CATEGORY_ID = "categoryId";
        public static final String CATEGORY_NAME = "categoryName";
        public static final String NAME = "name";
        public static final String SEARCH_ID = "searchId";
        public static final String KEYWORD = "keyword";
        public static final String SOURCE = "source";
        public static final String ID = "id";
        public static final String PRODUCT_ID = "productId";
        public static final String CITY_ID = "cityId";
        public static final String DISTRICT_ID = "districtId";
        /**
         * The string sent is "streedId", and any consumer of these events sees exactly that key.
         * Changing it splits past and future data.
         */
        public static final String STREET_ID = "streedId";

        public static final String CURRENT_BALANCE = "currentBalance";
        public static final String COUNT = "count";
        public static final String PAGE_NUMBER = "pageNumber";
        public static final String PRODUCT_PRICE = "productPrice";
        public static final String PRODUCT_NAME = "productName";
        public static final String CATEGORY = "category";
        public static final String BRAND_NAME = "brandName";
        public static final String PREVIOUS_VIEWED_PRODUCT_ID = "previousViewedProductId";
        public static final String PREVIOUS_VIEWED_PRODUCT_NAME = "previousViewedProductName";
        public static final String DEPARTMENT_NAME = "departmentName";
        public static final String STORE_NAME = "storeName";
        public static final String STORE_RANK = "storeRank";
        public static final String BRAND_ID = "brandId";
        public static final String STORE_ID = "storeId";
        public static final String BEE_ID = "beeId";
        public static final String DEAL_ID = "dealId";
        public static final String ORDER_ID = "orderId";
        public static final String EMAIL = "email";
        public static final String ADDRESS = "address";
        public static final String DEPARTMENT_ID = "departmentId";
        public static final String PAGE_TITLE = "pageTitle";
        public static final String ORDER_FULFILLMENT_ID = "orderFulfillmentId";
        public static final String REPLACEMENT_ID = "replacementId";
        public static final String PRODUCT_IDS = "productIds";
        public static final String COUPON_NAME = "couponName";
        public static final String COUPON_ID = "couponId";
        /**
         * A plural key, separate from ID ("id") and PRODUCT_IDS ("productIds"). Each is its own
         * parameter.
         */
        public static final String IDS = "ids";

        public static final String CART_ID = "cartId";
        public static final String PRODUCTS = "products";
        public static final String PROMOCODE = "promocode";


        public static final String ITEM_ID = "itemId";
        public static final String IS_NEW_CASH_OUT_METHOD = "isNewCashoutMethod";

        public static final String IS_RECOMMENDED = "isRecommended";
        public static final String IS_SUGGESTED = "isSuggested";
        public static final String PRODUCT_RANK = "productRank";
        public static final String IS_SPONSORED = "isSponsored";
        public static final String RECOMMENDER_NAME = "recommenderName";
        public static final String IS_FROM_RECOMMENDATION = "isFromRecommendation";

        public static final String STORE_LIST = "storeList";


        public static final String SUGGESTION_RANK = "suggestionRank";
        public static final String SUGGESTION_VALUE = "suggestionValue";
        public static final String SUGGESTION_TYPE = "suggestionType";
        public static final String SUGGESTION_LIST = "suggestionList";
        public static final String IS_USER_INPUT = "isUserInput";

        public static final String DEALS_APPLIED = "dealsApplied";
        public static final String DEALS_VALID = "dealsValid";
        public static final String DISTINCT_DEALS_APPLIED = "distinctDealsApplied";
        public static final String TOTAL_DEALS_AVAILABLE = "totalDealsAvailable";

        public static final String MIN_ORDER_VALUE = "minOrderValue";
        public static final String REVENUE = "revenue";
        public static final String DEAL_LOCAL_TAG = "dealLocalTag";
        public static final String TOTAL_AMOUNT = "totalAmount";
        public static final String CURRENCY = "currency";
        public static final String SHIPPING_MODE = "shippingMode";

        public static final String COUNTRY_CODE = "countryCode";
        public static final String COUNTRY_ID = "countryId";

        public static final String ACTION_VALUE = "actionValue";
        public static final String CITY = "city";
        public static final String STREET = "street";
        /**
         * The only snake_case key among the camelCase ones. Keep it as written, because the key is
         * matched literally.
         */
        public static final String POSTAL_CODE = "postal_code";
        public static final String MAX_UNITS_ALLOWED = "maxUnitsAllowed";
        public static final String EVENT_LOCATION = "eventLocation";

        public static final String PAYMENT_METHOD = "paymentMethod";

        public static final String TIMESLOT_START = "timeslotStart";
        public static final String SPECIAL_REQUESTS = "specialRequests";
        public static final String IS_DEAL_ELIGIBLE = "isDealEligible";

        public static final String SERVICE_TYPE = "serviceType";
        public static final String DEAL_ENDS_AT = "dealEndsAt";
        public static final String WITH_MEMBERSHIP = "withMembership";
        public static final String DISCOUNT_SUM = "discountSum";

        public static final String DISCOUNT = "discount";

        public static final String DISHES_LIST = "dishesList";

        public static final String BRAND_SLUG = "brandSlug";

        public static final String DEAL_DESCRIPTION = "dealDescription";

        public static final String PRODUCT_LIST = "productList";

        public static final String RESTAURANT_LIST = "restaurantList";
        public static final String ORDER_AMOUNT = "orderAmount";

        public static final String ATTRACTION_CATEGORY = "attractionCategory";

        public static final String HAS_DESCRIPTION = "hasDescription";
        public static final String DEAL_TYPE = "dealType";
        public static final String IS_GLOBAL = "isGlobal";

        public static final String PREVIOUS_VIEW = "previousView";
        public static final String CURRENT_VIEW = "currentView";
        public static final String RATING = "rating";
        public static final String REASON = "reason";
        public static final String POSITION = "position";
        /**
         * A separate key from DEALS_APPLIED and DISTINCT_DEALS_APPLIED. The three strings differ,
         * so they are reported as three fields.
         */
        public static final String TOTAL_DEALS_APPLIED = "totalDealsApplied";
        public static final String ACTION_TYPE = "actionType";
        public static final String ACTION_POSITION = "actionPosition";
        public static final String CURRENT_TAB = "currentTab";
        public static final String BRAND = "brand";

        public static final String ITEMS = "items";
        public static final String TITLE = "title";
        public static final String VALUE = "value";
        /**
         * The constant is MINIMUM_ORDER_CHARGES, but the key sent is "minOrderCharges". It is a
         * different key from MIN_ORDER_VALUE ("minOrderValue").
         */
        public static final String MINIMUM_ORDER_CHARGES = "minOrderCharges";
        public static final String DESCRIPTION = "description";
        public static final String CONCIERGE_CHARGES = "conciergeCharges";
        public static final String CART_AMOUNT = "cartAmount";
        public static final String DELIVERY_CHARGES = "deliveryCharges";

        public static final String HAS_IMAGES = "hasImages";

        public static final String SELECTED_DELIVERY_TYPE = "selectedDeliveryType";

        public static final String FIRST_PURCHASE = "firstPurchase";

        public static final String DEALS_DISCOUNT = "dealsDiscount";

        public static final String PAYMENT_AMOUNT = "paymentAmount";

        public static final String PREVIOUS_UNITS = "previousUnits";
        public static final String UPDATED_UNITS = "updatedUnits";

        public static final String PEAK_FEE = "peakFee";

        public static final String PRODUCT_CAROUSEL_LIST = "productCarouselList";
        public static final String CURRENT_RECOMMENDATION_PRODUCT_LIST = "currentRecommendationProductList";
        public static final String PREVIOUS_RECOMMENDATION_PRODUCT_LIST = "previousRecommendationProductList";
        public static final String PREVIOUS_CART_AMOUNT = "previousCartAmount";
        public static final String UPDATED_CART_AMOUNT = "updatedCartAmount";

        /**
         * Uses "GUID" in upper case, so it differs from "orderId" and from any "orderGuid"
         * spelling. Both keys can appear side by side as separate fields.
         */
        public static final String ORDER_GUID = "orderGUID";

        public static final String PRODUCT_ADD_ONS = "productAddOns";

        public static final String EXPERIMENT_DETAILS = "experimentDetails";

        public static final String SERVED_ZONE = "servedZone";
        public static final String SESSION_ID = "sessionId";
    }
}
