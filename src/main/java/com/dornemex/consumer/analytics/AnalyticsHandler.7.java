package com.dornemex.consumer.analytics;

import androidx.annotation.Nullable;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.model.TrackingData;
import java.util.List;

public class AnalyticsHandler {
    /**
     * Screen names are sent as literal strings, so editing one changes the name the analytics
     * reports group under. Keep them stable unless the reports are meant to change.
     */
    public static final class Screen {
        public static final String ONBOARDING = "Onboarding";
        public static final String SPLASH = "Splash Screen";

        public static final String FORGOT_PASSWORD = "Forgot Password";
        public static final String LOGIN = "Login";
        public static final String SIGNUP = "Signup";
        public static final String SIGNUP_TYPE = "%s Signup";
        public static final String FB_AUTH_FAIL = "FB Auth Fail";
        public static final String FB_AUTH_SUCCESS = "FB Auth Successful";
        public static final String FB_CONNECT_FAIL = "FB Connect Fail";
        public static final String FB_CONNECT_SUCCESSFUL = "FB Connect Successful";
        public static final String FB_ENTER_PASSWORD = "FB - Enter Password";
        public static final String SIGNUP_FAIL = "%s - Signup Fail";
        public static final String SIGNUP_SUCCESSFUL = "%s - Signup Successful";
        public static final String AUTH_FAIL = "%s - Auth Fail";
        public static final String AUTH_SUCCESSFUL = "%s - Auth Successful";
        public static final String ENTER_PHONE_NUMBER = "%s - Enter Phone Number";
        public static final String VERIFY_PHONE_NUMBER = "%s - Verify Phone Number";

        /**
         * Several Screen constants are String.format patterns; the number of %s placeholders fixes
         * how many arguments a caller must pass. For example, DEPARTMENT "%s | %s" formatted with
         * "Store" and "Dairy" gives "Store | Dairy". Too few arguments throws
         * MissingFormatArgumentException, while extra ones are silently ignored.
         */
        public static final String CURATED_STORE_PAGE = "Homepage | %s";
        public static final String FEATURE_STORE_DEPARTMENT = "Feature Store - Department";
        public static final String FEATURE_STORE_BROWSE_STORE = "Feature Store - Browse Store";
        public static final String DEPARTMENT = "%s | %s";
        public static final String DEPARTMENT_FILTER = "Department Filter | %s";
        public static final String SORT_OPTIONS = "Sort Options - %s - %s | %s";
        public static final String CATEGORY = "%s | %s - %s";
        public static final String CATEGORY_FILTER = "Category Filter - %s | %s";
        public static final String PRODUCT_LIST = "Product List - %s | %s";
        public static final String STORE_PAGE = "%s Store Page";
        public static final String CURATED_HOME_PAGE = "%s Curated Homepage";
        public static final String STORE_DIRECTORY = "Store Directory";

        public static final String PRODUCT_INFO = "Product Info - %s | %s - %s";
        public static final String PRODUCT_DESCRIPTION = "Product Description - %s | %s - %s";
        public static final String ITEM_NOTES = "Product Notes - %s | %s - %s";

        public static final String DEAL_PAGE = "Deal Page";
        public static final String USER_ACCOUNT = "User Account";
        public static final String YOUR_ORDERS = "Your Orders";
        public static final String VERTICAL_ORDERS_PAGE = "%s Orders";

        public static final String CART_PAGE = "%s Cart Page";
        public static final String CHECKOUT_PAGE = "%s Checkout Page";
        public static final String CHECKOUT_COMPLETE = "%s Checkout Complete";
        public static final String RECEIPT_PAGE = "Receipt Page";
        public static final String VERTICAL_ORDER_DETAILS_PAGE = "%s Order Details Page";

        public static final String CART = "Cart";
        public static final String HOW_IT_WORKS = "How it Works";
        public static final String VIEW_ORDER_HISTORY = "View Order History";
        public static final String YOUR_LOCATION = "Your Location";
        public static final String SERVICE_SELECTION = "Service Selection";
        public static final String CHANGE_ADDRESS = "Change Address";
        public static final String COUPON_WALLET = "Coupon Wallet";
        public static final String CONTACT_US = "Contact Us";
        public static final String SETTINGS = "Settings";
        public static final String MAP = "Map";

