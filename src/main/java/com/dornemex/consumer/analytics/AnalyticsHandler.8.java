package com.dornemex.consumer.analytics;

public class AnalyticsHandler {

    // Nested Events
    public static final class Event {
        // Top Navigation Events
        public static final String GNB_HOME = "Home";
        public static final String GNB_CART = "Cart";
        public static final String GNB_ME = "Me";
        public static final String GNB_ORDERS = "Orders";

        // Top Navigation Bar Events
        public static final String TNB_NEWS_FEED = "News Feed";
        public static final String TNB_BEE_PAY = "DorteDor";
        public static final String TNB_BEE_PASS = "Bee Pass";

        // Bee Rating
        public static final String BEE_RATING = "Bee Rating";
        public static final String RATE_THIS_ORDER = "Rate This Order";

        // Left Navigation Bar Events
        public static final String LNB_GROCERIES_HOME = "Groceries Home";
        public static final String LNB_GROCERIES_ORDERS = "Groceries Orders";
        public static final String LNB_GROCERIES_CART = "Groceries Cart";
        public static final String LNB_FOOD_HOME = "Food Home";
        public static final String LNB_FOOD_ORDERS = "Food Orders";
        public static final String LNB_FOOD_CART = "Food Cart";
        public static final String LNB_LAUNDRY_HOME = "Laundry Home";
        public static final String LNB_LAUNDRY_ORDERS = "Laundry Orders";
        public static final String LNB_LAUNDRY_CART = "Laundry Cart";

        // Address
        public static final String SERVICEABLE_ADDRESS = "Serviceable Address";

        public static final String CHANGE_ADDRESS = "Change Address";
        public static final String ADDRESS_SELECT_CITY = "Address: Select City";
        public static final String ADDRESS_SELECT_DISTRICT = "Address: Select District";
        public static final String ADDRESS_SELECT_FROM_MAP = "Address: Select From Map";
        public static final String ADDRESS_SELECT_STREET_ADDRESS = "Address: Select Street Address";
        public static final String ADDRESS_SEARCH = "Address: Search";
        public static final String CLICK_DIRECTION = "Click direction";
        public static final String CLICK_MAP = "Click map";
        public static final String ADDRESS_NOT_DELIVER = "Address: Not Deliver | %s";
        public static final String ADDRESS_SELECT_COUNTRY = "Address: Select Country";
        public static final String MAP_DELIVER = "Map: Deliver | %s";
        public static final String MAP_NOT_DELIVER = "Map: Not Deliver | %s";
        // News Feed
        public static final String SEE_ALL = "See All";
        public static final String CURATED_BANNER_CLICK = "Curated Banner Click";
        public static final String ZONE_OPENING_SUBSCRIBE = "Zone Opening: Subscribe";
        public static final String SUBSCRIBED_TO_ZONE_OPENING_ALERT = "Subscribed To Zone Opening Alert";

        // Me Page
        public static final String VIEW_ORDER_HISTORY = "View Order History";
        public static final String VIEWED_YOUR_REWARDS = "Viewed YourRewards";
        public static final String VIEWED_FINE_PRINT = "Viewed Fine-print";
        public static final String TERMS_N_CONDITIONS = "Terms And Conditions";
        public static final String LOGOUT = "Logout";
        public static final String REFERRAL_SHARE_REFERRAL = "Referral: Share referral";
        public static final String REFERRAL_EMAIL = "Referral: Share with Email";
        public static final String REFERRAL_MESSAGE = "Referral: Share with Message";
        public static final String REFERRAL_COPY_LINK = "Referral: Copy link";
        public static final String REFERRAL_FACEBOOK = "Referral: Share on Facebook";
        public static final String REFERRAL_TWITTER = "Referral: Share on Twitter";
        public static final String SHARED_LINK = "Shared link";
        public static final String CONNECT_FACEBOOK = "Connect Facebook";
        public static final String DISCONNECT_FACEBOOK = "Disconnect Facebook";
        public static final String CONFIRM_DISCONNECT_FACEBOOK = "Yes - Disconnect Facebook";
        public static final String DISMISS_DISCONNECT_FACEBOOK = "Dismiss - Disconnect Facebook";
        public static final String VIEW_ORDER_DETAILS = "View Order Details";

        // Country selector Page
        public static final String LANGUAGE_SELECTION = "Language Selection";

