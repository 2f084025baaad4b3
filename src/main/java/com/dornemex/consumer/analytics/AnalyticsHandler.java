/*
 * Collects user actions and screen views into string-keyed property maps and forwards them to
 * analytics clients. Most calls go to the Segment wrapper's trackEvent or trackScreen. Cart,
 * product-view, sign-up, purchase and order-cancellation data also reach AppsFlyer, purchases also
 * reach Branch, and user attributes go to Appboy. Many builders start from addBasicProperties,
 * which stamps session, device and location fields read from Session and CommonAttributes, then
 * add event keys, so a later put on the same key wins. Checkout flows first fill a TrackingData
 * from TrackingUtils.getCommonData and setters, then a private method flattens it into the map.
 * The nested Screen, Event, ParamValue and ParamKey classes hold public string constants for
 * names, values and keys.
 */
package com.dornemex.consumer.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.appboy.enums.NotificationSubscriptionType;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.HBBarcodeParser;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartDeals;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.ScreenUtil;
import com.dornemex.core.utils.json.JsonUtils;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.segment.analytics.Traits;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton facade over the analytics clients (Segment wrapper, AppsFlyer, DorteDor, Appboy). Every
 * tracking method dereferences one of these clients, so init(Context) must run before any other
 * call or the first use throws a NullPointerException.
 * <p>
 * Builds property maps for screen and event tracking and hands them to the Segment wrapper. Cart
 * and deal views go to AppsFlyer instead. Each call builds a fresh map, so no state is shared
 * between events. Search events are handed to a TrackManager. The key names and event names are
 * the ones the events carry, so renaming a constant changes the data that gets sent.
 */
@SuppressWarnings({"PMD.GodClass", "PMD.UnusedPrivateMethod", "PMD.AvoidReassigningParameters", "PMD.UseVarargs", "WeakerAccess"})
public class AnalyticsHandler {

    // Public so callers can build maps with the same key. Several methods below write the literal
    // "category" instead, and both reach the same map entry only while the two strings stay equal,
    // so renaming the value here splits the data.
    public static final String CATEGORY = "category";
    // Used by addBrandProperties and the checkout builders. Note that the "brand" key holds a
    // plain name in some events and a parsed brand list in others, depending on which method fills
    // it.
    private static final String BRAND_NAME = "brand";
    private static final String BRAND_ID = "brandId";
    private static final String COUNTRY = "country";
    private static final String CURRENT_COUNTRY = "currentCountry";
    private static final String CURRENT_ZONE = "currentZone";
    private static final String CART_TOKEN = "cartToken";
    // Snake case, unlike the camel-case keys around it. It is the key trackAddressNotAvailable
    // sends the postal code under, and it has the same value as ParamKey.POSTAL_CODE.
    private static final String POSTAL = "postal_code";
    // Written to Appboy as a boolean by updateUserAttributes, negated from Session.isLoggedIn, so
    // a logged-in user gets false.
    private static final String IS_GUEST = "isGuest";
    private static final String STORE_ID = "storeId";

    // Created eagerly when the class loads, so getInstance needs no locking. The clients below are
    // still null at that point and stay null until init runs.
    private static AnalyticsHandler instance = new AnalyticsHandler();
    // Assigned by init or replaced by setSegmentAnalytics in tests. Most tracking methods
    // dereference it, so it is the field whose absence most often surfaces as a
    // NullPointerException.
    private SegmentAnalytics segmentAnalytics;
    // Receives commerce events: add and remove from cart, product views, cart views, sign-up,
    // purchase and order cancellation. Set only by init.
    private AppsFlyerAnalytics appsFlyerAnalytics;
    // Read only by the paired dorteDor screen methods near the end of the class, which report each
    // screen to it and to Segment.
    private DorteDorAnalytics dorteDorAnalytics;
    // Used by updateUserAttributes to read the current Appboy user and request a feed refresh. Set
    // only by init.
    private Appboy appboy;

    // Maps a product replacement preference key to its display label
    private static String getSubstitutionLabel(String preference) {
        // Comparing with the constant first means a null preference does not throw. Null and any
        // unrecognised key fall through to the same label as "find_best_match"; for example
        // "do_not_replace" gives "Don't substitute", while "unknown" gives "Let shopper suggest".
        if ("find_best_match".equals(preference)) {
            return "Let shopper suggest";
        }
        if ("pick_specific_replacement".equals(preference)) {
            return "Choose a substitute now";
        }
        if ("do_not_replace".equals(preference)) {
            return "Don't substitute";
        }
        return "Let shopper suggest";
    }

    // Private so the static field holds the only instance; callers reach it through getInstance.
    private AnalyticsHandler() {
    }

    // Returns the same object every time, whether or not init has run. The object is usable for
    // tracking only once init has filled its clients.
    public static AnalyticsHandler getInstance() {
        return instance;
    }

    /**
     * Must be called once with a Context before tracking starts. Calling it again replaces the
     * Segment, AppsFlyer and DorteDor clients with new instances, which also discards any mock
     * installed through setSegmentAnalytics.
     */
    public void init(@NonNull Context context) {
        this.segmentAnalytics = new SegmentAnalytics(context);
        // The AppsFlyer key comes from the generated BuildConfig, so it follows the build's
        // configuration; the trailing true is passed through to the AppsFlyerAnalytics constructor
        // unchanged.
        appsFlyerAnalytics = new AppsFlyerAnalytics(context, BuildConfig.APPSFLYER_KEY, true);
        // DorteDor is always built with the "production" environment, whatever the build type.
        dorteDorAnalytics = new DorteDorAnalytics(context, "production");
        // Appboy.getInstance returns the SDK's own shared object for the context, so this field
        // and other Appboy users in the app talk to the same SDK state.
        appboy = Appboy.getInstance(context);
    }

    // Replaces only the Segment wrapper. The AppsFlyer, dorteDor and Appboy fields are left as
    // they are, so a test that reaches those paths still needs init or it throws on the null
    // client.
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setSegmentAnalytics(SegmentAnalytics segmentAnalytics) {
        this.segmentAnalytics = segmentAnalytics;
    }

    // Delegates to the Segment wrapper, so it throws a NullPointerException if called before init.
    public String getUUID() {
        return this.segmentAnalytics.getUUID();
    }

    // Identifies the user to Segment and, for a non-null user, also to AppsFlyer. With a null
    // user, identify still runs with id, email and both names null, while the AppsFlyer setUser
    // call is skipped.
    public void setUserDetails(UserDetails user, @Nullable CampaignUri campaignUri) {

        String userId = null;
        String email = null;
        String firstName = null;
        String lastName = null;

        if (user != null) {
            userId = user.getId();
            email = user.getEmail();
            firstName = user.getGivenName();
            lastName = user.getSurname();
            // Only id and email go to AppsFlyer here; the names reach Segment alone through
            // identify below.
            appsFlyerAnalytics.setUser(userId, email);
        }
        // campaignUri is passed through even when null; it is annotated nullable, so the wrapper
        // receives it as-is.
        segmentAnalytics.identify(userId, email, firstName, lastName, campaignUri);
    }

    // Copies the session's push opt-in, country, email, zone, cart token and guest state onto the
    // current Appboy user, then asks Appboy to refresh its feed. Call it after the session changes
    // so the user attributes match.
    public void updateUserAttributes() {
        AppboyUser appboyUser = appboy.getCurrentUser();
        // With no current Appboy user nothing is written, and the feed refresh at the end is
        // skipped as well.
        if (appboyUser == null) {
            return;
        }

        // Read once here for the attribute reads below; the push-notification check re-reads it
        // through Session.getInstance.
        Session session = Session.getInstance();

        //Push notifications
        if (Session.getInstance().getCurrentAppboyPushNotification()) {
            // The session flag maps to OPTED_IN when true and UNSUBSCRIBED otherwise; no third
            // state is sent from here.
            appboyUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN);
        } else {
            appboyUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
        }

        // Country information
        String currentCountryCode = Strings.nullToEmpty(session.getCurrentCountryCode());
        // nullToEmpty turns a missing country code into "", so the same non-null value goes to
        // both custom attributes and to setCountry.
        appboyUser.setCustomUserAttribute(COUNTRY, currentCountryCode);
        appboyUser.setCustomUserAttribute(CURRENT_COUNTRY, currentCountryCode);
        appboyUser.setCountry(currentCountryCode);

        // User information
        if (session.getUser() != null && !TextUtils.isEmpty(session.getUser().getEmail())) {
            // The email is only set when the session user has a non-empty one, so this call never
            // clears an email already on the Appboy user.
            appboyUser.setEmail(session.getUser().getEmail());
        }

        // Current zone
        appboyUser.setCustomUserAttribute(CURRENT_ZONE, session.getCurrentZone() != null ? session.getCurrentZone().getId(): "");

        // Current cart token
        appboyUser.setCustomUserAttribute(CART_TOKEN, Strings.nullToEmpty(session.getServiceCartToken()));

        // Guest user if not logged in
        appboyUser.setCustomUserAttribute(IS_GUEST, !session.isLoggedIn());