        public static final String YOUR_ADDRESSES = "Your Addresses";
        public static final String ADD_TO_CART_SCREEN = "Add to Cart Screen";
        public static final String BEE_PASS_LANDING_SCREEN = "Bee Pass Landing Screen";
        public static final String YOUR_CREDIT_CARDS = "Your Credit Cards";
        public static final String MY_DETAILS = "My Details";

        public static final String EDIT_PROFILE = "Edit Profile | Settings";
        public static final String LANGUAGE = "Language | Settings";
        public static final String TERMS_CONDITION = "Terms & Condition | Settings";
        public static final String PRIVACY_POLICY = "Privacy Policy | Settings";
        public static final String CHANGE_PASSWORD = "Change Password | Settings";
        public static final String UNSUCCESSFUL_ORDER_CANCELLATION = "Unsuccessful Order Cancellation";

        //checkout flow
        public static final String CHECKOUT_PICKUP_TIMESLOTS = "Checkout - Pickup Timeslots";
        public static final String CHECKOUT_DELIVERY_TIMESLOTS = "Checkout - Delivery Timeslots";
        public static final String CHECKOUT_ORDER_REVIEW = "Checkout - Order Review";
        public static final String CHECKOUT_DELIVERY_DETAILS = "Checkout - Delivery Details";
        public static final String CHECKOUT_PAYMENT_OPTION = "Checkout - Payment Option";
        public static final String CHECKOUT_PAYMENT = "Checkout - Payment";
        public static final String CHECKOUT_ORDER_COMPLETE = "Checkout - Order Complete";

        public static final String ORDER_DETAILS = "Order Details";
        public static final String NEWS_FEED = "News feed";
        public static final String LIVE_CHAT = "Chat Messenger";
        public static final String LANDING = "Welcome %s";
        public static final String ORDER_DETAILS_YOUR_ORDERS = "Order Details - Your Orders";

        public static final String GUEST_BROWSING_ENTER_ADDRESS = "Guest Browsing - Enter Address Notification";

        public static final String TOGGLE_SCREEN = "Toggle Screen";
        public static final String FOOD_PRODUCT_SEARCH = "Food Product Search";
        public static final String PRODUCT_SEARCH = "Product Search";
        public static final String CART_SCREEN = "Cart Screen";
        public static final String FOOD_CATEGORY_PAGE = "Food Category Page";
        public static final String FOOD_CHECKOUT_PAGE = "Food Checkout Page";

        public static final String VERTICAL_HOME_PAGE = "%s Homepage";
        public static final String PHONE_VERIFICATION_ENTER_NUMBER = "Phone Verification - Enter Number";
        public static final String PHONE_VERIFICATION_VERIFY_NUMBER = "Phone Verification - Verify Number";
        public static final String GROCERIES_GLOBAL_SEARCH = "Groceries Global Search";

        public static final String PRODUCT_PAGE = "Product Page";

        public static final String VIEW_CONCIERGE_SHOPPING_FEE = "View concierge shopping fee";

        public static final String ADDRESS_UPDATE_FORM = "Address Update - Form";

        public static final String PAYMENT_CONFIRMED_SCREEN = "Payment Confirmed Screen";

        public static final String PAYMENT_SUBMITTED_SCREEN = "Payment Submitted Screen";

        public static final String PRODUCT_DETAIL_SCREEN = "Product Detail Screen";

        public static final String PRODUCT_DESCRIPTION_HTML_SCREEN = "Product Description HTML Screen";

        public static final String REPLACEMENT = "Replacement - %s | %s - %s";

        public static final String ORDER_CANCELLATION_STEP_1 = "Order Cancellation Step 1";

        public static final String ORDER_CANCELLATION_STEP_2 = "Order Cancellation Step 2";

        public static final String ZENDESK_HELP_CENTER = "Help Center";

        /**
         * HELP_SUB_TOPIC and CONTACT_US_FORMS below share the exact pattern "%s | Contact Us", so
         * with the same argument the two screens produce identical names and cannot be told apart
         * in reports.
         */
        public static final String HELP_CONTENT = "%s | %s | Contact Us";

        public static final String HELP_SUB_TOPIC = "%s | Contact Us";

        public static final String CONTACT_US_FORMS = "%s | Contact Us";