        // Home Page
        public static final String ALL_STORES = "All Stores";
        public static final String PRODUCT_SEARCH = "Product: Search";
        public static final String FEATURE_STORE_SELECTION = "Feature Store Selection";
        public static final String STORE_SELECTION = "Store Selection";
        public static final String STORE_SELECTION_UNDER_TRAITS = "Store Selection under Brand Trait";

        // Left Navigation Events
        public static final String SELECTED_IN_STORE_CATEGORY = "Selected In Store Category";

        // Store Page
        public static final String SELECTED_CATEGORY = "Selected Category";
        public static final String SELECTED_WIDGET = "Selected Widget";
        public static final String SWITCHED_TAB = "Switched Tab";
        public static final String SORT_OPTIONS_CLICK = "Sort Options: Click";

        // Service Selection
        public static final String SERVICE_SELECTION = "Service Selection";
        public static final String SEARCH_FUNCTION = "Search Function";

        // Search
        public static final String TYPED_CHARACTER = "Typed Character";
        public static final String DELETED_CHARACTER = "Deleted Character";
        public static final String SEARCH_DROPDOWN_SHOWED = "Search Dropdown Showed";
        public static final String OPENED_SEARCH = "Opened Search";

        // Category Nav
        public static final String OPENED_CATEGORY_NAV = "Opened Category Nav";

        // Search Results
        public static final String USED_CAROUSEL = "Used Carousel";
        public static final String SUGGESTION_DROPDOWN_SHOWED = "Suggestion Dropdown Showed";
        public static final String CLICKED_ON_STORE_DEPARTMENT = "Clicked on Store Department";
        public static final String GROCERIES_SEARCH_STORE_ALL_RESULTS = "Groceries Search Store All Results";
        public static final String GROCERIES_GLOBAL_SEARCH_ALL_RESULTS = "Groceries Global Search All Results";
        public static final String SELECTED_SUGGESTION = "Selected Suggestion";

        // Product Page
        public static final String PRODUCT_PAGE = "Product Page";
        public static final String PRODUCT_ADD_TO_CART = "Added to Cart";
        public static final String REMOVED_FROM_CART = "Removed from Cart";
        public static final String MANAGE_DORTEDOR = "Manage Dortedor";
        public static final String CONNECT_FACEBOOK_SETTINGS = "Connect Facebook - Settings";
        public static final String CONNECT_FACEBOOK_SIGN_UP = "Connect Facebook - Signup";

        // Analytics events after signing up
        public static final String SELECTED_STORE = "Selected Store";

        // Product Details Page on Replacement
        public static final String REPLACEMENT_FROM_PRODUCT_DETAILS = "Replacement Intention: Product Details";

        // Substitute Menu Page on Replacement
        public static final String SUBSTITUTE_MENU_PRODUCT_DETAILS = "Substitute Menu: Product Details";

        // Substitute Suggestion Page on Replacement
        public static final String SUBSTITUTE_SUGGESTION_CHOOSE_SUBSTITUTES = "Substitute Suggestions: Choose Substitutes";
        public static final String SUBSTITUTE_SUGGESTION_SEARCH_SUBSTITUTE = "Substitute Suggestions: Search for Substitute";
        public static final String REPLACEMENT_ADDED = "Replacement: Added";

        //registeration page
        public static final String REGISTER = "Register";
        public static final String LOGIN = "Login";
        public static final String FORGOT_PASSWORD_SUCCESS = "Forgot Password: Success";

        // Manage DorteDor
        public static final String DORTEDOR_INSUFFICIENT_BALANCE = "Topup insufficient dortedor value";
        public static final String DORTEDOR_VERIFY_IDENTIFICATION_CARD = "Verify Identification Card";
        public static final String SELECT_PAYMENT_OPTION = "Select Payment Option";
        public static final String DORTEDOR_CASH_OUT = "Cashout Dortedor";
        public static final String DORTEDOR_CONFIRM_CASH_OUT = "Confirm Dortedor Cashout Transaction";
        public static final String DORTEDOR_CONFIRM_CASH_OUT_AMOUNT = "Confirm Dortedor Cashout Amount";
        public static final String DORTEDOR_TOP_UP = "Topup Dortedor";
        public static final String DORTEDOR_CONFIRM_TOP_UP = "Confirm Dortedor Topup Transaction";
        public static final String DORTEDOR_CONFIRM_TOP_UP_AMOUNT = "Confirm Dortedor Topup Amount";
        public static final String DORTEDOR_TRANSACTION_DETAILS = "Get Dortedor transaction details";