        // Runs after every attribute has been set on the user.
        appboy.requestFeedRefresh();

    }

    // Identifies with an email-only Traits object before the event, so the Segment wrapper sees
    // the email trait before the subscription event. The postal code is sent under the snake-case
    // POSTAL key.
    public void trackAddressNotAvailable(@NonNull String email, @NonNull String postalCode) {
        Traits traits = new Traits();
        traits.putEmail(email);
        segmentAnalytics.identify(traits);

        HashMap<String, Object> properties = new HashMap<>();
        properties.put(POSTAL, postalCode);
        segmentAnalytics.trackEvent("Subscribed To Zone Opening Alert", properties);
    }

    // The address becomes part of the event name, so every distinct address yields a different
    // event name; for example address "Zone A" gives "Map: Not Deliver | Zone A", and a null
    // address gives "Map: Not Deliver | null". The label travels as a property.
    public void trackMapNotDeliverEvent(String label, String address) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", "Map");
        properties.put("label", label);
        String event = String.format("Map: Not Deliver | %s", address);
        segmentAnalytics.trackEvent(event, properties);
    }

    // Category comes from the caller's TrackingData rather than a fixed string, and pageTitle is
    // always "Food". A null trackingData throws at getEventCategory.
    public void trackFoodSearchOpened(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, trackingData.getEventCategory());
        properties.put("pageTitle", "Food");
        segmentAnalytics.trackEvent("Opened Search", properties);
    }

    // Sent as a screen, not an event, with the basic properties plus a fixed "Search" category.
    public void trackProductFoodSearchScreen() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        segmentAnalytics.trackScreen("Food Product Search", properties);
    }

    // The parameters are mapped crosswise: currentViewName becomes label and label becomes
    // currentTab. Keep this in mind when adding callers.
    public void trackSwitchedTab(String currentViewName, String label, String keyword) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("label", currentViewName);
        properties.put("currentTab", label);
        properties.put("keyword", keyword);
        segmentAnalytics.trackEvent("Switched Tab", properties);
    }

    // The keyword is sent twice, as keyword and as label. The event name "Typed Character" is
    // shared with the product-search and groceries variants, which carry different keys, so only
    // the keys tell the sources apart.
    public void trackFoodSearchTypedCharacter(String currentView, String keyword){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("keyword", keyword);
        properties.put("label", keyword);
        properties.put("currentTab", currentView);
        segmentAnalytics.trackEvent("Typed Character",properties);
    }

    // Mirror of the typed-character event with the name "Deleted Character"; the same
    // keyword-twice layout applies.
    public void trackFoodSearchDeletedCharacter(String currentView, String keyword){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("keyword", keyword);
        properties.put("label", keyword);
        properties.put("currentTab", currentView);
        segmentAnalytics.trackEvent("Deleted Character",properties);
    }

    // label carries the dish count as an Integer, not a string. The event name comes from the
    // flag: true gives "Expanded Dishes", false gives "Collapsed Dishes".
    public void trackExpandedDishes(boolean isExpanded, int numDishes, TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("label", numDishes);
        properties.put("currentTab", "Dishes");
        // addStoreProperties writes storeId and storeName only when the brand is non-null, so
        // events for an unknown store just lack those keys.
        addStoreProperties(properties, trackingData.getBrand());
        properties.put("storeRank", trackingData.getStoreRank());
        properties.put("searchId", trackingData.getSearchId());
        // The experiment list arrives as a JSON string and is parsed back into a structure through
        // JsonUtils.fromJson with TrackingData.getType(), so Segment receives nested data rather
        // than a string.
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        String analyticsTag = String.format("%s Dishes", isExpanded ? "Expanded" : "Collapsed");
        segmentAnalytics.trackEvent(analyticsTag, properties);
    }

    // Same store and experiment fields as the dish event, without rank or tab; the category is
    // written with the literal key, which equals CATEGORY.
    public void trackKeepSearchingPopup(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", "Search");
        addStoreProperties(properties, trackingData.getBrand());
        properties.put("searchId", trackingData.getSearchId());
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        segmentAnalytics.trackEvent("Keep Searching Pop-Up", properties);
    }

    // Adds the caller's tab and the TrackingData actionValue to the usual store, search id and
    // experiment fields.
    public void trackActionOnPopUp(TrackingData trackingData, String currentTab) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("currentTab", currentTab);
        addStoreProperties(properties, trackingData.getBrand());
        properties.put("actionValue", trackingData.getActionValue());
        properties.put("searchId", trackingData.getSearchId());
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        segmentAnalytics.trackEvent("Action on Pop-Up", properties);
    }

    // Writes storeId and storeName; a null brand leaves the map unchanged. Unlike
    // addBrandProperties it writes storeName rather than brand and brandId.
    private void addStoreProperties(HashMap<String, Object> properties, Brand brand) {
        if (brand != null) {
            properties.put(STORE_ID, brand.getStoreId());
            properties.put("storeName", brand.getName());
        }
    }

    // The product count goes out twice: as a String under value and as an Integer under count, so
    // 12 becomes "12" and 12. No basic properties are added; country and service type come from
    // the arguments, and a null serviceType throws at getAnalyticName.
    public void trackProductSearch(String keyword, int productCount, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Product");
        properties.put("label", keyword);
        properties.put("value", String.valueOf(productCount));
        properties.put("keyword", keyword);
        properties.put("count", productCount);
        properties.put("serviceType", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Product: Search", properties);
    }

    // No basic properties are added here, so latitude and longitude are the caller's strings
    // rather than the session's parsed floats that addBasicProperties would supply.
    public void trackProductSearchTypedCharacter(String keyword, String storeId, ServiceType serviceType,
                                                 String latitude, String longitude){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("keyword",keyword);
        properties.put("label","Search Page");
        properties.put(STORE_ID,storeId);
        properties.put("serviceType", serviceType.getAnalyticName());
        properties.put("latitude",latitude);
        properties.put("longitude",longitude);
        segmentAnalytics.trackEvent("Typed Character",properties);
    }

    // Carries only keyword, label and service type; there is no store id, unlike the
    // typed-character variant.
    public void trackProductSearchDeletedCharacter(String keyword, ServiceType serviceType){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("keyword",keyword);
        properties.put("label","Search Page");
        properties.put("serviceType", serviceType.getAnalyticName());
        segmentAnalytics.trackEvent("Deleted Character",properties);
    }

    // The suggestion fields come from TrackingData, while searchLocation is sent under keyword.
    // addBrandProperties adds brand, brandId and storeId only when the brand is set.
    public void trackProductSearchDropdownShowed(List<Integer> items, TrackingData trackingData, String searchLocation) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        // Joined with commas into one string, so [3, 7, 9] becomes "3,7,9".
        properties.put("items", Joiner.on(",").join(items));
        properties.put("suggestionType", trackingData.getSuggestionType());
        properties.put("suggestionValue", trackingData.getSuggestionValue());
        properties.put("isSuggested", trackingData.isSuggested());
        properties.put("keyword", searchLocation);
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Search Dropdown Showed", properties);
    }

    // The suggestion list string is turned into a key-value map by JsonUtils.toKeyValueMap before
    // sending, so the property is structured rather than raw JSON.
    public void trackSuggestionDropdownShowed(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("suggestionList", JsonUtils.getInstance().toKeyValueMap(trackingData.getTrackingSuggestionString()));
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Suggestion Dropdown Showed", properties);
    }

    // Carries the same suggestion list as the dropdown event plus the chosen suggestion's rank,
    // type and value; the caller's tab goes under label.
    public void trackSelectedSuggestion(TrackingData trackingData, String currentTab) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("label", currentTab);
        properties.put("suggestionList", JsonUtils.getInstance().toKeyValueMap(trackingData.getTrackingSuggestionString()));
        properties.put("suggestionRank", trackingData.getSuggestionRank());
        properties.put("suggestionType", trackingData.getSuggestionType());
        properties.put("suggestionValue", trackingData.getSuggestionValue());
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Selected Suggestion", properties);
    }

    // Writes brand (the brand name), brandId and storeId; a null brand leaves the map unchanged.
    // It accepts any Map, unlike most helpers here which take a HashMap.
    private void addBrandProperties(@NonNull Map<String, Object> properties, @Nullable Brand brand) {
        if (brand != null) {
            properties.put(BRAND_NAME, brand.getName());
            properties.put(BRAND_ID, brand.getId());
            properties.put(STORE_ID, brand.getStoreId());
        }
    }

    // Minimal event: a fixed category and the store name as label, with no basic properties.
    public void trackProductSearchClickedOnStoreDepartment(String storeName) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Product Search");
        properties.put("label", storeName);
        segmentAnalytics.trackEvent("Clicked on Store Department", properties);
    }

    // Sends only the category; no cart or order data travels with this event.
    public void trackCheckoutPayment() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout");
        segmentAnalytics.trackEvent("Checkout: Payment", properties);
    }

    // The postal code is sent twice, under label and under address.
    public void trackSubscribeWhenZoneOpens(String postalCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Zone Opening");
        properties.put("label", postalCode);
        properties.put("address", postalCode);
        segmentAnalytics.trackEvent("Zone Opening: Subscribe", properties);
    }

    // Success and failure of a promo code share this event; isSuccessfullyApplied and errorMessage
    // tell them apart. The brand key holds the parsed brand list from getBrandListString, and
    // cartAmount is the updated cart amount.
    public void trackCouponApplied(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, trackingData.getEventCategory());
        properties.put("label", trackingData.getPromotionCode());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Cart Page");
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put(BRAND_NAME, JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("promoCode", trackingData.getPromotionCode());
        properties.put("isSuccessfullyApplied", trackingData.isSuccessfullyApplied());
        properties.put("errorMessage", trackingData.getErrorMessage());
        properties.put("promoCodeValue", trackingData.getPromotionCodeValue());
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        properties.put("experimentDetails",null); // this field is not used for this event
        segmentAnalytics.trackEvent("Applied Promo", properties);
    }

    // Ids arrive as strings and are sent as given; the brandId and storeId literals equal the
    // BRAND_ID and STORE_ID constants.
    public void trackSortOptions(String label, String storeId, String brandId, String departmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Sort Options");
        properties.put("label", label);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("departmentId", departmentId);
        segmentAnalytics.trackEvent("Sort Options: Click", properties);
    }

    // The category key holds the postal code rather than a fixed category name, and the service
    // type goes under label.
    public void trackServiceSelection(ServiceType serviceType, String postalCode, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, postalCode);
        properties.put("label", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Service Selection", properties);
    }

    // Brand fields come from getTrackingBrand, and both brand and storeName are filled from its
    // store name. Unit counts and cart amounts before and after the removal come from
    // TrackingData, while price, product id, name and notes come from the cart item.
    public void trackProductRemoveFromCart(TrackingData trackingData, CartItem cartItem) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, trackingData.getEventCategory());
        properties.put("label", cartItem.getItemTitle());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("pageTitle", "Cart");

        if (trackingData.getTrackingBrand() != null) {
            properties.put(BRAND_NAME, trackingData.getTrackingBrand().getStoreName());
            properties.put(BRAND_ID, trackingData.getTrackingBrand().getBrandId());
            properties.put("storeName", trackingData.getTrackingBrand().getStoreName());
            properties.put(STORE_ID, trackingData.getTrackingBrand().getStoreId());
        }

        properties.put("productPrice", cartItem.getAmount());
        properties.put("productId", cartItem.getProductId());
        properties.put("productName", cartItem.getItemTitle());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("previousUnits", trackingData.getPreviousUnits());
        properties.put("updatedUnits", trackingData.getUpdatedUnits());
        properties.put("previousCartAmount", trackingData.getPreviousCartAmount());
        properties.put("updatedCartAmount", trackingData.getUpdatedCartAmount());
        properties.put("specialRequests", cartItem.getNotes());
        properties.put("experimentDetails", null); // this field is not used for this event
        segmentAnalytics.trackEvent("Removed from Cart", properties);
    }

    // Forwards only product id, quantity, total price and the session's current service type to
    // AppsFlyer; Segment receives nothing from this overload. The session's service type must be
    // set or getAnalyticName throws.
    public void trackProductRemoveFromCart(String brandId, String brandName,
                                           String departmentId, String categoryId, String storeId, String
                                                   productId,
                                           String eventLocation, int quantity, float totalPrice, Boolean
                                                   isSponsored,
                                           boolean isRecommendation) {
        appsFlyerAnalytics.trackRemoveFromCart(productId, quantity, totalPrice, Session.getInstance()
                .getCurrentServiceType().getAnalyticName());
    }

    // AppsFlyer only. The numeric product id is converted with String.valueOf, so id 42 is sent as
    // "42".
    public void trackProductAddToCart(@NonNull Product product, int quantity) {
        appsFlyerAnalytics.trackProductAddToCart(
                quantity,
                product.getPrice(),
                product.getCurrency(),
                String.valueOf(product.getId()),
                Session.getInstance()
                        .getCurrentServiceType().getAnalyticName());
    }


    // Spelled with a lowercase "to". Sends a map built elsewhere, such as one from
    // getTrackProductAddToCartMap, straight to Segment without adding any keys.
    public void trackProductAddtoCart(HashMap<String, Object> properties) {
        segmentAnalytics.trackEvent("Added to Cart", properties);
    }

    // Segment-only add-to-cart event built from plain ids. Search keys are added only when
    // searchLocation is non-empty, so category, label and position are absent for adds outside
    // search.
    public void trackProductAddToCart(String eventLocation, String storeId, String brandId, String departmentId,
                                      String categoryId, String productId, Boolean isSponsored, boolean
                                              isFromRecommendation,
                                      String searchLocation, int rank) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("eventLocation", eventLocation);
        if (!TextUtils.isEmpty(searchLocation)) {
            properties.put(CATEGORY, "Search");
            properties.put("label", searchLocation);
            properties.put("position", rank);
        }
        properties.put(STORE_ID, storeId);
        properties.put(BRAND_ID, brandId);
        // Null department and category ids are left out rather than sent as null, so downstream
        // data sees a missing key.
        if (departmentId != null) {
            properties.put("departmentId", departmentId);
        }

        if (categoryId != null) {
            properties.put("categoryId", categoryId);
        }

        properties.put("productId", productId);
        // Boolean.TRUE.equals turns a null isSponsored into false, so the key is always a plain
        // boolean.
        properties.put("isSponsored", Boolean.TRUE.equals(isSponsored));
        properties.put("isFromRecommendation", isFromRecommendation);
        properties.put("serviceType", Session.getInstance().getCurrentServiceType().getAnalyticName());

        this.segmentAnalytics.trackEvent("Added to Cart", properties);
    }

    // The selected address type becomes the label, and both the default and the selected address
    // are sent so they can be compared.
    public void trackCheckoutSelectedAddress(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, trackingData.getEventCategory());
        properties.put("label", trackingData.getAddressType());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Address Details");
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put(BRAND_NAME, JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("defaultAddress", trackingData.getDefaultAddress());
        properties.put("selectedAddress", trackingData.getSelectedAddress());
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        properties.put("experimentDetails", null); // this field is not used for this event
        segmentAnalytics.trackEvent("Checkout Page - Selected Address", properties);
    }

    // Pickup timeslot selection built from plain arguments, without basic properties. isPeak and
    // the float price go under peak and peakFee, and the date and start time are sent as the
    // caller's strings.
    public void trackSelectPickupTimeslot(String label, String storeId, String brandId, String pickUpDate, String timeslotStart, boolean isPeak, float price, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout");
        properties.put("label", label);
        properties.put(STORE_ID, storeId);
        properties.put(BRAND_ID, brandId);
        properties.put("timeslotStart", timeslotStart);
        properties.put("peak", isPeak);
        properties.put("peakFee", price);
        properties.put("pickUpDate", pickUpDate);
        properties.put("serviceType", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Checkout: Select Pickup Timeslots", properties);
    }

    // Expects a TrackingData already filled, typically by trackSelectDeliveryTimeslotUtil. The
    // selected timeslot is sent both as label and as selectedTimeslot, beside the earliest
    // available one.
    public void trackSelectDeliveryTimeslot(TrackingData trackingData, String storeId, String brandId) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, trackingData.getEventCategory());
        properties.put("label", trackingData.getSelectedTimeslot());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "SELECT A DELIVERY TIME");
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put(BRAND_NAME, JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("earliestAvailableTimeslot", trackingData.getEarliestAvailableTimeslot());
        properties.put("selectedTimeslot", trackingData.getSelectedTimeslot());
        properties.put("selectedStoreId", storeId);
        properties.put("selectedBrandId", brandId);
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        properties.put("experimentDetails", null); // this field is not used for this event
        segmentAnalytics.trackEvent("Checkout Page - Selected Timeslot", properties);
    }

    // Builds the TrackingData from the cart before handing off: common fields from
    // TrackingUtils.getCommonData, fixed view names, charges, the earliest slot, the formatted
    // start of the chosen slot and the grand total. A null timeslot throws at getStartDate.
    public void trackSelectDeliveryTimeslotUtil(@NonNull CartData cart, Time timeslot, String storeId, String brandId, String earliestTimeSlotAvailable) {
        TrackingData trackingData = TrackingUtils.getCommonData(cart);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Choose Timeslot Page");
        trackingData.setPreviousView("Checkout Page");
        trackingData.setDeliveryCharges(cart.getDeliveryCharge());
        trackingData.setConciergeCharges(cart.getConciergeFee());
        trackingData.setEarliestAvailableTimeslot(earliestTimeSlotAvailable);
        trackingData.setSelectedTimeslot(DateUtils.getAnalyticsFormatTime(timeslot.getStartDate()));
        // The grand total depends on the session's membership flag, so the same cart can report
        // different order amounts for members and non-members.
        trackingData.setOrderAmount(cart.getGrandTotal(Session.getInstance().isDornemexMember()));
        trackingData.setMinOrderCharges(cart.getMinimumSpendExtraFee());
        trackingData.setCurrency(cart.getCurrency());
        trackSelectDeliveryTimeslot(trackingData, storeId, brandId);
    }

    // region Checkout Page
    public void trackSelectedPaymentOption(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", trackingData.getSelectedPaymentMethod());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Checkout");
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("defaultPaymentMethod", trackingData.getDefaultPaymentMethod());
        properties.put("selectedPaymentMethod", trackingData.getSelectedPaymentMethod());
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        properties.put("experimentDetails", null);
        segmentAnalytics.trackEvent("Checkout Page - Selected Payment Method", properties);
    }
    // endregion

    // region Placed order
    private void trackPlacedOrderEvent(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", Session.getInstance().getServiceCartToken());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Checkout");
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("paymentMethod", trackingData.getSelectedPaymentMethod());
        properties.put("deliveryAddress", trackingData.getSelectedAddress());
        // The delivery timeslots stored on TrackingData are read back through JsonUtils.fromJson,
        // so the property is a parsed structure.
        properties.put("deliveryTimeslot", JsonUtils.getInstance().fromJson(trackingData.getDeliveryTimeslot(), TrackingData.getType()));
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("currency", trackingData.getCurrency());
        properties.put("promoCode", trackingData.getPromotionCode());
        properties.put("promoCodeValue", trackingData.getPromotionCodeValue());
        properties.put("experimentDetails", null);
        segmentAnalytics.trackEvent("Placed Order", properties);
    }

    // Fills a TrackingData from the cart and session, then sends "Placed Order". A null cart sends
    // nothing. The promotion code is the coupon name or "", and its value is the coupon order's
    // discount or 0.0f when the coupon or its order is missing.
    public void trackPlacedOrder(CartData cartData) {
        if (cartData == null) {
            return;
        }

        Session session = Session.getInstance();
        Coupon coupon = cartData.getCoupon();

        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Checkout Page");
        trackingData.setPreviousView("Cart Page");
        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        trackingData.setOrderAmount(cartData.getGrandTotal(session.isDornemexMember()));
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());
        trackingData.setCurrency(cartData.getCurrency());
        trackingData.setSelectedPaymentMethod(session.getCurrentPaymentMethod());
        // The address string is sent only when AddressUtils.isValid accepts the session address;
        // otherwise the empty string is sent.
        String selectedAddress = AddressUtils.isValid(session.getCurrentAddress()) ? session.getCurrentAddress().getAddressString() : "";
        trackingData.setSelectedAddress(selectedAddress);
        trackingData.setSelectedPaymentMethod(session.getCurrentPaymentMethod());
        trackingData.setPromotionCode(coupon != null ? coupon.getName() : "");
        trackingData.setPromotionCodeValue(coupon != null && coupon.getOrder() != null ? coupon.getOrder().getDiscountAmount() : 0.0f);
        // Must run before the send so the placed-order event carries the timeslots.
        addDeliveryTimeslots(trackingData, cartData, session);
        trackPlacedOrderEvent(trackingData);
    }

    // Without a first brand cart the method returns before setting anything, so the TrackingData
    // keeps whatever timeslot value it already had. For food with an ASAP delivery type there is
    // one slot built from the first store id and its delivery type.
    private void addDeliveryTimeslots(TrackingData trackingData, CartData cartData, Session session) {
        List<TrackingData.DeliveryTimeSlot> timeSlots = new ArrayList<>();
        if (cartData.getFirstBrandCart() == null) {
            return;
        }
        // ASAP food orders carry a single slot for the first store
        if (session.isFood() && DeliveryOption.isASAP(cartData.getFirstBrandCart().getDeliveryType())) {
            String storeId = cartData.getFirstBrandCart() != null ? cartData.getFirstBrandCart().getStoreId() : "";
            TrackingData.DeliveryTimeSlot slot = new TrackingData.DeliveryTimeSlot(storeId, cartData.getFirstBrandCart().getDeliveryType());
            timeSlots.add(slot);
        } else {
            // Every other case gets one slot per brand cart, in the HashMap's iteration order,
            // which is not fixed.
            for (BrandCartData brandCart : cartData.getBrandCarts().values()) {
                TrackingData.DeliveryTimeSlot timeSlot = new TrackingData.DeliveryTimeSlot(brandCart);
                timeSlots.add(timeSlot);
            }
        }
        trackingData.setDeliveryTimeslot(timeSlots);
    }
    // endregion

    // region ReplacementTracking
    public void trackReplacementFromProductDetails(String productCode, String replaceProductCode) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Replacement");
        eventProperties.put("label", replaceProductCode);
        eventProperties.put("productId", productCode);
        segmentAnalytics.trackEvent("Replacement Intention: Product Details", eventProperties);
    }

    // The brand name goes under label, with both the original and the replacement ids as
    // properties.
    public void trackReplacementAdded(String productCode, String replacementProductId, String brandName) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Replacement");
        eventProperties.put("label", brandName);
        eventProperties.put("productId", productCode);
        eventProperties.put("replacementId", replacementProductId);
        segmentAnalytics.trackEvent("Replacement: Added", eventProperties);
    }
    // endregion

    // region Reorder
    public void trackReorderClick(String orderId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder: Click");
        eventProperties.put("orderId", orderId);
        segmentAnalytics.trackEvent("Reorder: Click", eventProperties);
    }

    // Same layout as the reorder click, with "Reorder: Success" as both label and event name.
    public void trackReorderSuccess(String orderId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder: Success");
        eventProperties.put("orderId", orderId);
        segmentAnalytics.trackEvent("Reorder: Success", eventProperties);
    }

    // Same layout, sent when a reorder goes to a different address.
    public void trackReorderDifferentAddress(String orderId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder: Different Address");
        eventProperties.put("orderId", orderId);
        segmentAnalytics.trackEvent("Reorder: Different Address", eventProperties);
    }

    // Per-item variant of the reorder click; itemId is added next to orderId.
    public void trackReorderByItemClick(String orderId, String itemId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder by item: Click");
        eventProperties.put("orderId", orderId);
        eventProperties.put("itemId", itemId);
        segmentAnalytics.trackEvent("Reorder by item: Click", eventProperties);
    }

    // Per-item success; same keys as the per-item click.
    public void trackReorderByItemSuccess(String orderId, String itemId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder by item: Success");
        eventProperties.put("orderId", orderId);
        eventProperties.put("itemId", itemId);
        segmentAnalytics.trackEvent("Reorder by item: Success", eventProperties);
    }

    // Per-item reorder to a different address; same keys as the other per-item events.
    public void trackReorderByItemDifferentAddress(String orderId, String itemId) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Reorder");
        eventProperties.put("label", "Reorder by item: Different Address");
        eventProperties.put("orderId", orderId);
        eventProperties.put("itemId", itemId);
        segmentAnalytics.trackEvent("Reorder by item: Different Address", eventProperties);
    }
    // endregion

    // region login / signup / forgot password
    public void trackLogin(UserDetails userDetails) {
        if (userDetails == null) {
            return;
        }
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Login");
        eventProperties.put("label", "Login");
        segmentAnalytics.trackEvent("Login", eventProperties);
    }

    // No guard or user data; only a fixed category and label are sent.
    public void trackLogout() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Logout");
        eventProperties.put("label", "Logout");
        segmentAnalytics.trackEvent("Logout", eventProperties);
    }

    // A null user sends nothing. Segment gets only category and label, while AppsFlyer receives
    // id, email, surname and given name in that order, plus the session's service type.
    public void trackSignUp(UserDetails userDetails) {
        if (userDetails == null) {
            return;
        }
        String userId = userDetails.getId();
        String email = userDetails.getEmail();
        String lastName = userDetails.getSurname();
        String firstName = userDetails.getGivenName();
        HashMap<String, Object> segmentEventProperties = new HashMap<>();
        segmentEventProperties.put("category", "Register");
        segmentEventProperties.put("label", "Register");
        segmentAnalytics.trackEvent("Register", segmentEventProperties);
        appsFlyerAnalytics.trackSignUp(userId, email, lastName, firstName, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    // Sent only after a successful reset; no user data travels with it.
    public void trackForgotPasswordSuccess() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Forgot Password");
        eventProperties.put("label", "Forgot Password: Success");
        segmentAnalytics.trackEvent("Forgot Password: Success", eventProperties);
    }
    // endregion

    // region Referral Tracking
    public void trackReferralClick() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share referral");
        segmentAnalytics.trackEvent("Referral: Share referral", eventProperties);
    }

    // Copy-link variant of the referral events.
    public void trackReferralCopyLink() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Copy link");
        segmentAnalytics.trackEvent("Referral: Copy link", eventProperties);
    }

    // Same layout as the other referral events, with the social-share label.
    public void trackReferralFacebook() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share on Facebook");
        segmentAnalytics.trackEvent("Referral: Share on Facebook", eventProperties);
    }

    // Same layout, with the other social-share label.
    public void trackReferralTwitter() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share on Twitter");
        segmentAnalytics.trackEvent("Referral: Share on Twitter", eventProperties);
    }

    // Message-sharing variant; same keys as the other referral events.
    public void trackReferralMessage() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share with Message");
        segmentAnalytics.trackEvent("Referral: Share with Message", eventProperties);
    }

    // Email-sharing variant; same keys as the other referral events.
    public void trackReferralEmail() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("category", "Referral");
        eventProperties.put("label", "Referral: Share with Email");
        segmentAnalytics.trackEvent("Referral: Share with Email", eventProperties);
    }
    // endregion

    // region Product viewed
    public void trackProductViewed(@NonNull Product product) {
        // AppsFlyer only: hands over the whole Product with the session's service type. The
        // Segment product-view event is the TrackingData overload below.
        appsFlyerAnalytics.trackProductViewed(product, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    // Segment product-view event built from TrackingData plus an optional deal. Grocery sessions
    // add department, title and the previous-product and recommendation fields; other service
    // types skip them.
    public void trackProductViewed(TrackingData trackingData, StoreDeal storeDeal) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        if (Session.getInstance().isGroceries()) {
            properties.put("departmentId", trackingData.getDepartmentId());
            properties.put("departmentName", trackingData.getDepartmentName());
            properties.put("title", trackingData.getProductDisplayTitle());
            properties.put("previousViewedProductId", trackingData.getPreviousViewedProductId());
            properties.put("previousViewedProductName", trackingData.getPreviousViewedProductName());
            properties.put("previousRecommendationProductList", trackingData.getPreviousRecommendationProductList());
            properties.put("currentRecommendationProductList", trackingData.getCurrentRecommendationProductList());
        }
        // Brand name goes under both brand and storeName, beside brandId and storeId.
        if (trackingData.getBrand() != null) {
            String brandName = trackingData.getBrand().getName();
            properties.put("brand", brandName);
            properties.put("storeName", brandName);
            properties.put("brandId", trackingData.getBrand().getId());
            properties.put("storeId", trackingData.getBrand().getStoreId());
        }
        if (trackingData.getProduct() != null) {
            String productName = trackingData.getProductDisplayTitle();
            properties.put("label", productName);
            properties.put("pageTitle", productName);
            properties.put("productPrice", trackingData.getProduct().getPrice());
            // The discount is normal price minus current price, so a product at 4.0 normally
            // priced 5.0 sends 1.0.
            properties.put("discount", (trackingData.getProduct().getNormalPrice() - trackingData.getProduct().getPrice()));
            properties.put("hasDescription", !TextUtils.isEmpty(trackingData.getProduct().getDescription()));
            properties.put("hasImages", !TextUtils.isEmpty(trackingData.getProduct().getImageUrl()));
            properties.put("isSponsored", trackingData.getProduct().isSponsored());
            properties.put("productId", trackingData.getProduct().getId());
            properties.put("productName", productName);
            properties.put("productRank", trackingData.getProductRank());
            properties.put("maxUnitsAllowed", trackingData.getProduct().getMaxQuantity());
        }
        // Category and the view fields are written after the brand and product blocks; none of
        // those blocks uses these keys, so no value is overwritten.
        properties.put("category", trackingData.getEventCategory());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("isRecommended", trackingData.isFromRecommendation());
        properties.put("categoryId", trackingData.getCategoryId());
        properties.put("categoryName", trackingData.getCategoryName());
        properties.put("previousUnits", trackingData.getPreviousUnits());
        properties.put("updatedUnits", trackingData.getPreviousUnits());
        properties.put("previousCartAmount", trackingData.getPreviousCartAmount());
        properties.put("updatedCartAmount", trackingData.getPreviousCartAmount());
        // searchId, experimentDetails and recommenderName are added only when non-empty, so events
        // outside search or recommendations just lack those keys.
        if (!TextUtils.isEmpty(trackingData.getSearchId())) {
            properties.put("searchId", trackingData.getSearchId());
        }
        if (!TextUtils.isEmpty(trackingData.getExperimentListString())) {
            properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }
        if (!TextUtils.isEmpty(trackingData.getRecommenderName())) {
            properties.put("recommenderName", trackingData.getRecommenderName());
        }
        properties.put("isSuggested", trackingData.isSuggested());
        // Every deal field needs a non-null tag and deal type, since getTag and getDealType are
        // dereferenced directly. isDealEligible is sent only as true; without a deal the key is
        // absent.
        if (storeDeal != null) {
            properties.put("dealDescription", storeDeal.getTag().getDescription());
            properties.put("dealType", storeDeal.getDealType().getTypeStr());
            properties.put("dealId", storeDeal.getDealId());
            properties.put("minOrderValue", storeDeal.getMinimumCartSizeValue());
            properties.put("dealEndsAt", storeDeal.getExpireEpoch());
            properties.put("dealLocalTag", storeDeal.getTag().getLocalTag());
            properties.put("isDealEligible", true);
        }
        segmentAnalytics.trackEvent("Viewed Product", properties);
    }
    // endregion

    // region Purchase
    public void trackPurchase(@NonNull String orderId, @NonNull String orderGUID, double shippingAmount,
                              String total, double revenue, double discountSum, String paymentMethod, CartData cartData,
                              Boolean isFirstPurchase, ServiceType serviceType, String countryCode) {
        String promocodeString = "";
        String couponID = "";
        ArrayList<String> orderTags = new ArrayList<>();
        
        HashMap<String, Object> checkoutMap = new HashMap<>();
        checkoutMap.put("category", "Checkout");
        checkoutMap.put("orderId", orderId);
        // Carries only category and orderId; the detailed order data goes in the second event
        // below.
        segmentAnalytics.trackEvent("Checkout: Complete", checkoutMap);

        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("orderId", orderId);
        eventProperties.put("orderGUID", orderGUID);
        // Formatted from the cart's total price with two decimals, with Locale.US keeping a dot
        // decimal separator, so 12.5 becomes "12.50".
        eventProperties.put("revenue", String.format(Locale.US, "%.2f", cartData.getTotalPrice()));
        eventProperties.put("discount", cartData.getDiscount());
        eventProperties.put("currency", cartData.getCurrency());
        // Boolean.TRUE.equals turns a null flag into false.
        eventProperties.put("firstPurchase", Boolean.TRUE.equals(isFirstPurchase));
        final List<Map<String, Object>> skuList = new ArrayList<>();
        HashMap<String, BrandCartData> brandCartDataHashMap = cartData.getBrandCarts();

        // The promo name and id are only filled for a coupon; otherwise the AppsFlyer call below
        // receives the empty strings set at the top.
        if (cartData.getCoupon() != null) {
            promocodeString = cartData.getCoupon().getName();
            couponID = String.valueOf(cartData.getCoupon().getId());
            eventProperties.put("promocode", promocodeString);
        }

        List<String> productIds = new ArrayList<>();
        final List<String> brandIds = new ArrayList<>();
        final List<String> storeIds = new ArrayList<>();

        // Each brand cart adds its brand and store id, and each item adds its product id and an
        // AppsFlyer SKU map with af_price, af_content_id and af_quantity.
        for (BrandCartData brandCartData : brandCartDataHashMap.values()) {
            brandIds.add(brandCartData.getId());
            storeIds.add(brandCartData.getStoreId());

            HashMap<String, CartItem> cartItemHashMap = brandCartData.getItems();
            if (cartItemHashMap != null) {
                for (CartItem cartItem : cartItemHashMap.values()) {
                    productIds.add(cartItem.getProductId());

                    Map<String, Object> params = new HashMap<>();
                    params.put("af_price", cartItem.getAmount());
                    params.put("af_content_id", cartItem.getProductId());
                    params.put("af_quantity", cartItem.getQuantity());
                    skuList.add(params);
                }
            }
            // Rewritten on every pass, so after the loop the key holds all brand ids joined; carts
            // A and B give "A,B". The same applies to storeId just below.
            if (brandIds.isEmpty() == false) {
                eventProperties.put("brandId", Joiner.on(",").join(brandIds));
            }

            if (storeIds.isEmpty() == false) {
                eventProperties.put("storeId", Joiner.on(",").join(storeIds));
            }
        }

        // Product ids are joined with commas and left out entirely for a cart without items.
        if (productIds.isEmpty() == false) {
            eventProperties.put("products", Joiner.on(",").join(productIds));
        }

        eventProperties.put("serviceType", serviceType.getAnalyticName());
        eventProperties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Checkout: Completed", eventProperties);

        // Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
        // for null, after the Segment events have been sent.
        final float orderTotal = Float.valueOf(total);
        final String currency = cartData.getCurrency();

        List<HashMap<String, String>> stores = new ArrayList<>();

        HashMap<String, BrandCartData> cartDataBrandCart = cartData.getBrandCarts();
        if (cartDataBrandCart != null) {
            for (String key : cartDataBrandCart.keySet()) {
                final BrandCartData brandCart = cartDataBrandCart.get(key);
                // Double-brace initialization: each store becomes an anonymous HashMap subclass
                // holding store_id and store_name, and the final local brandCart is captured by
                // it.
                stores.add(new HashMap<String, String>() {{    //appsflyer
                    put("store_id", brandCart.getBrandId());
                    put("store_name", brandCart.getBrandName());
                }});
            }
        }

        // orderTags is still the empty list created at the top, and couponID and promocodeString
        // stay "" when there is no coupon.
        appsFlyerAnalytics.trackPurchase(orderId, orderTotal, currency, paymentMethod,
                couponID, promocodeString, stores, orderTags, skuList, serviceType.getAnalyticName());
        
        // Branch gets its own shipping, revenue and discount values from the arguments rather than
        // the cart figures sent to Segment.
        trackBranchPurchase(cartData, orderId, currency, shippingAmount, revenue, discountSum, total, orderGUID);
    }

    // Logs a Branch PURCHASE event. The custom shippingMode property lists each brand cart as
    // "store: mode", comma-separated, so two carts give "s1: ModeA, s2: ModeB".
    private void trackBranchPurchase(CartData cartData, String orderId, String currency, double shippingAmount,
                                     double revenue, double discountSum, String total, String orderGUID) {

        StringBuilder strBuilder = new StringBuilder();
        int counter = 0;
        for (BrandCartData brandCartData : cartData.getBrandCarts().values()) {
            strBuilder.append(brandCartData.getStoreId() + ": " + brandCartData.getShippingMode().getModeTitle());
            counter++;
            // The counter avoids a trailing separator: ", " is only added while more brand carts
            // follow.
            if (counter < cartData.getBrandCarts().size()) {
                strBuilder.append(", ");
            }
        }

        BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE);
        // The currency is upper-cased with the default locale before CurrencyType.getValue; a null
        // currency throws here. The coupon comes from cartData.getPromoCode, not the coupon name
        // used for AppsFlyer.
        event.setTransactionID(orderId)
                .setCoupon(cartData.getPromoCode())
                .setCurrency(CurrencyType.getValue(currency.toUpperCase()))
                .setShipping(shippingAmount)
                .setRevenue(revenue)
                .addCustomDataProperty("serviceType", Session.getInstance().getCurrentServiceType().getAnalyticName())
                .addCustomDataProperty("shippingMode", strBuilder.toString())
                .addCustomDataProperty("discountSum", String.valueOf(discountSum))
                .addCustomDataProperty("totalAmount", total)
                .addCustomDataProperty("orderGUID", orderGUID)
                .logEvent(ApplicationEx.getInstance().getApplicationContext());
    }

    // endregion

    // region checkout failed

    public void trackCheckoutFailed(CartData cartData, final Session session, Throwable error, int errorCode) {
        // An errorCode of 0 means the caller had none, so it is derived from the Throwable by
        // NetworkUtils; any non-zero code is kept as given.
        if (errorCode == 0) {
            errorCode = NetworkUtils.getNetworkResponseErrorCode(error);
        }
        TrackingData trackingData = TrackingUtils.getCommonData(cartData);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Checkout Page");
        trackingData.setPreviousView("Payment Page");
        trackingData.setErrorCode(String.valueOf(errorCode));
        // A null error gives an empty message rather than null.
        trackingData.setErrorMessage((error != null) ? error.getMessage() : "");
        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());
        trackingData.setOrderAmount(cartData.getGrandTotal(session != null && session.isDornemexMember()));
        trackingData.setCurrency(cartData.getCurrency());
        String paymentMethod = session != null ? session.getCurrentPaymentMethod() : "";
        trackingData.setSelectedPaymentMethod(paymentMethod);
        trackCheckoutFailedEvent(trackingData);
    }

    // The label is the session's current service cart token, read at send time. The error code
    // travels as the string set by trackCheckoutFailed.
    private void trackCheckoutFailedEvent(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", Session.getInstance().getServiceCartToken());
        properties.put("currentView", trackingData.getCurrentView());
        properties.put("pageTitle", "Checkout");
        properties.put("previousView", trackingData.getPreviousView());
        properties.put("productList", JsonUtils.getInstance().fromJson(trackingData.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(trackingData.getBrandListString(), TrackingData.getType()));
        properties.put("cartAmount", trackingData.getUpdatedCartAmount());
        properties.put("errorCode", trackingData.getErrorCode());
        properties.put("errorMessage", trackingData.getErrorMessage());
        properties.put("deliveryCharges", trackingData.getDeliveryCharges());
        properties.put("conciergeCharges", trackingData.getConciergeCharges());
        properties.put("minOrderCharges", trackingData.getMinOrderCharges());
        properties.put("orderAmount", trackingData.getOrderAmount());
        properties.put("currency", trackingData.getCurrency());
        properties.put("paymentMethod", trackingData.getSelectedPaymentMethod());
        properties.put("experimentDetails", null);
        segmentAnalytics.trackEvent("Checkout Failed", properties);
    }
    // endregion

    /* ================= order completed ======================== */

    private void sendOrderCompletedEvent(TrackingData data, int distinctDealsApplied, int totalDealsApplied,
                                         float dealsDiscount, List<Map<String, Object>> appliedDeals) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);

        properties.put("category", data.getEventCategory());
        properties.put("label", data.getOrderId());
        properties.put("currency", data.getCurrency());
        // The checkout products set by buildCheckoutProducts are read back through
        // JsonUtils.fromJson, so Segment receives a parsed list.
        properties.put("products", JsonUtils.getInstance().fromJson(data.getCheckoutProducts(), TrackingData.getType()));
        properties.put("orderFrequency", data.getOrderFrequency());
        properties.put("hashedEmail", data.getHashedEmail());
        properties.put("shipping", data.getShipping());
        properties.put("tax", data.getTax());
        properties.put("cartAmount", data.getUpdatedCartAmount());
        properties.put("totalFulfillment", data.getTotalFulfillment());
        properties.put("currentView", data.getCurrentView());
        properties.put("pageTitle", "Checkout");

        properties.put("previousView", data.getPreviousView());

        properties.put("orderAmount", data.getOrderAmount());
        properties.put("orderNumber", data.getOrderNumber());
        properties.put("orderId", data.getOrderId());
        properties.put("orderGUID", data.getOrderGuid());
        properties.put("deliveryCharges", data.getDeliveryCharges());
        properties.put("conciergeCharges", data.getConciergeCharges());
        properties.put("minOrderCharges", data.getMinOrderCharges());
        properties.put("experimentDetails", null);

        properties.put("distinctDealsApplied", distinctDealsApplied);
        properties.put("totalDealsApplied", totalDealsApplied);
        properties.put("dealsDiscount", dealsDiscount);
        properties.put("dealsApplied", appliedDeals);


        segmentAnalytics.trackEvent("Order Completed", properties);
    }

    // Null order sends nothing, but a null cart or session is tolerated: the cart money fields
    // fall back to 0f and the product list is not built. Shipping and tax strings are parsed with
    // Float.parseFloat; empty gives 0f and non-numeric text throws NumberFormatException.
    @SuppressWarnings("CPD-START")
    public void trackOrderCompleted(CartData cartData, Session session, Order order, String tax,
                                    String shipping, HashMap<String, String> skuIdMap) {
        if (order == null) return;
        String memberId = "";
        // hashedEmail is the value of getSHA1OfEmail for the session user, or "" when there is no
        // session or user.
        if (session != null && session.getUser() != null) {
            memberId = session.getUser().getSHA1OfEmail();
        }

        TrackingData data = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Checkout Page")
                .setCurrency(order.getCurrency())
                .setOrderFrequency("")
                .setHashedEmail(memberId)
                .setShipping(TextUtils.isEmpty(shipping) ? 0f : Float.parseFloat(shipping))
                .setTax(TextUtils.isEmpty(tax) ? 0f : Float.parseFloat(tax))
                .setUpdatedCartAmount(cartData != null ? cartData.getTotalPrice() : 0f)
                .setTotalFulfillment(OrderFulfillmentUtils.getTotalFulfillment(order))
                .setCurrentView("Payment Page")
                .setPreviousView("Checkout Page")
                .setOrderAmount(cartData != null
                        ? cartData.getGrandTotal(session != null && session.isDornemexMember()) : 0f)
                .setOrderNumber(order.getOrderNumber())
                .setOrderId(order.getId())
                .setOrderGuid(order.getOrderGuid())
                .setDeliveryCharges(cartData != null ? cartData.getDeliveryCharge() : 0f)
                .setConciergeCharges(cartData != null ? cartData.getConciergeFee() : 0f)
                .setMinOrderCharges(cartData != null ? cartData.getMinimumSpendExtraFee() : 0f)
                .build();

        // Products are only built with a cart; without one the event still goes out, carrying
        // whatever the TrackingData builder leaves for the product list.
        if (cartData != null) {
            buildCheckoutProducts(data, cartData.getBrandCarts(), order.getOrderFulfillments(), skuIdMap);
        }

        // No cart or no deals gives zero counts, zero discount and an empty list.
        CartDeals cartDeals = cartData == null ? null : cartData.getCartDeals();
        List<Map<String, Object>> dealsApplied;
        int distinctDeals;
        int totalDeals;
        float dealsDiscount;
        if (cartDeals == null) {
            dealsApplied = Collections.emptyList();
            distinctDeals = 0;
            totalDeals = 0;
            dealsDiscount = 0;
        } else {
            distinctDeals = cartDeals.getDistinctDealsApplied();
            totalDeals = cartDeals.getTotalDealsApplied();
            dealsDiscount = cartDeals.getTotalDealsDiscount();
            // Deal counts can be present while the applied-deal map is null; the list then falls
            // back to empty.
            if (cartDeals.getAppliedDeals() == null) {
                dealsApplied = Collections.emptyList();
            } else {
                // Each applied deal is turned into a property map by PropertyData, so the list can
                // travel as plain maps.
                dealsApplied = PropertyData.transformObjListIntoMapList(cartDeals.getAppliedDeals().values());
            }
        }

        sendOrderCompletedEvent(data, distinctDeals, totalDeals, dealsDiscount, dealsApplied);
    }

    // Builds one checkout product per cart item, each with the fulfillment id matched to its brand
    // cart and the SKU id looked up in skuIdMap. Brand carts with no items contribute nothing, and
    // the resulting list replaces any earlier one on TrackingData.
    @SuppressWarnings("CPD-START")
    private void buildCheckoutProducts(TrackingData trackingData, @NonNull HashMap<String, BrandCartData> brandCarts,
                                       List<OrderFulfillment> orderFulfillments, HashMap<String,
            String> skuIdMap) {
        List<TrackingData.TrackingCheckoutProduct> checkoutProducts = new ArrayList<>();

        for (BrandCartData brandCart : brandCarts.values()) {
            HashMap<String, CartItem> itemMap = brandCart.getItems();
            // Looked up before the empty check, once per brand cart, and shared by all of that
            // cart's items.
            int ordFulfillmentId = OrderFulfillmentUtils
                    .getOrderFulfillmentIdForCorrespondingBrand(orderFulfillments, brandCart);
            if (itemMap == null || itemMap.isEmpty()) {
                continue;
            }
            for (CartItem cartItem : itemMap.values()) {
                checkoutProducts.add(new TrackingData.TrackingCheckoutProduct(brandCart, cartItem, ordFulfillmentId,
                        TrackingUtils.getSkuIdForCorrespondingProduct(skuIdMap, cartItem)));
            }
        }
        trackingData.setCheckoutProducts(checkoutProducts);
    }

    /* ================= cart page ======================== */

    public void trackCartPage(TrackingData data, boolean isProceedToCheckout) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", data.getEventCategory());
        properties.put("label", Session.getInstance().getServiceCartToken());

        properties.put("currentView", "Cart Page");
        properties.put("pageTitle", "Cart");
        properties.put("previousView", "Store Page");

        properties.put("productList", JsonUtils.getInstance().fromJson(data.getProductListString(),
                TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(data.getBrandListString(),
                TrackingData.getType()));

        properties.put("cartAmount", data.getUpdatedCartAmount());

        properties.put("experimentDetails", null);

        if (!isProceedToCheckout) {
            properties.put("deliveryCharges", data.getDeliveryCharges());
            properties.put("conciergeCharges", data.getConciergeCharges());
            properties.put("currentRecommendationProductList", data.getCurrentRecommendationProductList());
            // formatScreenName fills the placeholder with the current service type's analytic name
            // at send time.
            segmentAnalytics.trackScreen(formatScreenName("%s Cart Page"), properties);
        } else {
            segmentAnalytics.trackEvent("Proceeded to Cart", properties);
        }
    }

    /* ================= proceeded to checkout ======================== */

    public void trackProceededToCheckout(TrackingData data) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", data.getEventCategory());
        properties.put("label", Session.getInstance().getServiceCartToken());

        properties.put("pageTitle", "Checkout");
        properties.put("currentView", data.getCurrentView());
        properties.put("previousView", data.getPreviousView());

        properties.put("productList", JsonUtils.getInstance().fromJson(data.getProductListString(), TrackingData.getType()));
        properties.put("brand", JsonUtils.getInstance().fromJson(data.getBrandListString(), TrackingData.getType()));

        properties.put("cartAmount", data.getUpdatedCartAmount());
        properties.put("deliveryCharges", data.getDeliveryCharges());
        properties.put("conciergeCharges", data.getConciergeCharges());
        properties.put("orderAmount", data.getOrderAmount());
        properties.put("minOrderCharges", data.getMinOrderCharges());
        properties.put("currency", data.getCurrency());
        properties.put("experimentDetails", null);

        segmentAnalytics.trackEvent("Proceeded to Checkout", properties);
    }

    // Groceries and food sessions get their own category and previous view; any other service type
    // keeps whatever getCommonData set. Charges, currency and the membership-dependent grand total
    // are then added for all.
    public TrackingData getTrackingDataForProceededToCheckout(CartData cartData) {

        TrackingData trackingData = TrackingUtils.getCommonData(cartData);

        if (Session.getInstance().isGroceries()) {
            trackingData.setEventCategory("Cart Page");
            trackingData.setPreviousView("Cart Page");
            trackingData.setCurrentView("Checkout Page");
        } else if (Session.getInstance().isFood()) {
            trackingData.setEventCategory("Store Page");
            trackingData.setPreviousView("Store Page");
            trackingData.setCurrentView("Checkout Page");
        }

        trackingData.setDeliveryCharges(cartData.getDeliveryCharge());
        trackingData.setConciergeCharges(cartData.getConciergeFee());
        trackingData.setOrderAmount(cartData.getGrandTotal(Session.getInstance().isDornemexMember()));
        trackingData.setCurrency(cartData.getCurrency());
        trackingData.setMinOrderCharges(cartData.getMinimumSpendExtraFee());

        return trackingData;
    }

    /**
     * Tracks proceeded to checkout for the current cart, with the splash screen as the previous view.
     * Does nothing when the cart is missing or has no brand carts.
     */
    @SuppressWarnings("CPD-END")
    public void trackProceededToCheckoutUtil() {
        CartData cartData = CartManager.getInstance().getCartData();
        if (cartData == null || cartData.getBrandCarts() == null || cartData.getBrandCarts().isEmpty()) {
            return;
        }
        TrackingData trackingData = getTrackingDataForProceededToCheckout(cartData);
        // Replaces the previous view chosen above so this path reports the splash screen as its
        // origin; the current view is set again to the same "Checkout Page".
        trackingData.setPreviousView("Splash Screen View");
        trackingData.setCurrentView("Checkout Page");
        trackProceededToCheckout(trackingData);
    }

    /* ================= cart view ======================== */

    public void trackCartView(CartData cartData) {
        if (cartData == null) return;

        HashMap<String, BrandCartData> brandCarts = cartData.getBrandCarts();
        List<CartItem> cartItems = new ArrayList<>();

        if (brandCarts != null) {
            for (BrandCartData brandCartData : brandCarts.values()) {
                HashMap<String, CartItem> items = brandCartData.getItems();
                if (items != null) {
                    for (CartItem cartItem : items.values()) {
                        cartItems.add(cartItem);
                    }
                }
            }
        }
        appsFlyerAnalytics.trackCartView(cartItems, cartData.getCurrency(), Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    /* ================= Recommendation ======================== */

    /**
     * Tracks a cart recommendation event
     */
    public void trackCartRecommendation(boolean isSponsored, List<String> sponsoredProductIds, String brandId,
                                        String storeId,
                                        ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", "Cart Page");
        properties.put("label", isSponsored ? "1" : "0");
        properties.put("sponsoredProductIds", sponsoredProductIds);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("serviceType", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Cart Recommendation", properties);
    }

    /* ================= Screen Track ======================== */

    private String formatScreenName(String screenName) {
        return String.format(screenName, Session.getInstance().getCurrentServiceType().getAnalyticName());
    }

    // The text is used as a format string even with no params, so a literal percent sign in a
    // plain screen name is read as a format specifier. The result goes to sendScreen with no extra
    // properties.
    public void trackScreen(@NonNull String screenText, String... params) {
        if (screenText == null) return;

        String title = String.format(screenText, (Object[]) params);
        sendScreen(null, title);
    }

    // Same formatting as the plain overload, plus serviceType in the properties when it is
    // non-null.
    public void trackScreen(@NonNull ServiceType serviceType, @NonNull String screenText, String... params) {
        if (screenText == null) return;
        String title = String.format(screenText, (Object[]) params);
        HashMap<String, Object> additionalInfo = new HashMap<>();
        if (serviceType != null) {
            additionalInfo.put("serviceType", serviceType.getAnalyticName());
        }
        sendScreen(additionalInfo, title);
    }

    // Adds serviceType into the caller's additionalInfo map, so the caller's map is changed. The
    // text is formatted with the params before sendScreen copies everything.
    private void sendServiceScreen(@NonNull ServiceType serviceType, HashMap<String, Object> additionalInfo, @NonNull String screenText, String... params) {
        if (screenText == null) return;
        String title = String.format(screenText, (Object[]) params);

        if (serviceType != null) {
            additionalInfo.put("serviceType", serviceType.getAnalyticName());
        }

        sendScreen(additionalInfo, title);
    }

    // Copies non-empty input into a new map, so the four title keys are not written into the
    // caller's map. Those keys overwrite any category, label, name or title already present.
    private void sendScreen(HashMap<String, Object> properties, String title) {
        HashMap<String, Object> trackProperties = new HashMap<>();
        if (properties != null && properties.size() > 0) {
            trackProperties = new HashMap<>(properties);
        }

        trackProperties.put("category", title);
        trackProperties.put("label", title);
        trackProperties.put("name", title);
        trackProperties.put("title", title);

        segmentAnalytics.trackScreen(title, trackProperties);
    }

    // Passes title and properties through unchanged: no title keys and no basic properties are
    // added.
    public void trackPlainScreen(String title, Map<String, Object> properties) {
        segmentAnalytics.trackScreen(title, properties);
    }

    /** {@link AnalyticsHandler#addBasicProperties(HashMap)} */
    public void trackScreenWithBasic(@NonNull String title, @Nullable HashMap<String, Object> properties) {
        // Adds the basic keys into the caller's own map, so that map carries them after the call.
        addBasicProperties(properties);
        segmentAnalytics.trackScreen(title, properties);
    }

    /** {@link AnalyticsHandler#addBasicProperties(HashMap)} */
    public void trackEventWithBasic(@NonNull String event, @NonNull HashMap<String, Object> properties){
        // Adds the basic keys into the caller's map before sending; any basic key the caller had
        // already set is overwritten.
        addBasicProperties(properties);
        segmentAnalytics.trackEvent(event, properties);
    }

    // Plain passthrough; unlike the WithBasic variant no keys are added.
    public void trackEvent(@NonNull String event, @NonNull HashMap<String, Object> properties){
        segmentAnalytics.trackEvent(event, properties);
    }

    /* ======================= SplashScreen ==================== */

    public void trackScreenSplash() {trackScreen("Splash Screen");}

    /* ======================= Maps ==================== */

    public void trackScreenMap(String countryCode) {
        // Goes through sendScreen, so category, label, name and title all become "Map".
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Map");
    }

    /* ======================= Location ==================== */

    public void trackScreenSelectCountry() {trackScreen("Select Country");}

    public void trackScreenSelectCity(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Select City | %s");
    }

    // Country code plus the four title keys from sendScreen.
    public void trackScreenAddressNotServed(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Address Not Served");
    }

    // Same layout as the address-not-served screen with a different title.
    public void trackScreenInsufficientAddress(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Insufficient Address Notification");
    }

    /* ======================= Store ==================== */

    public void trackScreenStoreDirectory(ServiceType serviceType, String countryCode, String searchKey) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        if (!TextUtils.isEmpty(searchKey)) {
            properties.put("filter", searchKey);
        }
        sendServiceScreen(serviceType, properties, "Store Directory");
    }

    // The int fulfillment id is sent as an Integer, while the later overload with the same name
    // sends it as a String under the same key.
    public void trackScreenOrderDetails(String orderId, int orderFulfillmentId, ServiceType serviceType,
                                        String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Order Details");
    }

    /* ======================= Curated homepage ==================== */

    public void trackCuratedHomepage(TrackingData data) {

        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);

        if (Session.getInstance().isGroceries()) {
            properties.put("hasGlobalSearchBar", data.getHasGlobalSearchBar());
            sendScreen(properties, formatScreenName("%s Curated Homepage"));
        } else {
            // The null check sits in the non-grocery branch only; the grocery branch above reads
            // data directly.
            if (data == null) return;
            properties.put("category", data.getEventCategory());
            properties.put("label", Session.getInstance().getCurrentServiceType().getAnalyticName());

            properties.put("pageTitle", "Food");
            properties.put("previousView", "Splash Screen View");
            properties.put("currentView", "Curated Homepage");

            properties.put("tagList", JsonUtils.getInstance().fromJson(data.getTrackingTagListString(), TrackingData.getType()));
            properties.put("restaurantList", JsonUtils.getInstance().fromJson(data.getTrackingRestaurantListString(), TrackingData.getType()));
            properties.put("experimentDetails", null);

            segmentAnalytics.trackScreen(formatScreenName("%s Curated Homepage"), properties);
        }
    }

    /* ====================== Tracking functions ==================== */

    public void trackScreenStoreDescription() {trackScreen("Store Description");}
    // Fills "%s | %s - %s" in order, so ("Fruit", "Apples", "Fresh") gives "Fruit | Apples -
    // Fresh".
    public void trackScreenCategory(String category, String subCategory, String department) {
        trackScreen("%s | %s - %s", category, subCategory, department);
    }

    // Values sit under keys whose names differ from the parameters: storeId goes under storeName
    // and categoryId under departmentName. Recommendation entries are copied last, so one with the
    // same key overwrites an earlier value.
    public void trackScreenProduct(String productName, String productId, String storeId, String categoryId, HashMap<String, String> recommendationData) {

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("productName", productName);
        properties.put("productId", productId);
        properties.put("storeName", storeId);
        properties.put("departmentName", categoryId);
        if (recommendationData != null) {
            for (Map.Entry<String, String> entry : recommendationData.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        sendScreen(properties, "Product Page");
    }

    // Boolean.TRUE.equals turns a null isSponsored into false; the recommendation flag is sent as
    // given.
    public void trackScreenProductDetails(ServiceType serviceType, String countryCode, String brandId, String storeId, String productId, String categoryId, String departmentId, String recommendationOriginalProductId, Boolean isSponsored, boolean isFromRecommend) {

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("productId", productId);
        properties.put("categoryId", categoryId);
        properties.put("departmentId", departmentId);
        properties.put("recommendationOriginalProductId", recommendationOriginalProductId);
        properties.put("isSponsored", Boolean.TRUE.equals(isSponsored));
        properties.put("isFromRecommendation", isFromRecommend);
        sendServiceScreen(serviceType, properties, "Product Page");
    }

    // Fills "Replacement - %s | %s - %s" with product, store and department names in that order.
    public void trackScreenReplacement(String productName, String storeName, String departmentName) {
        trackScreen("Replacement - %s | %s - %s", productName, storeName, departmentName);
    }
    /* ================ checkout functions ================ */

    public void trackScreenCheckoutDeliveryDetails(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Checkout - Delivery Details");
    }

    // isPeakFeeShown records whether the peak fee was visible on the timeslot screen.
    public void trackScreenCheckoutDeliveryTimeslots(ServiceType serviceType, String countryCode, String brandId, String storeId, boolean isPeakFeeShown) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("isPeakFeeShown", isPeakFeeShown);
        sendServiceScreen(serviceType, properties, "Checkout - Delivery Timeslots");
    }

    // Pickup counterpart of the delivery timeslots screen, with the same keys.
    public void trackScreenCheckoutPickupTimeslots(ServiceType serviceType, String countryCode, String brandId, String storeId, boolean isPeakFeeShown) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("isPeakFeeShown", isPeakFeeShown);
        sendServiceScreen(serviceType, properties, "Checkout - Pickup Timeslots");
    }

    // Country code and serviceType, plus the four title keys.
    public void trackScreenCheckoutPayment(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Checkout - Payment");
    }

    // withMembership is only sent when non-null, so the key is absent rather than null otherwise.
    public void trackScreenCheckoutOrderComplete(ServiceType serviceType, String countryCode, @Nullable String withMembership) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        if(withMembership != null) {
            properties.put("withMembership", withMembership);
        }
        sendServiceScreen(serviceType, properties, "Checkout - Order Complete");
    }

    /* ====================== Profile flow related tracking functions ================== */
    public void trackScreenMyDetails() {trackScreen("My Details");}

    public void trackScreenMyCreditCards() {trackScreen("Your Credit Cards");}

    public void trackScreenMyAddresses() {trackScreen("Your Addresses");}

    // Country code and serviceType, plus the four title keys.
    public void trackScreenYourOrders(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Your Orders");
    }

    // The fulfillment id is a String here, while the other overload sends an Integer under the
    // same key.
    public void trackScreenOrderDetails(ServiceType serviceType, String countryCode, String orderId, String orderFulfillmentId, String brandId, String storeId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);

        sendServiceScreen(serviceType, properties, "Order Details");
    }

    // Country code and serviceType, plus the four title keys.
    public void trackScreenContactUs(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Contact Us");
    }
    /* ====================== Login/Register related tracking functions ================== */
    public void trackScreenLogin() {trackScreen("Login");}
    public void trackScreenResetPassword() {trackScreen("Forgot Password");}
    public void trackScreenNotServedYet() {trackScreen("Not Served Yet");}
    public void trackScreenZoneOpeningAlertSubscription() {trackScreen("Zone Opening Alert Subscription");}

    /* ====================== Misc tracking functions ================== */
    public void trackScreenCart(ServiceType serviceType, String countryCode, @Nullable String withMembership) {
        // withMembership is only sent when non-null, as on the order-complete screen.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        if(withMembership != null) {
            properties.put("withMembership", withMembership);
        }
        sendServiceScreen(serviceType, properties, "Cart");
    }

    // Country code and serviceType, plus the four title keys.
    public void trackScreenProductSearch(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Product Search");
    }

    public void trackScreenChangeAddress() {trackScreen("Change Address");}

    // Country code and serviceType, plus the four title keys.
    public void trackScreenPaymentOption(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendServiceScreen(serviceType, properties, "Checkout - Payment Option");
    }

    public void trackScreenProductListWithData(ServiceType serviceType, HashMap<String, Object> data, String name, String department) {
        // The caller's data map receives serviceType; name and department fill "Product List - %s
        // | %s".
        sendServiceScreen(serviceType, data, "Product List - %s | %s", name, department);
    }

    public void trackSortOptions(ServiceType serviceType, HashMap<String, Object> data, String tagName, String tagId, String minPrice) {
        // Screen overload with the same name as the sort-options event; the three strings fill
        // "Sort Options - %s - %s | %s" in order.
        sendServiceScreen(serviceType, data, "Sort Options - %s - %s | %s", tagName, tagId, minPrice);
    }

    public void trackScreenCategoryFilter(ServiceType serviceType, HashMap<String, Object> data, String tagName, String filterStatus) {
        // The tag name and filter status fill the title in that order, and the caller's map
        // receives serviceType.
        sendServiceScreen(serviceType, data, "Category Filter - %s | %s", tagName, filterStatus);
    }
    public void trackScreenDepartmentFilter(String tagName) {trackScreen("Department Filter | %s", tagName);}
    public void trackScreenUserAccount() {trackScreen("User Account");}
    public void trackScreenReferral(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        // Goes through trackScreen(ServiceType, ...), which sends only serviceType with the title
        // keys.
        trackScreen(serviceType, "Referral");
    }
    public void trackNewsFeed(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        // Country code plus the four title keys, without serviceType.
        sendScreen(properties, "News feed");
    }
    public void trackScreenHowItWorks(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        // Country code and serviceType, plus the four title keys.
        sendServiceScreen(serviceType, properties, "How it Works");
    }
    // Key constants declared mid-class. Their values equal the literals "label", "countryCode" and
    // "serviceType" used earlier, so both styles write the same map entries.
    private static final String LABEL = "label";
    private static final String REASON = "reason";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String SERVICE_TYPE = "serviceType";

    // The event name equals the "Product Page" screen title; trackProductImpression sends it as an
    // event.
    private static final String EVENT_PRODUCT_IMPRESSION = "Product Page";
    private static final String EVENT_PHONE_VERIFICATION = "Phone Verification";
    private static final String EVENT_ADDRESS_NOT_SERVED = "Address Not Served";
    private static final String EVENT_SERVICEABLE_ADDRESS = "Serviceable Address";
    private static final String EVENT_ADDRESS_UPDATE_FORM = "Address Update Form";
    private static final String EVENT_ORDER_CANCELLATION_CONFIRM = "Confirm Order Cancellation";
    private static final String EVENT_ORDER_CANCELLATION = "Order Cancellation";
    private static final String EVENT_BEE_RATING = "Bee Rating";
    private static final String EVENT_LIVE_CHAT = "Live Chat";

    // Public so callers can compare labels with the ones the phone-verification events send.
    public static final String LABEL_PHONE_VERIFICATION_ENTER_PHONE_NUMBER = "Enter Phone Number";
    public static final String LABEL_PHONE_VERIFICATION_SUCCESSFUL = "Successful";
    public static final String LABEL_PHONE_VERIFICATION_FAILED = "Failed";
    public static final String LABEL_PHONE_VERIFICATION_RESEND = "Resend";

    private static final String EVENT_CURATED_BANNER_CLICK = "Curated Banner Click";
    private static final String EVENT_CURATED_VIEW_ORDER_HISTORY = "View Order History";

    // Country code and serviceType, plus the four title keys.
    public void trackScreenServiceSelection(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Service Selection");
    }


    // Step 1 and step 2 cancellation screens carry the same keys; only the title differs.
    public void trackScreenOrderCancellationStep1(ServiceType serviceType, String countryCode,
        String orderId, String orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        sendServiceScreen(serviceType, properties, "Order Cancellation Step 1");
    }

    public void trackScreenOrderCancellationStep2(ServiceType serviceType, String countryCode,
        String orderId, String orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        sendServiceScreen(serviceType, properties, "Order Cancellation Step 2");
    }

    // Adds the cancellation failure reason next to the order ids.
    public void trackScreenUnsuccessfulOrderCancellation(ServiceType serviceType,
        String countryCode, String orderId, String orderFulfillmentId, String reason) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put(REASON, reason);
        sendServiceScreen(serviceType, properties, "Unsuccessful Order Cancellation");
    }

    // The title is "Chat Messenger", equal to Screen.LIVE_CHAT.
    public void trackScreenLiveChat(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Chat Messenger");
    }

    // Goes through sendScreen directly, so no serviceType is added.
    public void trackScreenAddressUpdateForm(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendScreen(properties, "Address Update - Form");
    }

    public void trackScreenGuestBrowsingEnterAddressNotification(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Guest Browsing - Enter Address Notification");
    }

    public void trackScreenCreatePhoneNumber(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Phone Verification - Enter Number");
    }

    public void trackScreenVerifyPhoneNumber(ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, "Phone Verification - Verify Number");
    }

    // The four phone-verification events share one event name and differ by label, with failures
    // also carrying a reason. The category is the caller's.
    public void trackEnterPhoneNumber(String category, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_ENTER_PHONE_NUMBER);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    public void trackPhoneVerificationSuccessful(String category, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_SUCCESSFUL);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    // Adds the failure reason; the other keys match the other phone-verification events.
    public void trackPhoneVerificationFailed(String category, String reason,
                                             ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_FAILED);
        properties.put(REASON, reason);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    public void trackPhoneVerificationResend(String category, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, LABEL_PHONE_VERIFICATION_RESEND);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_PHONE_VERIFICATION, properties);
    }

    // The ids are a HashSet, so duplicates are already collapsed and their order is not fixed.
    // Sent through the wrapper's trackEventExcludingGoogleAnalytics instead of trackEvent.
    public void trackProductImpression(@NonNull String label, @NonNull HashSet<String> ids) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(LABEL, label);
        properties.put(CATEGORY, "Product Impression");
        properties.put("ids", ids);
        segmentAnalytics.trackEventExcludingGoogleAnalytics(EVENT_PRODUCT_IMPRESSION, properties);
    }

    // The topic itself is the screen title and is used as a format string with no params.
    public void trackScreenHelp(ServiceType serviceType, String countryCode, String topic) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendServiceScreen(serviceType, properties, topic);
    }

    // The page number is sent under position. The product list string goes out raw under
    // productIds, not parsed like experimentDetails.
    public void trackProductSearchFunction(String keyword, String category, int pageNumber, Integer productId, TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("keyword", keyword);
        properties.put(CATEGORY, category);
        properties.put("position", pageNumber);
        properties.put("searchId", trackingData.getSearchId());
        if (productId != null) {
            properties.put("productId", productId);
        }
        if (!TextUtils.isEmpty(trackingData.getProductListString())) {
            properties.put("productIds", trackingData.getProductListString());
        }
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        properties.put("isSuggested", trackingData.isSuggested());
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Search Function", properties);
    }

    // Service type and country are read from the session at send time rather than passed in.
    public void trackCuratedBannerClick(String bannerDestination, String bannerId, int bannerPosition) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, bannerDestination);
        properties.put("value", bannerId);
        properties.put("position", bannerPosition);
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent(EVENT_CURATED_BANNER_CLICK, properties);
    }

    // The raw preference key is mapped to its display label by getSubstitutionLabel; the other
    // substitute events take the label as given.
    public void trackSubstituteMenuProductDetails(String substitutionLabel, String productId,
        String storeId, String brandId, String departmentId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Substitute");
        properties.put(LABEL, getSubstitutionLabel(substitutionLabel));
        properties.put("productId", productId);
        properties.put("storeId", storeId);
        properties.put("brandId", brandId);
        properties.put("departmentId", departmentId);
        properties.put("categoryId", categoryId);
        segmentAnalytics.trackEvent("Substitute Menu: Product Details", properties);
    }

    // Sends the caller's label as given, with the product, store, brand, department and category
    // ids.
    public void trackSubstituteSuggestionChooseSubstitute(String label, String productId,
        String storeId, String brandId, String departmentId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Substitute");
        properties.put(LABEL, label);
        properties.put("productId", productId);
        properties.put("storeId", storeId);
        properties.put("brandId", brandId);
        properties.put("departmentId", departmentId);
        properties.put("categoryId", categoryId);
        segmentAnalytics.trackEvent("Substitute Suggestions: Choose Substitutes", properties);
    }

    // Same keys as the choose-substitute event under a different event name.
    public void trackSubstituteSearch(String label, String productId, String storeId,
        String brandId, String departmentId, String categoryId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Substitute");
        properties.put(LABEL, label);
        properties.put("productId", productId);
        properties.put("storeId", storeId);
        properties.put("brandId", brandId);
        properties.put("departmentId", departmentId);
        properties.put("categoryId", categoryId);
        segmentAnalytics.trackEvent("Substitute Suggestions: Search for Substitute", properties);
    }

    // Service type and country come from the session at send time.
    public void trackRateThisOrder(String label, String brandName, int orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Order Details Page");
        properties.put(LABEL, label);
        properties.put("brandName", brandName);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent("Rate This Order", properties);
    }

    // The differing-category list goes under value.
    public void trackBeeRating(String category, String label, int orderFulfillmentId, String brandName,
                               String beeId, int beeRating, ServiceType serviceType,
                               String countryCode, List<String> diffCategoryList) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, label);
        properties.put("brandName", brandName);
        properties.put("beeId", beeId);
        properties.put("orderFulfillmentId", orderFulfillmentId);
        properties.put("rating", beeRating);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        properties.put("value", diffCategoryList);

        segmentAnalytics.trackEvent(EVENT_BEE_RATING, properties);
    }

    // Wrappers for the cancellation events: each passes a fixed label and an empty reason, except
    // the confirm-submit path which forwards the user's reason.
    public void trackClickCancelThisOrder(String orderId, String fulfillmentId, String brandId,
                                          String storeId, ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION, "Cancel this order", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    public void trackCancellationDialogClickCancel(String orderId, String fulfillmentId, String brandId,
                                                   String storeId, ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION, "Yes", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    public void trackCancellationDialogClickDismiss(String orderId, String fulfillmentId, String brandId,
                                                    String storeId, ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION, "No", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    // The only wrapper passing a reason, so its Segment event is the only one with the reason key.
    public void trackConfirmOrderCancellationSubmit(String orderId, String fulfillmentId, String brandId, String storeId,
                                                    ServiceType serviceType, String countryCode, String reason) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION_CONFIRM, "Submit", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, reason);
    }

    public void trackConfirmOrderCancellationDismiss(String orderId, String fulfillmentId, String brandId, String storeId,
                                                     ServiceType serviceType, String countryCode) {
        sendOrderCancellationEvent(EVENT_ORDER_CANCELLATION_CONFIRM, "Dismiss", orderId, fulfillmentId,
                brandId, storeId, serviceType, countryCode, "");
    }

    // Sends to Segment and AppsFlyer. The reason key is omitted from the Segment map when empty,
    // while AppsFlyer receives the raw reason string either way.
    private void sendOrderCancellationEvent(String event, String label, String orderId,
        String fulfillmentId, String brandId, String storeId, ServiceType serviceType,
        String countryCode, String reason) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Order Details Page");
        properties.put(LABEL, label);
        properties.put("orderId", orderId);
        properties.put("orderFulfillmentId", fulfillmentId);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        if (!TextUtils.isEmpty(reason)) {
            properties.put(REASON, reason);
        }
        segmentAnalytics.trackEvent(event, properties);
        appsFlyerAnalytics
            .trackOrderCancellation(event, orderId, fulfillmentId, brandId, storeId, serviceType,
                countryCode, reason);
    }

    public void trackLiveChat(String category, String label, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, label);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_LIVE_CHAT, properties);
    }

    // The status code is mapped by orderStatusLabel; a code without a label gives null and the
    // fulfillmentStatus key is left out.
    public void trackLiveChat(String category, String label, ServiceType serviceType, String countryCode,
        int status) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, category);
        properties.put(LABEL, label);
        properties.put(SERVICE_TYPE, serviceType.getAnalyticName());
        properties.put(COUNTRY_CODE, countryCode);
        String fulfillmentStatus = orderStatusLabel(status);
        if (!TextUtils.isEmpty(fulfillmentStatus)) {
            properties.put("fulfillmentStatus", fulfillmentStatus);
        }
        segmentAnalytics.trackEvent(EVENT_LIVE_CHAT, properties);
    }

    // The serviceable-address events share one event name; category and label tell the steps
    // apart.
    public void trackSelectOneCountry(String country) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Select Country");
        properties.put(LABEL, country);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    public void trackSelectCity(String city, String country) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Select City");
        properties.put(LABEL, city);
        properties.put(COUNTRY_CODE, country);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    // The wrong-location flag wins over the error flag. For example wrong location with an error
    // map gives "Insufficient Information", an error map alone gives "True", and neither gives
    // "False". The service type string goes under label.
    public void trackConfirmMapLocation(String serviceType, boolean isErrorMap, boolean isWrongLocation, String countryCode) {
        String insufficientInformation = "Insufficient Information";
        String servedZone;
        if (isWrongLocation) {
            servedZone = insufficientInformation;
        } else if (isErrorMap) {
            servedZone = "True";
        } else {
            servedZone = "False";
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Confirm Map Location");
        properties.put(LABEL, serviceType);
        properties.put("servedZone", servedZone);
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    // The flag picks the label: true gives "Keep In Touch", false gives "Try Another Address".
    public void trackAddressNotServed(boolean stayInTouch) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, EVENT_ADDRESS_NOT_SERVED);
        properties.put(LABEL, stayInTouch ? "Keep In Touch" : "Try Another Address");
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    // Sends the entered name and email with the form label and location, under the shared
    // serviceable-address event name.
    public void trackAddressUpdateFormSubmission(String label, String eventLocation,
        String name, String email, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, EVENT_ADDRESS_UPDATE_FORM);
        properties.put(LABEL, label);
        properties.put("eventLocation", eventLocation);
        properties.put("name", name);
        properties.put("email", email);
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent(EVENT_SERVICEABLE_ADDRESS, properties);
    }

    // Category and label are put before addBasicProperties. The basic keys do not include category
    // or label, so this order changes nothing.
    public void trackCuratedViewOrderHistoryClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "View order history");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent(EVENT_CURATED_VIEW_ORDER_HISTORY, properties);
    }

    // Shares the event name "Reorder" with the add-all-to-cart events; category and label tell
    // them apart.
    public void trackCuratedReviewAndRepurchaseClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "Review and Repurchase");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder", properties);
    }

    // Expand and collapse share "Reorder Section" and differ only in label.
    public void trackCuratedExpandClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "Expand");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder Section", properties);
    }

    public void trackCuratedCollapseClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        properties.put(LABEL, "Collapse");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder Section", properties);
    }

    // Shares "Reorder" with the curated and order-details events; the "Your Orders" category marks
    // this source.
    public void trackYourOrdersAddAllToCartClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Your Orders");
        properties.put(LABEL, "Add All to Cart");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder", properties);
    }

    // Same as the Your Orders variant with the order-details category.
    public void trackOrderDetailsAddAllToCartClick() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Order Details Page");
        properties.put(LABEL, "Add All to Cart");
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Reorder", properties);
    }

    // Delegates with no placeholder and no fulfillment id, so neither eventLocation nor orderId is
    // sent.
    public void trackCuratedHomepageClick(String event, Brand brand) {
        trackCuratedHomepageClick(event, brand, null, null);
    }

    // The event name comes from the caller. The fulfillment id is sent under orderId, and optional
    // values are added only when non-empty. Brand fields need a non-null brand, with its slug as
    // label.
    public void trackCuratedHomepageClick(String event,
                                          Brand brand,
                                          String placeHolder,
                                          String orderFulfillmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Curated Homepage");
        if (brand != null) {
            properties.put("brandId", brand.getId());
            properties.put("storeId", brand.getStoreId());
            properties.put(LABEL, brand.getSlug());
        }
        if (!TextUtils.isEmpty(orderFulfillmentId)) {
            properties.put("orderId", orderFulfillmentId);
        }
        if (!TextUtils.isEmpty(placeHolder)) {
            properties.put("eventLocation", placeHolder);
        }
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent(event, properties);
    }

    // No basic properties and no service type; only the given ids, slug, department name and
    // country.
    public void trackCuratedHomeDepartmentClick(String brandId, String brandSlug, String departmentId, String departmentName, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("brandId", brandId);
        properties.put("brandSlug", brandSlug);
        properties.put("departmentId", departmentId);
        properties.put("departmentName", departmentName);
        properties.put(COUNTRY_CODE, countryCode);
        segmentAnalytics.trackEvent("Feature Store Selection", properties);
    }

    // Store selection with the trait category as label; the branch name goes under filter only
    // when non-empty. Service type and country come from the session, overwriting the same keys
    // set by addBasicProperties.
    public void trackStoreClickWithTrait(String category, String brandId, String storeId,
        String storeBranchName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Store Selection");
        properties.put(LABEL, category);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        if (!TextUtils.isEmpty(storeBranchName)) {
            properties.put("filter", storeBranchName);
        }
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        properties.put(COUNTRY_CODE, Session.getInstance().getCurrentCountryCode());
        segmentAnalytics.trackEvent("Store Selection under Brand Trait", properties);
    }

    /**
     * Balances are sent as long in some dorteDor events and as double in others. The type reaches
     * analytics unchanged, so identical balances may be typed differently across events.
     */
    public void trackTopUp(long currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Index Page");
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Topup Dortedor", properties);
    }

    // currentBalance is a double here.
    public void trackCashOut(double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Index Page");
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Cashout Dortedor", properties);
    }

    // The balance is sent as a double beside the caller's label.
    public void trackTransactionDetails(String label, double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Index Page");
        properties.put("currentBalance", currentBalance);
        properties.put(LABEL, label);
        segmentAnalytics.trackEvent("Get Dortedor transaction details", properties);
    }

    // Profile-screen entry point; the balance is sent as a double.
    public void trackDortedorClickAtProfileScreen(double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "User Account");
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Manage Dortedor", properties);
    }

    // Product and brand fields plus the session's service type; no basic properties.
    public void trackNotifyMe(String brandId, String storeId,
                              String productId, String brandName, String productName) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("productName", productName);
        properties.put("productId", productId);
        properties.put("brandId", brandId);
        properties.put("brandName", brandName);
        properties.put("storeId", storeId);
        properties.put(SERVICE_TYPE,
            Session.getInstance().getCurrentServiceType().getAnalyticName());
        segmentAnalytics.trackEvent("Pressed Notify Me Button", properties);
    }

    // Saved and new card top-ups share sendTopUpConfirmationEvent and differ only in the payment
    // method string.
    public void trackConfirmTopUpWithSavedCard(long topUpAmount, long currentBalance) {
        sendTopUpConfirmationEvent(topUpAmount, currentBalance, "Credit card with a saved card");
    }

    public void trackConfirmTopUpWithNewCard(long topUpAmount, long currentBalance) {
        sendTopUpConfirmationEvent(topUpAmount, currentBalance, "Credit card with a new card");
    }

    // The top-up amount is sent under value, with the long balance and the payment method label.
    private void sendTopUpConfirmationEvent(long topUpAmount, long currentBalance, String paymentMethod) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout Page");
        properties.put("value", topUpAmount);
        properties.put("currentBalance", currentBalance);
        properties.put("paymentMethod", paymentMethod);
        segmentAnalytics.trackEvent("Confirm Dortedor Topup Transaction", properties);
    }

    // The cash-out amount is a double here, while the balance is a long.
    public void trackConfirmCashOutAmountScreen(double cashOutAmount, long currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Cashout");
        properties.put("value", cashOutAmount);
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Confirm Dortedor Cashout Amount", properties);
    }

    // The amount is a long here while the balance is a double, the reverse of the amount screen
    // above.
    public void trackConfirmCashOutScreen(long cashOutAmount, boolean isNewCashOutMethod, double currentBalance) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "dorteDor - Cashout");
        properties.put("value", cashOutAmount);
        properties.put("isNewCashoutMethod", isNewCashOutMethod);
        properties.put("currentBalance", currentBalance);
        segmentAnalytics.trackEvent("Confirm Dortedor Cashout Transaction", properties);
    }

    // Both values are longs; the purchase value goes under paymentAmount.
    public void trackTopUpInsufficientDortedorBalance(long currentBalance, long purchaseValue) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout Page");
        properties.put("currentBalance", currentBalance);
        properties.put("paymentAmount", purchaseValue);
        segmentAnalytics.trackEvent("Topup insufficient dortedor value", properties);
    }

    // ID-card verification start; a fixed category and label with the country code.
    public void trackVerifyIdentificationCard(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Cashout (ID Verification)");
        properties.put(LABEL, "Take A Photo");
        segmentAnalytics.trackEvent("Verify Identification Card", properties);
    }

    // Goes through sendScreen, so the title fills category, label, name and title.
    public void trackCaptureIdentificationCardScreen(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendScreen(properties, "dorteDor - Capture Identification Card");
    }

    // Capture, confirm and retake photo events share layout and category; the flag picks the front
    // or back label.
    public void trackCapturePhoto(String countryCode, boolean isFront) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Capture Identification Card");
        properties.put(LABEL, isFront ? "Front Of Identity" : "Back Of Identity");
        segmentAnalytics.trackEvent("Capture Photo", properties);
    }

    // Same front or back label rule as the capture event.
    public void trackConfirmPhoto(String countryCode, boolean isFront) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Capture Identification Card");
        properties.put(LABEL, isFront ? "Front Of Identity" : "Back Of Identity");
        segmentAnalytics.trackEvent("Confirm Photo", properties);
    }

    // Same front or back label rule as the capture event.
    public void trackRetakePhoto(String countryCode, boolean isFront) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Capture Identification Card");
        properties.put(LABEL, isFront ? "Front Of Identity" : "Back Of Identity");
        segmentAnalytics.trackEvent("Retake Photo", properties);
    }

    // Goes through sendScreen with the country code only.
    public void trackTermsAndConditionsScreen(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        sendScreen(properties, "dorteDor - Terms And Conditions");
    }

    // The flag picks "Agree" or "Cancel" as label.
    public void trackUserActionsOnTermsAndConditions(String countryCode, boolean isAgree) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(COUNTRY_CODE, countryCode);
        properties.put(CATEGORY, "dorteDor - Terms And Conditions");
        properties.put(LABEL, isAgree ? "Agree" : "Cancel");
        segmentAnalytics.trackEvent("Terms And Conditions", properties);
    }

    /*****************
     *
     * Screens
     *
     */
    public void trackScreenReviewAndRepurchase(){
        // Service type and country are read from the session at send time.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode",Session.getInstance().getCurrentCountryCode());
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Review and Repurchase");
    }
    // Same layout as the review-and-repurchase screen with its own title.
    public void trackScreenViewOrderHistory(){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode",Session.getInstance().getCurrentCountryCode());
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"View Order History");
    }

    // Returns a fresh map on each call, so callers may change it without affecting later events.
    public Map<String, Object> getBasicProperties(){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        return properties;
    }

    // Writes session, location, device and version fields into the given map, overwriting those
    // keys if present. A null map or a null current service type throws.
    public void addBasicProperties(HashMap<String, Object> properties) {
        Session session = Session.getInstance();
        CommonAttributes commonAttributes = CommonAttributes.getInstance();
        properties.put("countryCode", session.getCurrentCountryCode());//Country code
        properties.put("serviceType", session.getCurrentServiceType().getAnalyticName());
        // A non-empty user id is parsed with Integer.parseInt, so "42" becomes 42. A non-numeric
        // id throws NumberFormatException and aborts the whole event.
        int userID = session.getUser() != null && session.getUser().getId() != null && session.getUser().getId().length()> 0 ?
                Integer.parseInt(session.getUser().getId()):0;
        properties.put("userId",  userID);//0, if not logged in.
        // Coordinates are parsed from strings to floats, so "1.30" becomes 1.3f. A missing address
        // or empty value gives 0.0f, and text that is not a number throws NumberFormatException.
        properties.put("latitude",  session.getCurrentAddress() != null && !TextUtils.isEmpty(session.getCurrentAddress().getLatitude()) ? Float.parseFloat(session.getCurrentAddress().getLatitude()):0.0f);
        properties.put("longitude",  session.getCurrentAddress() != null && !TextUtils.isEmpty(session.getCurrentAddress().getLongitude()) ? Float.parseFloat(session.getCurrentAddress().getLongitude()):0.0f);
        properties.put("city", session.getCurrentAddress() != null ? session.getCurrentAddress().getCity():null); //user city (optional)
        properties.put("cartId",  session.getServiceCartToken());//user cart id
        // With a source set, its getType value is sent; otherwise the enum constant
        // BaseLinkHandler.Source.APP itself goes in, so the value's type differs between the two
        // cases.
        properties.put("source",  commonAttributes.getSource() != null ? commonAttributes.getSource().getType() : BaseLinkHandler.Source.APP);
        properties.put("sessionId", session.getSessionId());
        properties.put("osVersion",commonAttributes.getOsVersion());
        properties.put("osName",commonAttributes.getOsName());
        // Read from static fields on ScreenUtil, so they hold whatever was stored there before
        // this call.
        properties.put("screenWidth", ScreenUtil.screenWidth);
        properties.put("screenHeight", ScreenUtil.screenHeight);
        properties.put("appVersion",commonAttributes.getAppVersion());
        properties.put("deviceType",commonAttributes.getDeviceType());
        properties.put("timestamp",commonAttributes.getTimestamp());
        properties.put("trackingVersion",commonAttributes.getTrackingVersion());
        properties.put("advertisingId",commonAttributes.getAdvertisingId());
    }


    // Optional ids and names are added only when non-empty, so absent values leave out the key.
    public void trackEventAppRatingPopup(String popUpName, String brandId, String couponId, String couponName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", "Receipt Page");
        properties.put("label", popUpName);
        if (!TextUtils.isEmpty(brandId)) properties.put("brandId", brandId);//optional
        if (!TextUtils.isEmpty(couponId)) properties.put("couponId", couponId);//optional
        if (!TextUtils.isEmpty(couponName)) properties.put("couponName", couponName);//optional
        segmentAnalytics.trackEvent("App Rating Popup", properties);
    }

    // Reads from the given session rather than the singleton, so session must be non-null. Brand
    // ids are added only when a current brand exists.
    public void trackSharedCartCreated(Session session) {
        Brand brand = session.getCurrentBrand();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("cartToken", session.getServiceCartToken());// cart token
        properties.put("countryCode", session.getCurrentCountryCode());// country code
        properties.put("serviceType", session.getCurrentServiceType().getAnalyticName());
        if(brand != null) {
            properties.put("brandId", brand.getId());// optional
            properties.put("storeId", brand.getStoreId());// optional
        }
        segmentAnalytics.trackEvent("Shared Cart Created", properties);
    }

    // Same keys as the creation event, under "Shared Cart Canceled".
    public void trackSharedCartCanceled(Session session) {
        Brand brand = session.getCurrentBrand();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("cartToken", session.getServiceCartToken());// cart token
        properties.put("countryCode", session.getCurrentCountryCode());// country code
        properties.put("serviceType", session.getCurrentServiceType().getAnalyticName());
        if(brand != null) {
            properties.put("brandId", brand.getId());// optional
            properties.put("storeId", brand.getStoreId());// optional
        }
        segmentAnalytics.trackEvent("Shared Cart Canceled", properties);
    }

    // Basic properties first; sendServiceScreen then writes serviceType again from the same
    // session, and the title keys are added on a copy.
    public void trackLoyaltyRewardMarket() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Rewards Market");
    }

    // Reward id and name are added beside the basic properties before the service screen is sent.
    public void trackLoyaltyRewardDetail(String rewardId, String rewardName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("rewardID",rewardId);
        properties.put("rewardName",rewardName);
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Rewards Details");
    }

    public void trackLoyaltyYourRewards() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Your rewards");
    }

    // Cancel and confirm share the event name "Buy now" and differ only in label.
    public void trackLoyaltyRewardBuyCancel(String rewardId, String rewardName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("label","Cancel");
        properties.put("rewardID",rewardId);
        properties.put("rewardName",rewardName);
        segmentAnalytics.trackEvent("Buy now", properties);
    }

    public void trackLoyaltyRewardBuyConfirm(String rewardId, String rewardName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("label","Confirm");
        properties.put("rewardID",rewardId);
        properties.put("rewardName",rewardName);
        segmentAnalytics.trackEvent("Buy now", properties);
    }

    // The coupon id and name describe the reward being applied; there is no label.
    public void trackLoyaltyRewardApplyNow(String couponId, String couponName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("couponId",couponId);
        properties.put("couponName",couponName);
        segmentAnalytics.trackEvent("Apply Now", properties);
    }

    // Success and failure share keys and differ only in event name.
    public void trackLoyaltyRewardApplySuccess(String rewardId, String rewardName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("rewardID",rewardId);
        properties.put("rewardName",rewardName);
        segmentAnalytics.trackEvent("Apply Success", properties);
    }

    public void trackLoyaltyRewardApplyFail(String rewardId, String rewardName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("rewardID",rewardId);
        properties.put("rewardName",rewardName);
        segmentAnalytics.trackEvent("Apply Fail", properties);
    }

    // The help-center entry screen; basic properties plus serviceType and the title keys.
    public void trackZendeskCenter(){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Help Center");
    }

    // The article name goes under label.
    public void trackZendeskArticleFromArticleList(String articleName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Article");
        properties.put("label",articleName);
        segmentAnalytics.trackEvent("Article", properties);
    }

    // Request and complete form events differ only in event name.
    public void trackZendeskRequestForm(String formName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Form");
        properties.put("label",formName);
        segmentAnalytics.trackEvent("Request Form", properties);
    }

    public void trackZendeskCompleteForm(String formName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Form");
        properties.put("label",formName);
        segmentAnalytics.trackEvent("Complete Form", properties);
    }

    // The selected category title goes under label, under category "Nav".
    public void trackZendeskCategoriesFormHelpCenter(String title) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Nav");
        properties.put("label",title);
        segmentAnalytics.trackEvent("Vertical", properties);
    }

    // The contact option's label is sent under the generic event name "Button".
    public void trackZendeskContact(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Contact");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Button", properties);
    }

    // The vote label is sent under the article category.
    public void trackZendeskVote(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Article");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Vote", properties);
    }

    // The membership payment events share category and label and differ only in event name.
    public void trackMembershipPaymentJoinNow() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Payment");
        segmentAnalytics.trackEvent("Join Now", properties);
    }

    public void trackMembershipPaymentSuccessful() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Payment");
        segmentAnalytics.trackEvent("Successful", properties);
    }

    public void trackMembershipPaymentUnsuccessful() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Payment");
        segmentAnalytics.trackEvent("Unsuccessful", properties);
    }

    public void trackMembershipPaymentChangeCard() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Payment");
        segmentAnalytics.trackEvent("Change Card", properties);
    }

    // Non-member banner and membership-link events share category and label.
    public void trackYouNonMemberBanner() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","You - Non-member");
        segmentAnalytics.trackEvent("Get more banner", properties);
    }

    public void trackYouNonMemberMembership() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","You - Non-member");
        segmentAnalytics.trackEvent("Go to Membership", properties);
    }

    // The member counterpart of the non-member events, with its own label.
    public void trackYouMembership() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","You - Member");
        segmentAnalytics.trackEvent("Membership", properties);
    }

    // Dashboard events share category and label and differ only in event name.
    public void trackDashboardVoucherHistory() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Dashboard");
        segmentAnalytics.trackEvent("Dine-in Voucher History", properties);
    }

    public void trackDashboardRestaurants() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Dashboard");
        segmentAnalytics.trackEvent("Find Nearby Restaurants", properties);
    }

    public void trackDashboardCommoditiesStore() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Dashboard");
        segmentAnalytics.trackEvent("Store", properties);
    }

    public void trackPerksVoucher() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","Dashboard");
        segmentAnalytics.trackEvent("1 for 1 voucher", properties);
    }

    // Sent as a screen through sendScreen, so the basic properties also receive the title keys.
    public void trackShowLocationPermission(){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendScreen(properties, "Your Location");
    }

    // The flag picks "Allow" or "Don't Allow"; the event name is the lowercase "permission".
    public void trackAllowLocationPermission(boolean isAllowed){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Location Permission");
        properties.put("label",isAllowed ? "Allow" : "Don't Allow");
        segmentAnalytics.trackEvent("permission", properties);
    }

    // A non-empty country code overwrites the session's code written by addBasicProperties; an
    // empty one leaves the session's code in place.
    public void trackLoginStepZero(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        if (!TextUtils.isEmpty(countryCode)) properties.put("countryCode", countryCode);//optional
        sendScreen(properties,"Login step 0");
    }

    // The step number is mapped to a category by loginStepScreenName. The given service type
    // overwrites the session's, and a non-empty country code overwrites the session's too.
    public void trackLoginAction(int step, String label, ServiceType serviceType, String countryCode){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category",loginStepScreenName(step));
        properties.put("label",label);
        properties.put("serviceType", serviceType.getAnalyticName());
        if (!TextUtils.isEmpty(countryCode)) properties.put("countryCode", countryCode);//optional
        segmentAnalytics.trackEvent("Login Function", properties);
    }

    // The country code fills the format, so "XX" gives "XX Signup".
    public void trackSignupPage(String countryCode){
        trackSignupScreenWithName(String.format("%s Signup", countryCode));
    }

    public void trackEnterPhoneNumberPage(String countryCode){
        trackSignupScreenWithName(String.format("%s - Enter Phone Number", countryCode));
    }

    public void trackVerifyPhoneNumberPage(String countryCode){
        trackSignupScreenWithName(String.format("%s - Verify Phone Number", countryCode));
    }

    public void trackSignupSuccessfulPage(String countryCode){
        trackSignupScreenWithName(String.format("%s - Signup Successful", countryCode));
    }

    // The error message is sent beside the formatted screen name.
    public void trackSignupFailPage(String countryCode, String erroMsg){
        trackSignupScreenWithNameAndErrorMsg(String.format("%s - Signup Fail", countryCode), erroMsg);
    }

    public void trackFBAuthSuccessful(){
        trackSignupScreenWithName("FB Auth Successful");
    }

    public void trackFBAuthFail(String erroMsg){
        trackSignupScreenWithNameAndErrorMsg("FB Auth Fail", erroMsg);
    }

    // Sent straight to Segment, not through sendScreen, so only category and name are added; label
    // and title are not.
    public void trackSignupScreenWithName(String screenName){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Signup");
        properties.put("name",screenName);
        segmentAnalytics.trackScreen(screenName,properties);
    }

    // Same as the name-only variant plus errorMessage.
    public void trackSignupScreenWithNameAndErrorMsg(String screenName, String errorMsg){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Signup");
        properties.put("name",screenName);
        properties.put("errorMessage",errorMsg);
        segmentAnalytics.trackScreen(screenName,properties);
    }

    // The flag picks the edit or add category; the basic keys do not include category or label, so
    // putting them first changes nothing.
    public void trackSaveAndVerifyMembership(String label, boolean isEdit) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", isEdit ? "Edit new membership" : "Add new membership");
        properties.put("label", label);
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Save and Verify Membership", properties);
    }

    // Basic properties only, under a fixed screen name.
    public void trackScreenStoreMembershipHowTo() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        segmentAnalytics.trackScreen("Store memberships how-to",properties);
    }

    // The search word goes under label.
    public void trackSearchTerm(String key) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Help Center Search");
        properties.put("label",key); //search word
        segmentAnalytics.trackEvent("Search Term", properties);
    }

    public void trackArticleByClick(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Help Center Search");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Go To Article By Search", properties);
    }

    // Shares "Go To Article By Search" and its category with trackArticleByClick; only the label
    // tells them apart.
    public void trackTermByClick(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Help Center Search");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Go To Article By Search", properties);
    }

    // The clicked article goes under label, category "Article".
    public void trackTopArticleByClick(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Article");
        properties.put("label",label);
        segmentAnalytics.trackEvent("TopArticles", properties);
    }

    // Country code plus the four title keys.
    public void trackBeePassLandingScreen(String countryCode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Bee Pass Landing Screen");
    }

    // serviceType is a plain string here, not a ServiceType, and shippingMode must be non-null or
    // getModeTitle throws.
    public void trackProductDetailScreen(String countryCode, String serviceType, String brandId, String storeId, int productId, boolean hasDescriptionHTML, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("productId", productId);
        properties.put("hasDescriptionHTML", hasDescriptionHTML);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Product Detail Screen");
    }

    // Same keys as the product detail screen under the add-to-cart title.
    public void trackAddToCartScreen(String countryCode, String serviceType, String brandId, String storeId, int productId, boolean hasDescriptionHTML, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("productId", productId);
        properties.put("hasDescriptionHTML", hasDescriptionHTML);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Add to Cart Screen");
    }

    // Like the product detail screen without hasDescriptionHTML.
    public void trackProductDescriptionHTMLScreen(String countryCode, String serviceType, String brandId, String storeId, int productId, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("productId", productId);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Product Description HTML Screen");
    }

    // Country, service type string and shipping mode title only.
    public void trackCartScreen(String countryCode, String serviceType, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Cart Screen");
    }

    // Payment submitted and confirmed screens share keys and differ only in title.
    public void trackPaymentSubmittedScreen(String countryCode, String serviceType, String paymentMethod, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("paymentMethod", paymentMethod);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Payment Submitted Screen");
    }

    public void trackPaymentConfirmedScreen(String countryCode, String serviceType, String paymentMethod, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("paymentMethod", paymentMethod);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Payment Confirmed Screen");
    }
    // The barcode type picks the event name and can override the label. A customised barcode keeps
    // "Success" or "Unrecognized" from the flag, a checksum error forces "Invalid" whatever the
    // flag says, and any other type is reported as a standard barcode.
    public void trackScannerEvent(int codeType,boolean correctBarcode,String codeContent) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Scanner");
        properties.put("codeContent",codeContent);
        String action;
        String label = correctBarcode ? "Success" : "Unrecognized";
        switch (codeType) {
            case HBBarcodeParser.TYPE_HB_BARCODE : { // customized barcode
                action = "Scan customized barcode";
                break;
            }
            case HBBarcodeParser.TYPE_CHECKSUM_ERROR: { // invalid barcode
                action = "Scan invalid barcode";
                label = "Invalid";
                break;
            }
            default: // standard barcode
                action = "Scan standard barcode";
        }
        properties.put("label", label);
        segmentAnalytics.trackEvent(action, properties);
    }

    // View names are fixed to splash and curated homepage; the widget name is sent both as label
    // and as widgetName.
    public void trackSelectedWidget(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", trackingData.getWidgetName());
        properties.put("previousView", "Splash Screen View");
        properties.put("currentView", "Curated Homepage");
        properties.put("collectionName", trackingData.getCollectionName());
        properties.put("collectionType", trackingData.getCollectionType());
        properties.put("widgetName", trackingData.getWidgetName());
        properties.put("widgetId", trackingData.getWidgetId());
        properties.put("widgetIndex", trackingData.getWidgetIndex());
        properties.put("collectionSize", trackingData.getCollectionSize());
        properties.put("experimentDetails", null); // no experiment details
        segmentAnalytics.trackEvent("Selected Widget", properties);
    }

    // The tag name is sent as label, pageTitle and tagName. searchId and experimentDetails are
    // added only when non-empty.
    public void trackCategoryPage(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        properties.put("label", trackingData.getTagName());//from TAG
        properties.put("previousView", "Curated Homepage");
        properties.put("currentView", "Category Page");
        properties.put("pageTitle", trackingData.getTagName());//from TAG
        properties.put("tagId", trackingData.getTagId());
        properties.put("tagName", trackingData.getTagName());
        properties.put("restaurantList", JsonUtils.getInstance().fromJson(trackingData.getTrackingRestaurantListString(), TrackingData.getType()));
        if (!TextUtils.isEmpty(trackingData.getSearchId())) {
            properties.put("searchId", trackingData.getSearchId());
        }
        if (!TextUtils.isEmpty(trackingData.getExperimentListString())) {
            properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }
        segmentAnalytics.trackScreen("Food Category Page",properties);
    }

    // Key and view constants used by the store, checkout and dorteDor methods below; their values
    // equal the literals used above, so both styles write the same entries.
    private static final String SCREEN_LOCATION_LABEL = "label";
    private static final String SCREEN_TITLE_PAGE_TITLE = "pageTitle";
    private static final String SCREEN_TITLE_BRAND = "brand";
    private static final String SCREEN_TITLE_BRAND_ID = "brandId";
    private static final String SCREEN_TITLE_STORE_NAME = "storeName";
    private static final String SCREEN_TITLE_STORE_ID = "storeId";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_PREVIOUS_VIEW = "previousView";
    private static final String KEY_CURRENT_VIEW = "currentView";
    private static final String KEY_EXPERIMENT_DETAILS = "experimentDetails";

    private static final String KEY_CATEGORY_NAV = "Opened Category Nav";
    private static final String SCREEN_STORE_PAGE_FORMAT = "%s Store Page";

    // Its value equals Event.VIEWED_FINE_PRINT; sendFinePrintEvent sends it.
    private static final String KEY_TRACK_VIEWED_FINE_PAINT = "Viewed Fine-print";

    private static final String PREVIOUS_VIEW_CATEGORY_PAGE = "Category Page";

    private static final String PREVIOUS_VIEW_STORE_PAGE = "Store Page";
    private static final String CURRENT_VIEW_STORE_PAGE = "Store Page";

    private static final String KEY_CATEGORY_CAT_ID = "categoryId";
    private static final String KEY_CATEGORY_CAT_NAME = "categoryName";

    // These screen names equal the matching Screen.DORTEDOR_* constants. Each is sent to both
    // Segment and dorteDorAnalytics by the paired methods below.
    private static final String SCREEN_DASHBOARD = "dorteDor - Dashboard";
    private static final String SCREEN_TRANSACTIONS_HISTORY = "dorteDor - Transactions History";
    private static final String SCREEN_TRANSACTION_DETAIL = "dorteDor - Transaction Detail";
    private static final String SCREEN_CASHBACK_DASHBOARD = "dorteDor - Cashback Dashboard";
    private static final String SCREEN_CASHBACK_DETAIL = "dorteDor - Cashback Detail";
    private static final String SCREEN_DORTEDOR_MY_QR = "dorteDor - My QR";
    private static final String SCREEN_DORTEDOR_PAYMENT_QR = "dorteDor - Payment QR";
    private static final String SCREEN_DORTEDOR_TRANSFER_SELECT_RECIPIENT = "dorteDor - Transfer (Select Recipient)";
    private static final String SCREEN_DORTEDOR_TRANSFER_CONTACT_LIST = "dorteDor - Transfer (Contact List)";
    private static final String SCREEN_DORTEDOR_SCAN_CAMERA = "dorteDor - Scan QR Camera";
    private static final String SCREEN_DORTEDOR_TRANSFER_ENTER_AMOUNT = "dorteDor - Transfer (Enter Amt)";
    private static final String SCREEN_DORTEDOR_TRANSFER_SUMOJI_PICKER = "dorteDor - Transfer (Sumoji Picker)";
    private static final String SCREEN_DORTEDOR_TRANSFER_PREVIEW = "dorteDor - Transfer (Preview)";
    private static final String SCREEN_DORTEDOR_GIFTING_ENVELOP = "dorteDor - Gifting (Select Envelope)";
    private static final String SCREEN_BEEPAT_TRANSFER_SENT = "dorteDor - Transfer (Sent)";
    private static final String SCREEN_DORTEDOR_GIFTING_SENT = "dorteDor - Gifting (Sent)";
    private static final String SCREEN_DORTEDOR_SPG_ENTER_AMOUNT = "dorteDor - SPG (Enter Amt)";
    private static final String SCREEN_DORTEDOR_SPG_RECEIPT = "dorteDor - SPG (Receipt)";
    private static final String SCREEN_DORTEDOR_TOP_UP_ADD_CARD = "dorteDor - Top Up (Add Card)";
    private static final String SCREEN_DORTEDOR_TOP_UP_ENTER_AMOUNT = "dorteDor - Top Up (Amt)";
    private static final String SCREEN_DORTEDOR_TOP_UP_SUCCESSFUL = "dorteDor - Top Up (Successful)";
    private static final String SCREEN_DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL = "dorteDor - Redeem Gift Card (Successful)";
    private static final String SCREEN_DORTEDOR_CASHOUT_ENTER_AMOUNT = "dorteDor - Cashout";
    private static final String SCREEN_DORTEDOR_CASHOUT_SELECT_CASHOUT_DESTINATION = "dorteDor - Cashout (Select Bank)";
    private static final String SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION = "dorteDor - Cashout (ID Verification)";
    private static final String SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING = "dorteDor - Cashout (ID Verification Pending)";

    private static final String KEY_TRACK_SELECTED_STORE = "Selected Store";
    private static final String KEY_TRACK_STORE_CHANGE_POPUP = "Store Change Pop-Up";
    private static final String KEY_TRACK_CONFIRMED_STORE_CHANGE = "Confirmed Store Change";
    // Filled by formatScreenName with the current service type's analytic name.
    private static final String KEY_SCREEN_CHECKOUT_COMPLETE = "%s Checkout Complete";

    private static final String KEY_TRACK_SHARED_LINK = "Shared link";

    private static final String KEY_MEMBER_ONLY_WITH_MEMBERSHIP_FORMAT = "withMembership";
    private static final String KEY_TOTAL_DEALS_AVAILABLE = "totalDealsAvailable";

    // Tells TrackManager.submitTrack which kind of call to make; the search methods in this class
    // pass TRACK.
    public enum TrackType {
        IDENTIFY,
        SCREEN,
        TRACK
    }

    // The previous view is fixed to the category page and the current view to the store page. The
    // store name goes under label, brand and storeName, while pageTitle is the tag name.
    public void trackSelectedStore(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_LOCATION_LABEL, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_CATEGORY_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);
        props.put(SCREEN_TITLE_PAGE_TITLE, data.getTagName());

        props.put("tagId", data.getTagId());
        props.put("tagName", data.getTagName());
        props.put("widgetIndex", data.getWidgetIndex());

        props.put("restaurantList", JsonUtils.getInstance().fromJson(data.getTrackingRestaurantListString(), TrackingData.getType()));

        if (!TextUtils.isEmpty(data.getSearchId())) {
            props.put("searchId", data.getSearchId());
        }

        // The experiment JSON is parsed only when non-empty, so the key is absent otherwise.
        if (!TextUtils.isEmpty(data.getExperimentListString())) {
            Map map = JsonUtils.getInstance().fromJson(data.getExperimentListString(), TrackingData.getType());
            props.put("experimentDetails",map);
        }

        segmentAnalytics.trackEvent(KEY_TRACK_SELECTED_STORE, props);
    }


    // The TrackingData's own view names are used here, unlike trackSelectedStore which fixes them.
    // experimentDetails starts as null and is replaced when the experiment string is non-empty.
    public void trackStorePage(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_LOCATION_LABEL, storeName);
            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(KEY_PREVIOUS_VIEW, data.getPreviousView());
        props.put(KEY_CURRENT_VIEW, data.getCurrentView());

        props.put(KEY_EXPERIMENT_DETAILS, null);
        props.put(KEY_TOTAL_DEALS_AVAILABLE, data.getTotalDealsAvailable());

        Brand brand = data.getBrand();
        // The value joins the brand slug and whether the member-only status equals 0, so slug
        // "abc" gives "abc-true" or "abc-false".
        if (brand != null && brand.hasActiveMemberOnlyMembershipProgram()) {
            String valid = String.format("%s-%s", brand.getSlug(), MembershipManager.getInstance().getMembershipStatus(brand.getId(), MembershipProgram.ProgramMode.MEMBER_ONLY) == 0);
            props.put(KEY_MEMBER_ONLY_WITH_MEMBERSHIP_FORMAT, valid);
        }

        if (!TextUtils.isEmpty(data.getSearchId())) {
            props.put("searchId", data.getSearchId());
        }

        if (!TextUtils.isEmpty(data.getExperimentListString())) {
            Map map = JsonUtils.getInstance().fromJson(data.getExperimentListString(), TrackingData.getType());
            props.put("experimentDetails",map);
        }

        segmentAnalytics.trackScreen(formatScreenName(SCREEN_STORE_PAGE_FORMAT), props);
    }


    // The category list string is parsed by JsonUtils.fromJson; both view names are fixed to the
    // store page.
    public void trackOpenedCategoryNav(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_LOCATION_LABEL, storeName);
            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_STORE_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);

        props.put("categoryList", (JsonUtils.getInstance().fromJson(data.getCategoryListString(), TrackingData.getType())));
        props.put(KEY_EXPERIMENT_DETAILS, null);

        segmentAnalytics.trackEvent(KEY_CATEGORY_NAV, props);
    }

    // The label here is the category name, not the store name used by the other store events.
    public void trackSelectedInStoreCategory(TrackingData data) {

        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (data.getBrand() != null) {
            String storeName = data.getBrand().getName();
            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, data.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
            props.put(SCREEN_TITLE_STORE_ID, data.getBrand().getStoreId());
        }

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(SCREEN_LOCATION_LABEL, data.getCategoryName());
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_STORE_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);

        props.put(KEY_CATEGORY_CAT_ID, data.getCategoryId());
        props.put(KEY_CATEGORY_CAT_NAME, data.getCategoryName());
        props.put("categoryRank", data.getCategoryRank());
        props.put(KEY_EXPERIMENT_DETAILS, null);

        segmentAnalytics.trackEvent("Selected In Store Category", props);
    }

    // Pop-up and confirmation share buildStoreProperties and differ only in event name.
    public void trackStoreChangePopUp(Brand brand) {
        final HashMap<String, Object> props = buildStoreProperties(brand);
        segmentAnalytics.trackEvent(KEY_TRACK_STORE_CHANGE_POPUP, props);
    }

    public void trackConfirmedStoreChange(Brand brand) {
        final HashMap<String, Object> props = buildStoreProperties(brand);
        segmentAnalytics.trackEvent(KEY_TRACK_CONFIRMED_STORE_CHANGE, props);
    }

    // The label is the service cart token; views go from payment page to receipt page, and the
    // screen name is formatted with the service type.
    public void trackCheckoutComplete(TrackingData data) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        props.put(KEY_CATEGORY, data.getEventCategory());
        props.put(SCREEN_LOCATION_LABEL, Session.getInstance().getServiceCartToken());
        props.put(KEY_PREVIOUS_VIEW, "Payment Page");
        props.put(KEY_CURRENT_VIEW, "Receipt Page");
        props.put(SCREEN_TITLE_PAGE_TITLE, "Checkout");

        props.put("brand", JsonUtils.getInstance().fromJson(data.getBrandListString(), TrackingData.getType()));
        props.put("productList", JsonUtils.getInstance().fromJson(data.getProductListString(), TrackingData.getType()));
        props.put(KEY_EXPERIMENT_DETAILS, null);

        segmentAnalytics.trackScreen(formatScreenName(KEY_SCREEN_CHECKOUT_COMPLETE), props);
    }

    // Basic properties, the caller's label and the brand slug, under a fixed "Product Page"
    // category.
    public void trackSharedLink(String label, String brandSlug) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);
        props.put(KEY_CATEGORY, "Product Page");
        props.put(SCREEN_LOCATION_LABEL, label);
        props.put("brandSlug", brandSlug);
        segmentAnalytics.trackEvent(KEY_TRACK_SHARED_LINK, props);
    }

    // A null TrackingData sends nothing. Discount here comes from product.getDiscount, while
    // trackProductViewed computes normal price minus price. Brand data adds name and brandId but
    // no storeId.
    public void sendFinePrintEvent(TrackingData trackingData) {
        if(trackingData == null){
            return;
        }
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);
        props.put(KEY_CATEGORY, "Product Page");
        props.put("currentRecommendationProductList", trackingData.getCurrentRecommendationProductList());
        props.put(KEY_EXPERIMENT_DETAILS, null);
        props.put("isRecommended", trackingData.isFromRecommendation());
        props.put("departmentId", trackingData.getDepartmentId());
        props.put("departmentName", trackingData.getDepartmentName());
        props.put("productName", trackingData.getProductDisplayTitle());
        props.put("title", trackingData.getProductDisplayTitle());

        props.put("productRank", trackingData.getProductRank());
        props.put("previousViewedProductId", trackingData.getPreviousViewedProductId());
        props.put("previousViewedProductName", trackingData.getPreviousViewedProductName());
        props.put("previousRecommendationProductList", trackingData.getPreviousRecommendationProductList());

        Product product = trackingData.getProduct();
        if(product != null) {
            props.put(SCREEN_TITLE_PAGE_TITLE, product.getTitle());
            props.put(SCREEN_LOCATION_LABEL, product.getTitle());
            props.put("productPrice", product.getPrice());
            props.put("discount", product.getDiscount());
            props.put("hasDescription", !TextUtils.isEmpty(product.getDescription()));
            props.put("isSponsored", product.isSponsored());
            props.put("productId", product.getId());
            props.put("hasImages", !TextUtils.isEmpty(product.getImageUrl()));
            props.put("maxUnitsAllowed", product.getMaxQuantity());
        }

        Brand brand = trackingData.getBrand();
        if(brand != null) {
            props.put("brand", brand.getName());
            props.put("brandId", brand.getId());
            props.put("storeName", brand.getName());
        }

        StoreDeal deal = trackingData.getDeal();
        if(deal != null) {
            // Deal fields need a non-null tag and deal type; isDealEligible is sent only as true.
            props.put("dealDescription", deal.getTag().getDescription());
            props.put("dealId", deal.getDealId());
            props.put("dealType", deal.getDealType().getTypeStr());
            props.put("minOrderValue", deal.getMinimumCartSizeValue());
            props.put("dealEndsAt", deal.getExpireEpoch());
            props.put("dealLocalTag", deal.getTag().getLocalTag());
            props.put("isDealEligible", true);
        }

        segmentAnalytics.trackEvent(KEY_TRACK_VIEWED_FINE_PAINT, props);
    }

    // Passes the map straight through; no basic or title keys are added.
    public void trackPlainEvent(@NonNull String event, Map<String, Object> extra) {
        segmentAnalytics.trackEvent(event, extra);
    }

    /**
     * Each payment screen is reported twice: once through this class's trackScreen and once
     * through dorteDorAnalytics, with the same screen name. Both calls must keep the same string.
     */
    public void trackOpenDorteDorDashboardScreen() {
        // trackScreen adds the title keys for Segment, while dorteDorAnalytics receives only the
        // screen name.
        trackScreen(SCREEN_DASHBOARD);
        dorteDorAnalytics.trackScreen(SCREEN_DASHBOARD);
    }

    public void trackOpenTransactionHistoryScreen() {
        // Same pairing as the dashboard: one Segment screen and one dorteDor screen with the same
        // name.
        trackScreen(SCREEN_TRANSACTIONS_HISTORY);
        dorteDorAnalytics.trackScreen(SCREEN_TRANSACTIONS_HISTORY);
    }

    public void trackOpenTransactionDetailScreen() {
        // Paired call; both clients get the transaction detail name.
        trackScreen(SCREEN_TRANSACTION_DETAIL);
        dorteDorAnalytics.trackScreen(SCREEN_TRANSACTION_DETAIL);
    }

    public void trackOpenCashbackDashboardScreen() {
        // Paired call for the cashback dashboard.
        trackScreen(SCREEN_CASHBACK_DASHBOARD);
        dorteDorAnalytics.trackScreen(SCREEN_CASHBACK_DASHBOARD);
    }

    public void trackOpenCashbackDetailScreen() {
        // Paired call for the cashback detail screen.
        trackScreen(SCREEN_CASHBACK_DETAIL);
        dorteDorAnalytics.trackScreen(SCREEN_CASHBACK_DETAIL);
    }

    public void trackOpenMyQRCodeScreen() {
        // Paired call for the user's own QR screen.
        trackScreen(SCREEN_DORTEDOR_MY_QR);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_MY_QR);
    }

    public void trackOpenPaymentQRCodeScreen() {
        // Paired call for the payment QR screen.
        trackScreen(SCREEN_DORTEDOR_PAYMENT_QR);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_PAYMENT_QR);
    }

    public void trackOpenTransferRecipientScreen() {
        // Paired call for the transfer recipient screen.
        trackScreen(SCREEN_DORTEDOR_TRANSFER_SELECT_RECIPIENT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_SELECT_RECIPIENT);
    }

    public void trackOpenContactListScreen() {
        // Paired call for the contact list screen.
        trackScreen(SCREEN_DORTEDOR_TRANSFER_CONTACT_LIST);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_CONTACT_LIST);
    }

    public void trackOpenScannerCameraScreen() {
        // Paired call for the scanner camera screen.
        trackScreen(SCREEN_DORTEDOR_SCAN_CAMERA);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_SCAN_CAMERA);
    }

    public void trackOpenTransferEnterAmountScreen() {
        // Paired call for the transfer amount screen.
        trackScreen(SCREEN_DORTEDOR_TRANSFER_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_ENTER_AMOUNT);
    }

    public void trackOpenSumojiPickerScreen() {
        // Paired call for the transfer picker screen.
        trackScreen(SCREEN_DORTEDOR_TRANSFER_SUMOJI_PICKER);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_SUMOJI_PICKER);
    }

    public void trackOpenTransferPreviewScreen() {
        // Paired call for the transfer preview screen.
        trackScreen(SCREEN_DORTEDOR_TRANSFER_PREVIEW);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TRANSFER_PREVIEW);
    }

    public void trackOpenGiftingEnvelopSelectionScreen() {
        // Paired call for the gifting envelope screen.
        trackScreen(SCREEN_DORTEDOR_GIFTING_ENVELOP);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_GIFTING_ENVELOP);
    }

    public void trackOpenGiftingSentSuccessfulScreen() {
        // Paired call for the gifting sent screen.
        trackScreen(SCREEN_DORTEDOR_GIFTING_SENT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_GIFTING_SENT);
    }

    public void trackOpenTransferSentSuccessfulScreen() {
        // Paired call for the transfer sent screen.
        trackScreen(SCREEN_BEEPAT_TRANSFER_SENT);
        dorteDorAnalytics.trackScreen(SCREEN_BEEPAT_TRANSFER_SENT);
    }

    public void trackOpenSPGEnterAmountScreen() {
        // Paired call for the SPG amount screen.
        trackScreen(SCREEN_DORTEDOR_SPG_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_SPG_ENTER_AMOUNT);
    }

    public void trackOpenSPGReceiptScreen() {
        // Paired call for the SPG receipt screen.
        trackScreen(SCREEN_DORTEDOR_SPG_RECEIPT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_SPG_RECEIPT);
    }

    public void trackOpenAddNewCardScreen() {
        // Paired call for the add-card screen.
        trackScreen(SCREEN_DORTEDOR_TOP_UP_ADD_CARD);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TOP_UP_ADD_CARD);
    }

    public void trackOpenEnterTopupAmountScreen() {
        // Paired call for the top-up amount screen.
        trackScreen(SCREEN_DORTEDOR_TOP_UP_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TOP_UP_ENTER_AMOUNT);
    }

    public void trackOpenTopUpSuccessfulScreen() {
        // Paired call for the top-up success screen.
        trackScreen(SCREEN_DORTEDOR_TOP_UP_SUCCESSFUL);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_TOP_UP_SUCCESSFUL);
    }

    public void trackOpenRedeemGiftCardSuccessfulScreen() {
        // Paired call for the gift card redemption success screen.
        trackScreen(SCREEN_DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_REDEEM_GIFT_CARD_SUCCESSFUL);
    }

    public void trackEnterCashoutAmountScreen() {
        // Paired call for the cash-out amount screen.
        trackScreen(SCREEN_DORTEDOR_CASHOUT_ENTER_AMOUNT);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_ENTER_AMOUNT);
    }

    public void trackSelectCashoutDestinationScreen() {
        // Paired call for the cash-out destination screen.
        trackScreen(SCREEN_DORTEDOR_CASHOUT_SELECT_CASHOUT_DESTINATION);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_SELECT_CASHOUT_DESTINATION);
    }

    public void trackOpenCashoutIDVerificationScreen() {
        // Paired call for the ID verification screen.
        trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION);
    }

    public void trackOpenCashoutVerificationPendingScreen() {
        // Paired call for the pending verification screen.
        trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING);
        dorteDorAnalytics.trackScreen(SCREEN_DORTEDOR_CASHOUT_ID_VERIFICATION_PENDING);
    }

    // Builds the Segment add-to-cart map for trackProductAddtoCart. A null TrackingData returns an
    // empty map without basic properties.
    public HashMap<String, Object> getTrackProductAddToCartMap(TrackingData trackingData) {
        HashMap<String, Object> props = new HashMap<>();
        if(trackingData == null)
            return props;
        addBasicProperties(props);

        // Grocery sessions add department, title and recommendation fields; food sessions add
        // parsed add-ons and special requests; other service types add neither.
        if (Session.getInstance().isGroceries()) {
            props.put("departmentId", trackingData.getDepartmentId());
            props.put("departmentName", trackingData.getDepartmentName());
            props.put("title", trackingData.getProductDisplayTitle());

            props.put("previousViewedProductId", trackingData.getPreviousViewedProductId());
            props.put("previousViewedProductName", trackingData.getPreviousViewedProductName());
            props.put("previousRecommendationProductList", trackingData.getPreviousRecommendationProductList());
            props.put("currentRecommendationProductList", trackingData.getCurrentRecommendationProductList());

        } else if (Session.getInstance().isFood()) {
            props.put("productAddOns", JsonUtils.getInstance().fromJson(trackingData.getTrackingProductAddOnListString(), TrackingData.getType()));
            props.put("specialRequests", trackingData.getSpecialRequests());
        }


        if (trackingData.getBrand() != null) {
            String storeName = trackingData.getBrand().getName();

            props.put(SCREEN_TITLE_PAGE_TITLE, storeName);
            props.put(SCREEN_TITLE_BRAND, storeName);
            props.put(SCREEN_TITLE_BRAND_ID, trackingData.getBrand().getId());
            props.put(SCREEN_TITLE_STORE_ID, trackingData.getBrand().getStoreId());
            props.put(SCREEN_TITLE_STORE_NAME, storeName);
        }

        if (trackingData.getProduct() != null) {
            String title = trackingData.getProductDisplayTitle();

            props.put("label", title);
            // The discount is normal price minus current price, as in trackProductViewed, so 5.0
            // and 4.0 give 1.0.
            props.put("discount", trackingData.getProduct().getNormalPrice() - trackingData.getProduct().getPrice());
            props.put("productPrice", trackingData.getProduct().getPrice());
            props.put("hasDescription", !TextUtils.isEmpty(trackingData.getProduct().getDescription()));
            props.put("hasImages", !TextUtils.isEmpty(trackingData.getProduct().getImageUrl()));
            props.put("isSponsored", trackingData.getProduct().isSponsored());

            props.put("productId", trackingData.getProduct().getId());
            props.put("productName", title);

            props.put("maxUnitsAllowed", trackingData.getProduct().getMaxQuantity());
        }

        props.put(KEY_CATEGORY, trackingData.getEventCategory());
        props.put(KEY_CURRENT_VIEW, trackingData.getCurrentView());
        props.put(KEY_PREVIOUS_VIEW, trackingData.getPreviousView());
        props.put("isRecommended", trackingData.isFromRecommendation());
        props.put("isSuggested", trackingData.isSuggested());
        props.put("productRank", trackingData.getProductRank());
        props.put(KEY_CATEGORY_CAT_ID, trackingData.getCategoryId());
        props.put(KEY_CATEGORY_CAT_NAME, trackingData.getCategoryName());

        // Optional fields are added only when non-empty.
        if (!TextUtils.isEmpty(trackingData.getSearchId())) {
            props.put("searchId", trackingData.getSearchId());
        }

        if (!TextUtils.isEmpty(trackingData.getExperimentListString())) {
            props.put(KEY_EXPERIMENT_DETAILS,   JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }

        if (!TextUtils.isEmpty(trackingData.getRecommenderName())) {
            props.put("recommenderName", trackingData.getRecommenderName());
        }
        return props;
    }

    // Shared by the store-change events. The brand name fills label, pageTitle, brand and
    // storeName; views and category are fixed to the store page.
    private HashMap<String, Object> buildStoreProperties(Brand brand) {
        final HashMap<String, Object> props = new HashMap<>();
        addBasicProperties(props);

        if (brand != null) {
            String brandName = brand.getName();
            props.put(SCREEN_LOCATION_LABEL, brandName);
            props.put(SCREEN_TITLE_PAGE_TITLE, brandName);
            props.put(SCREEN_TITLE_BRAND, brandName);
            props.put(SCREEN_TITLE_BRAND_ID, brand.getId());
            props.put(SCREEN_TITLE_STORE_NAME, brandName);
            props.put(SCREEN_TITLE_STORE_ID, brand.getStoreId());
        }

        props.put(KEY_CATEGORY, "Store Page");
        props.put(KEY_PREVIOUS_VIEW, PREVIOUS_VIEW_CATEGORY_PAGE);
        props.put(KEY_CURRENT_VIEW, CURRENT_VIEW_STORE_PAGE);
        props.put(KEY_EXPERIMENT_DETAILS, null);
        return props;
    }

    // Writes the "before" unit count and local cart total; call it before the cart changes and
    // addUpdatedUnitsAndUpdateCartAmount after, so the two pairs can be compared.
    public static void addPreviousUnitsAndPreviousCartAmount(HashMap<String, Object> props , @NonNull CartData cartData) {
        props.put("previousUnits", cartData.getTotalItemsQuantity());
        // The local total depends on the membership flag, so members and non-members can see
        // different amounts for the same cart.
        props.put("previousCartAmount", cartData.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    // The "after" counterpart; it writes to different keys, so both pairs can coexist in one map.
    public static void addUpdatedUnitsAndUpdateCartAmount(HashMap<String, Object> props , @NonNull CartData cartData) {
        props.put("updatedUnits", cartData.getTotalItemsQuantity());
        props.put("updatedCartAmount", cartData.getLocalTotalPrice(Session.getInstance().isDornemexMember()));
    }

    // Returns null when either argument is null. Previous units and amount come from the brand
    // cart, not the whole cart, and the cart item is only checked for null here.
    public static TrackingData getTrackProductRemovedFromCartData(BrandCartData brandCart, CartItem cartItem) {
        if (brandCart == null || cartItem == null) {
            return null;
        }

        final TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Checkout Page")
                .setPreviousView("Store Page")
                .setCurrentView("Checkout Page")
                .setTrackingBrand(new TrackingData.TrackingBrand(brandCart))
                .setDeliveryCharges(brandCart.getDeliveryCharge())
                .setConciergeCharges(brandCart.getConciergeFee())
                .setPreviousUnits(brandCart.getItemsCount())
                .setPreviousCartAmount(brandCart.getTotalPrice())
                .build();
        return trackingData;
    }

    //START - Search Track
    public void trackSuggestionDropdownShowed(TrackManager trackManager,
                                              TrackingData.TrackingGlobalSearchSuggestion globalSearchSuggestions,
                                              boolean isGlobal,
                                              String storeId){
        // Sends through TrackManager instead of the Segment wrapper directly. The store id is
        // added only for a store search.
        PropertyData properties = new PropertyData();
        properties.putCategory("Search");
        properties.putGlobalSearchSuggestions(globalSearchSuggestions);
        properties.putIsGlobal(isGlobal);
        if(!isGlobal) {
            properties.putStoreId(storeId);
        }
        trackManager.submitTrack(TrackType.TRACK, "Suggestion Dropdown Showed", properties);
    }

    public void trackSelectedSuggestion(TrackManager trackManager,
                                        String brandSlug,
                                        String storeId,
                                        int suggestionIndex,
                                        String sugegstionKeyword,
                                        String searchSource,
                                        boolean isGlobal){
        // The brand slug goes under label; the store id is added only for a store search.
        PropertyData properties = new PropertyData();
        properties.putCategory("Search");
        properties.putLabel(brandSlug);
        if(!isGlobal) {
            properties.putStoreId(storeId);
        }
        properties.putSuggestions(suggestionIndex, sugegstionKeyword, searchSource);
        properties.putIsGlobal(isGlobal);
        trackManager.submitTrack(TrackType.TRACK, "Selected Suggestion", properties);
    }

    public void trackSearchDropdownShowed(TrackManager trackManager,
                                          TrackingData.TrackingGlobalSearchSuggestion globalSearchSuggestions,
                                          List<TrackingData.TrackingGlobalSearchProductCarousel> globalSearchProductCarousels,
                                          String storeId,
                                          String keyword,
                                          List<Integer> productIdList,
                                          List<Integer> storeIds,
                                          boolean isGlobal){
        // A store search sends its store id and product carousel; a global search sends the list
        // of store ids instead.
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(keyword);
        data.putGlobalSearchSuggestions(globalSearchSuggestions);
        if(!isGlobal) {
            data.putStoreId(storeId);
            data.putProductCarousel(globalSearchProductCarousels);
        }else{
            data.putStoreIds(storeIds);
        }
        data.putKeyword(keyword);
        data.putProdcutIdList(productIdList);
        data.putIsGlobal(isGlobal);

        trackManager.submitTrack(TrackType.TRACK, "Search Dropdown Showed", data);
    }

    public void trackSearchFunction(TrackManager trackManager,
                                    String keyword,
                                    String storeId,
                                    List<TrackingData.TrackingGlobalSearchProductCarousel> globalSearchProductCarousels,
                                    List<Integer> globalSearchProductIds,
                                    List<Integer> globalSearchStoreIds,
                                    String searchAction,
                                    String actionDetail,
                                    int index,
                                    boolean isGlobal,
                                    String searchId,
                                    Map<String,Object> experimentMap){
        // Experiment details are added only for a store search, wrapped in a one-element list; a
        // global search sends the store id list instead of a store id and carousel.
        PropertyData properties = new PropertyData();
        properties.putCategory("Search");
        properties.putLabel(keyword);
        if(!isGlobal) {
            properties.putExperimentDetails(Collections.singletonList(experimentMap));
            properties.putStoreId(storeId);
            properties.putProductCarousel(globalSearchProductCarousels);
        }
        else
            properties.putStoreIds(globalSearchStoreIds);
        properties.putKeyword(keyword);
        properties.putProdcutIdList(globalSearchProductIds);
        properties.putSearchId(searchId);
        properties.putActions(searchAction, actionDetail, index);
        properties.putIsGlobal(isGlobal);
        trackManager.submitTrack(TrackType.TRACK, "Search Function", properties);
    }

    // The typed character goes under both label and keyword. storeId and isGlobal are set through
    // plain put rather than the typed helpers.
    public void trackGroceriesTypedCharacter(String character,
                                             TrackManager trackManager,
                                             boolean isGlobal,
                                             @Nullable String storeId){
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(character);
        data.putKeyword(character);
        if(storeId!=null)
            data.put("storeId", storeId);
        data.put("isGlobal",isGlobal);
        trackManager.submitTrack(TrackType.TRACK,"Typed Character",data);
    }



    //END - Search Track
    public static final class Screen {
        /**
         * Strings containing %s are format templates and need String.format, or formatScreenName
         * for the service-type ones, before being sent as a screen name.
         */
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

    // addSearchToMetrics is written as the isGlobal flag; the store id is added only when
    // non-null.
    public void trackGroceriesDeletedCharacter(String keyword, TrackManager trackManager, boolean addSearchToMetrics,
                                               @Nullable String storeId) {
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Search");
        propertyData.putLabel(keyword);
        propertyData.putKeyword(keyword);
        if (storeId != null) {
            propertyData.put("storeId", storeId);
        }
        propertyData.putIsGlobal(addSearchToMetrics);
        trackManager.submitTrack(TrackType.TRACK, "Deleted Character", propertyData);
    }

    public void trackGroceriesGlobalSearchAllResultsEvent(TrackManager trackManager, List<TrackingData.TrackingGlobalSearchProductCarousel> productCarousels,
                                                          String keyword, String searchId) {
        // Always marked global; the product carousel and search id go beside the keyword.
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Search");
        propertyData.putLabel(keyword);
        propertyData.putKeyword(keyword);
        propertyData.putProductCarousel(productCarousels);
        propertyData.putSearchId(searchId);
        propertyData.putIsGlobal(true);
        trackManager.submitTrack(TrackType.TRACK, "Groceries Global Search All Results", propertyData);

    }

    // Maps an order status code to its tracking label
    private String orderStatusLabel(int status) {
        // Any unlisted status returns null, which the live chat event treats as no
        // fulfillmentStatus.
        switch (status) {
            case OrderFulfillmentUtils.STATUS_CONFIRMING:
                return "CONFIRMING";
            case OrderFulfillmentUtils.STATUS_CONFIRMED:
                return "CONFIRMED";
            case OrderFulfillmentUtils.STATUS_PREPARING:
                return "PREPARING";
            case OrderFulfillmentUtils.STATUS_ON_THE_WAY:
                return "ON THE WAY";
            case OrderFulfillmentUtils.STATUS_DELIVERED:
                return "DELIVERED";
            case OrderFulfillmentUtils.STATUS_CANCELLED:
                return "CANCELLED";
            case OrderFulfillmentUtils.STATUS_PICK_UP:
                return "PICK UP";
            default:
                return null;
        }
    }

    // Maps a login entry point to the screen name it is tracked under
    private String loginStepScreenName(int step) {
        // Step 1 maps to "Your Orders Page", 2 to the user account screen name and 3 to "Checkout
        // Page"; any other step, including 0, falls back to "Login Step 0".
        switch (step) {
            case 1:
                return "Your Orders Page";
            case 2:
                return Screen.USER_ACCOUNT;
            case 3:
                return "Checkout Page";
        }
        return "Login Step 0";
    }

    // Nested Events
    public static final class Event {
        // Top Navigation Events
        public static final String GNB_HOME = "Home";
        /**
         * Navigation names sent as labels or event names by callers; some values, such as "Cart",
         * also appear in other nested classes.
         */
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
        /**
         * Format templates; the "%s" must be filled, as trackMapNotDeliverEvent does for the map
         * variant.
         */
        public static final String ADDRESS_NOT_DELIVER = "Address: Not Deliver | %s";
        public static final String ADDRESS_SELECT_COUNTRY = "Address: Select Country";
        public static final String MAP_DELIVER = "Map: Deliver | %s";
        /**
         * Equals the template that trackMapNotDeliverEvent fills with the address.
         */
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
        /**
         * Equals the literal event name used by the add-to-cart methods above.
         */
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
        /**
         * "Checkout: Complete" and COMPLETED_ORDER's "Checkout: Completed" are distinct names;
         * trackPurchase sends both, one after the other.
         */
        public static final String CHECKOUT_COMPLETE = "Checkout: Complete";
        public static final String CHECKOUT_FAILED = "Checkout Failed";
        public static final String CHECKOUT_PAGE_SELECTED_ADDRESS = "Checkout Page - Selected Address";
        public static final String CHECKOUT_PAGE_SELECTED_PAYMENT_METHOD = "Checkout Page - Selected Payment Method";
        public static final String CHECKOUT_PAGE_SELECTED_TIMESLOT = "Checkout Page - Selected Timeslot";
        public static final String CHECKOUT_PAGE_SELECTED_DELIVERY_TYPE = "Checkout Page - Selected Delivery Type";
        public static final String CHECKOUT_SELECT_PICKUP_TIMESLOTS = "Checkout: Select Pickup Timeslots";
        public static final String CHECKOUT_SELECT_DELIVERY_TIMESLOTS = "Checkout: Select Delivery Timeslots";
        /**
         * The detailed purchase event name that trackPurchase sends after "Checkout: Complete".
         */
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
        /**
         * Equals the name sendOrderCompletedEvent sends.
         */
        public static final String ORDER_COMPLETED = "Order Completed";

        //Products and Favourite store
        public static final String VIEWED_PRODUCT = "Viewed Product";
        public static final String PROCEEDED_TO_CART = "Proceeded to Cart";
        public static final String PROCEEDED_TO_CHECKOUT = "Proceeded to Checkout";
        /**
         * Equals the name trackPlacedOrderEvent sends.
         */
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

    // Values sent with analytics events: screen names, categories and labels.
    public static final class ParamValue {
        /**
         * Values sent under category, label or view keys.
         */
        public static final String ALL_RESULTS = "All Results";
        public static final String POPULAR_SEARCHES = "Popular searches";
        public static final String RECENT_SEARCHES = "Recent searches";

        public static final String CATEGORY_CURATED_HOME_PAGE = "Curated Homepage";
        public static final String CURATED_HOME_PAGE = "Curated Homepage";
        public static final String CATEGORY_PAGE = "Category Page";
        public static final String CATEGORY_DEPARTMENT = "Department";
        /**
         * Built by concatenation, so it reads "Department Page".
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
         * Alias of CATEGORY_SIGN_UP; both give "Signup".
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

        public static final String REWARDS_DETAIL = "Reward-details";
        public static final String REWARDS_CART = "Your Rewards- Cart";
        public static final String REWARDS_LOYALTY = "Your Rewards- Loyalty";


        /**
         * Equal to the payment method strings the top-up confirmation methods send.
         */
        public static final String TOP_UP_WITH_A_SAVED_CARD = "Credit card with a saved card";
        public static final String TOP_UP_WITH_A_NEW_CARD = "Credit card with a new card";


        /**
         * Equal to the labels the photo capture, confirm and retake events send.
         */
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

        public static final String COUPON_FROM_WALLET = "coupon_from_wallet";
        public static final String PERMISSION_LOCATION = "Location Permission";
        public static final String TRACKING_VERSION = "3.1";

        public static final String LABEL_ACTIVE = "Active";
        public static final String LABEL_ADD_ALL_TO_CART = "Add All to Cart";
        public static final String LABEL_CANCEL_THIS_ORDER = "Cancel this order";
        public static final String LABEL_COLLAPSE = "Collapse";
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
        /**
         * Keys for event properties; most values equal the literal keys used in the methods above.
         */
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
         * Same value as the private POSTAL key.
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
        public static final String TOTAL_DEALS_APPLIED = "totalDealsApplied";
        public static final String ACTION_TYPE = "actionType";
        public static final String ACTION_POSITION = "actionPosition";
        public static final String CURRENT_TAB = "currentTab";
        public static final String BRAND = "brand";

        public static final String ITEMS = "items";
        public static final String TITLE = "title";
        public static final String VALUE = "value";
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
         * Upper-case "GUID", matching the key trackPurchase and sendOrderCompletedEvent use.
         */
        public static final String ORDER_GUID = "orderGUID";

        public static final String PRODUCT_ADD_ONS = "productAddOns";

        public static final String EXPERIMENT_DETAILS = "experimentDetails";

        public static final String SERVED_ZONE = "servedZone";
        public static final String SESSION_ID = "sessionId";
    }
}