        public static final String REFERRAL = "Referral";

        public static final String STORE_MEMBERSHIP_HOW_TO = "Store memberships how-to";

        public static final String REVIEW_AND_REPURCHASE = "Review and Repurchase";

        public static final String NOT_SERVED_YET = "Not Served Yet";

        public static final String STORE_DESCRIPTION = "Store Description";

        public static final String LOGIN_STEP_ZERO = "Login step 0";

        public static final String SELECT_COUNTRY = "Select Country";

        /**
         * These membership names ("Dashboard", "Payment") carry no prefix, so they are reported
         * under the same bare names any other screen using those strings would get.
         */
        public static final String HBMEMBERSHIP_DASHBOARD = "Dashboard";

        public static final String HBMEMBERSHIP_YOU_MEMBER = "You - Member";

        public static final String HBMEMBERSHIP_YOU_NONMEMBER = "You - Non-member";

        public static final String HBMEMBERSHIP_PAYMENT = "Payment";

        public static final String DORTEDOR_TOPUP_SUCCESSFUL = "dorteDor - Top Up (Successful)";

        public static final String DORTEDOR_ENTER_TOPUP_AMOUNT = "dorteDor - Top Up (Amt)";

        public static final String DORTEDOR = "dorteDor - Index Page";

        public static final String DORTEDOR_ADD_NEW_CARD = "dorteDor - Top Up (Add Card)";

        public static final String DORTEDOR_DASHBOARD = "dorteDor - Dashboard";

        public static final String DORTEDOR_TERMS_AND_CONDITIONS = "dorteDor - Terms And Conditions";

        public static final String DORTEDOR_MY_QR = "dorteDor - My QR";

        public static final String DORTEDOR_PAYMENT_QR = "dorteDor - Payment QR";

        public static final String DORTEDOR_SCANNER_CAMERA = "dorteDor - Scan QR Camera";

        public static final String DORTEDOR_SPG_ENTER_AMOUNT = "dorteDor - SPG (Enter Amt)";

        public static final String DORTEDOR_SPG_RECEIPT = "dorteDor - SPG (Receipt)";

        public static final String DORTEDOR_TRANSFER_ENTER_AMOUNT = "dorteDor - Transfer (Enter Amt)";

        public static final String DORTEDOR_TRANSFER_PREVIEW = "dorteDor - Transfer (Preview)";

        public static final String DORTEDOR_TRANSFER_SENT_SUCCESSFUL = "dorteDor - Transfer (Sent)";

        public static final String DORTEDOR_TRANSFER_CONTACT_LIST = "dorteDor - Transfer (Contact List)";

        public static final String DORTEDOR_TRANSFER_RECIPIENT = "dorteDor - Transfer (Select Recipient)";

        public static final String DORTEDOR_SUMOJI_PICKER = "dorteDor - Transfer (Sumoji Picker)";

        public static final String DORTEDOR_GIFTING_ENVELOP_SELECTION = "dorteDor - Gifting (Select Envelope)";

        public static final String DORTEDOR_GIFTING_SENT_SUCCESSFUL = "dorteDor - Gifting (Sent)";

        public static final String DORTEDOR_CASHBACK_DASHBOARD = "dorteDor - Cashback Dashboard";

        public static final String DORTEDOR_CASHBACK_DETAIL = "dorteDor - Cashback Detail";

        public static final String DORTEDOR_CAPTURE_IDENTIFICATION_CARD = "dorteDor - Capture Identification Card";

        public static final String DORTEDOR_TRANSACTION_HISTORY = "dorteDor - Transactions History";

        public static final String DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL = "dorteDor - Redeem Gift Card (Successful)";

        public static final String DORTEDOR_TRANSACTION_DETAIL = "dorteDor - Transaction Detail";

        public static final String DORTEDOR_CASHOUT_AMOUNT = "dorteDor - Cashout";

        public static final String DORTEDOR_CASHOUT_DESTINATION = "dorteDor - Cashout (Select Bank)";

        public static final String DORTEDOR_CASHOUT_ID_VERIFICATION = "dorteDor - Cashout (ID Verification)";

        public static final String DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING = "dorteDor - Cashout (ID Verification Pending)";

        public static final String ZONE_OPENING_ALERT_SUBSCRIPTION = "Zone Opening Alert Subscription";