        // Checkout Page
        public static final String CHECKOUT_PAYMENT = "Checkout: Payment";
        public static final String CHECKOUT_COMPLETE = "Checkout: Complete";
        public static final String CHECKOUT_FAILED = "Checkout Failed";
        public static final String CHECKOUT_PAGE_SELECTED_ADDRESS = "Checkout Page - Selected Address";
        public static final String CHECKOUT_PAGE_SELECTED_PAYMENT_METHOD = "Checkout Page - Selected Payment Method";
        public static final String CHECKOUT_PAGE_SELECTED_TIMESLOT = "Checkout Page - Selected Timeslot";
        public static final String CHECKOUT_PAGE_SELECTED_DELIVERY_TYPE = "Checkout Page - Selected Delivery Type";
        public static final String CHECKOUT_SELECT_PICKUP_TIMESLOTS = "Checkout: Select Pickup Timeslots";
        public static final String CHECKOUT_SELECT_DELIVERY_TIMESLOTS = "Checkout: Select Delivery Timeslots";
        public static final String COMPLETED_ORDER = "Checkout: Completed";

        // Manage Cash Out
        public static final String CONFIRM_PHOTO = "Confirm Photo";
        public static final String CAPTURE_PHOTO = "Capture Photo";
        public static final String RETAKE_PHOTO = "Retake Photo";

        // Reorder
        public static final String REORDER_SUCCESS = "Reorder: Success";
        public static final String REORDER_DIFFERENT_ADDRESS = "Reorder: Different Address";
        public static final String REORDER_CLICK = "Reorder: Click";
        public static final String REORDER_BY_ITEM_SUCCESS = "Reorder by item: Success";
        public static final String REORDER_BY_ITEM_DIFFERENT_ADDRESS = "Reorder by item: Different Address";
        public static final String REORDER_BY_ITEM_CLICK = "Reorder by item: Click";
        public static final String LIVE_CHAT = "Live Chat";
        public static final String REORDER_SECTION = "Reorder Section";
        public static final String FB_FORGET_PASSWORD = "FB - Forgot password";

        // Last ordered
        public static final String LAST_ORDERED = "Last Ordered";

        // Product Removed
        public final static String PRODUCT_REMOVE_FROM_CART = "Product: Remove from cart";

        // Product Instruction
        public final static String PRODUCT_ADD_INSTRUCTIONS = "Product: Add Instructions";

        //Stores
        public final static String STORE_SECTION = "Store Section";

        //Product impression
        public final static String PRODUCT_IMPRESSION = "Product Impression";

        // Order Cancellation Event
        public static final String CONFIRM_ORDER_CANCELLATION = "Confirm Order Cancellation";
        public static final String ORDER_CANCELLATION = "Order Cancellation";
        public static final String ORDER_COMPLETED = "Order Completed";

        //Products and Favourite store
        public static final String VIEWED_PRODUCT = "Viewed Product";
        public static final String PROCEEDED_TO_CART = "Proceeded to Cart";
        public static final String PROCEEDED_TO_CHECKOUT = "Proceeded to Checkout";
        public static final String PLACED_ORDER = "Placed Order";

        /*save as fav store*/
        public static final String STORE_CHANGE_POP_UP ="Store Change Pop-Up";
        public static final String CONFIRMED_STORE_CHANGE ="Confirmed Store Change";

        public static final String PHONE_VERIFICATION = "Phone Verification";

        // Coupon Redemption feature
        public static final String COUPON_REDEEM= "Coupon: Redeem new coupon";

        //Coupon Applied
        public static final String COUPON_APPLY = "Applied Coupon";

        // Coupon Remove
        public static final String COUPON_REMOVE = "Removed Coupon";

        //Deal Applied
        public static final String APPLIED_DEAL = "Applied Deal";

        // Deal Removed
        public static final String REMOVED_DEAL = "Removed Deal";

        //Applied Promo
        public static final String APPLIED_PROMO = "Applied Promo";

        //Reorder Events
        public static final String REORDER ="Reorder";
    }
}