        public static final String INSUFFICIENT_ADDRESS = "Insufficient Address Notification";

        public static final String SELECT_STREET_ADDRESS = "Select Street Address | %s";

        public static final String SELECT_CITY = "Select City | %s";

        public static final String SELECT_DISTRICT = "Select District | %s";

        public static final String ADDRESS_SEARCH_CITY = "City Address Search | %s - %s";

        public static final String COUNTRY_ADDRESS_SEARCH_S = "Country Address Search | %s";

        public static final String ADDRESS_NOT_SERVED = "Address Not Served";

        public static final String LOYALTY_REWARD_MARKET = "Rewards Market";

        public static final String LOYALTY_YOUR_REWARDS = "Your rewards";

        public static final String LOYALTY_REWARD_DETAIL = "Rewards Details";
    }

    /**
     * Neither field is assigned anywhere in this class, so the tracking methods do not depend on
     * them; every event goes through the TrackManager passed in.
     */
    private SegmentAnalytics segmentAnalytics;
    private DorteDorAnalytics dorteDorAnalytics;

    /**
     * Builds a "Deleted Character" search event in which the keyword is sent both as label and as
     * keyword, and hands it to the given TrackManager as a TRACK event. The event name is a
     * literal, so renaming it splits the reporting history.
     */
    public void trackGroceriesDeletedCharacter(String keyword, TrackManager trackManager, boolean addSearchToMetrics,
                                               @Nullable String storeId) {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Search");
        propertyData.putLabel(keyword);
        propertyData.putKeyword(keyword);
        // The storeId property is only sent when a store is given; a null storeId leaves the key
        // out entirely instead of sending a null value.
        if (storeId != null) {
            propertyData.put("storeId", storeId);
        }
        // addSearchToMetrics is reported as the isGlobal flag, so it marks whether this deletion
        // belongs to a global search.
        propertyData.putIsGlobal(addSearchToMetrics);
        trackManager.submitTrack(TrackType.TRACK, "Deleted Character", propertyData);
    }

    /**
     * Reports the full result set of a global groceries search. isGlobal is always true here, and
     * searchId ties this event to the other events of the same search.
     */
    public void trackGroceriesGlobalSearchAllResultsEvent(TrackManager trackManager, List<TrackingData.TrackingGlobalSearchProductCarousel> productCarousels,
                                                          String keyword, String searchId) {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Search");
        propertyData.putLabel(keyword);
        propertyData.putKeyword(keyword);
        propertyData.putProductCarousel(productCarousels);
        propertyData.putSearchId(searchId);
        propertyData.putIsGlobal(true);
        // The event name string is what reporting matches on; changing it starts a new event
        // series.
        trackManager.submitTrack(TrackType.TRACK, "Groceries Global Search All Results", propertyData);

    }

    // Maps an order status code to its tracking label
    private String getOrderStatusLabel(int status) {
        switch (status) {
            case 0:
                return "CONFIRMING";
            case 1:
                return "CONFIRMED";
            case 2:
                return "PREPARING";
            case 3:
                return "ON THE WAY";
            case 4:
                return "DELIVERED";
            case 5:
                return "CANCELLED";
            case 6:
                return "PICK UP";
            // Codes outside 0 to 6 yield null, so callers that put this label into tracking
            // properties must handle a null value. Adding a status means adding a case here,
            // otherwise it is reported as null.
            default:
                return null;
        }
    }

    // Maps a login entry point to the screen name it is tracked under
    private String loginStepScreenName(int step) {
        switch (step) {
            case 1:
                return "Your Orders Page";
            case 2:
                return Screen.USER_ACCOUNT;
            case 3:
                return "Checkout Page";
        }
        // Any step other than 1, 2 or 3 falls through to this label, so unknown or future step
        // codes are tracked as step 0 rather than failing. Note its case differs from
        // Screen.LOGIN_STEP_ZERO ("Login step 0"); the two strings are not interchangeable as
        // event names.
        return "Login Step 0";
    }

    /**
     * IDENTIFY, SCREEN and TRACK select how TrackManager submits an event. The methods here only
     * use TRACK.
     */
    public enum TrackType {
        IDENTIFY,
        SCREEN,
        TRACK
    }
}
