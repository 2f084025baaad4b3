package com.dornemex.consumer.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.appboy.enums.NotificationSubscriptionType;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.BuildConfig;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.json.JsonUtils;
import com.segment.analytics.Traits;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton facade over the analytics clients (Segment wrapper, AppsFlyer, DorteDor, Appboy). Every
 * tracking method dereferences one of these clients, so init(Context) must run before any other
 * call or the first use throws a NullPointerException.
 */
public class AnalyticsHandler {

    public static final String CATEGORY = "category";
    private static final String BRAND_NAME = "brand";
    private static final String BRAND_ID = "brandId";
    private static final String COUNTRY = "country";
    private static final String CURRENT_COUNTRY = "currentCountry";
    private static final String CURRENT_ZONE = "currentZone";
    private static final String CART_TOKEN = "cartToken";
    private static final String POSTAL = "postal_code";
    private static final String IS_GUEST = "isGuest";
    private static final String STORE_ID = "storeId";

    /**
     * Created eagerly when the class loads, so getInstance() never returns null. The clients
     * inside stay null until init is called.
     */
    private static AnalyticsHandler instance = new AnalyticsHandler();
    private SegmentAnalytics segmentAnalytics;
    private AppsFlyerAnalytics appsFlyerAnalytics;
    private DorteDorAnalytics dorteDorAnalytics;
    private Appboy appboy;

    // Maps a product replacement preference key to its display label
    private static String getSubstitutionPreferenceLabel(String preference) {
        // Unknown, null or empty preference keys fall through to the same label as
        // "find_best_match". The constant-first equals calls keep a null argument from throwing.
        if ("find_best_match".equals(preference)) {
            return "Let shopper suggest";
        }
        if ("pick_specific_replacement".equals(preference)) {
            return "Choose a substitute now";
        }
        if ("do_not_replace".equals(preference)) {
            return "Don't substitute";
        }
        // Default for any unrecognised preference, so callers always get a non-null label.
        return "Let shopper suggest";
    }

    private AnalyticsHandler() {
    }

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
        appsFlyerAnalytics = new AppsFlyerAnalytics(context, BuildConfig.APPSFLYER_KEY, true);
        // DorteDor is always built with the "production" environment, whatever the build type.
        dorteDorAnalytics = new DorteDorAnalytics(context, "production");
        appboy = Appboy.getInstance(context);
    }

    /**
     * Test hook for swapping in a mock. If init runs afterwards, it overwrites the mock.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setSegmentAnalytics(SegmentAnalytics segmentAnalytics) {
        this.segmentAnalytics = segmentAnalytics;
    }

    public String getUUID() {
        return this.segmentAnalytics.getUUID();
    }

    /**
     * A null user still reaches identify, with every field null, so Segment is re-identified
     * without user details. AppsFlyer is only updated when a user is present.
     */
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
            appsFlyerAnalytics.setUser(userId, email);
        }
        // Runs for both the null and non-null user cases. The campaign URI is forwarded even when
        // there is no user.
        segmentAnalytics.identify(userId, email, firstName, lastName, campaignUri);
    }

    /**
     * Pushes session state onto the current Appboy user, then requests a feed refresh. It does
     * nothing when Appboy has no current user.
     */
    public void updateUserAttributes() {
        AppboyUser appboyUser = appboy.getCurrentUser();
        if (appboyUser == null) {
            return;
        }

        Session session = Session.getInstance();

        //Push notifications
        if (Session.getInstance().getCurrentAppboyPushNotification()) {
            appboyUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.OPTED_IN);
        } else {
            appboyUser.setPushNotificationSubscriptionType(NotificationSubscriptionType.UNSUBSCRIBED);
        }

        // Country information
        String currentCountryCode = Strings.nullToEmpty(session.getCurrentCountryCode());
        appboyUser.setCustomUserAttribute(COUNTRY, currentCountryCode);
        appboyUser.setCustomUserAttribute(CURRENT_COUNTRY, currentCountryCode);
        appboyUser.setCountry(currentCountryCode);

        // User information
        if (session.getUser() != null && !TextUtils.isEmpty(session.getUser().getEmail())) {
            appboyUser.setEmail(session.getUser().getEmail());
        }

        // Current zone
        appboyUser.setCustomUserAttribute(CURRENT_ZONE, session.getCurrentZone() != null ? session.getCurrentZone().getId(): "");

        // Current cart token
        appboyUser.setCustomUserAttribute(CART_TOKEN, Strings.nullToEmpty(session.getServiceCartToken()));

        // Guest user if not logged in
        appboyUser.setCustomUserAttribute(IS_GUEST, !session.isLoggedIn());

        // Runs after the attributes are set, so the refreshed feed can use the updated user state.
        appboy.requestFeedRefresh();

    }

    /**
     * Identifies by email before tracking, so the alert subscription event is tied to that email
     * even for an anonymous user.
     */
    public void trackAddressNotAvailable(@NonNull String email, @NonNull String postalCode) {
        Traits traits = new Traits();
        traits.putEmail(email);
        segmentAnalytics.identify(traits);

        HashMap<String, Object> properties = new HashMap<>();
        properties.put(POSTAL, postalCode);
        segmentAnalytics.trackEvent("Subscribed To Zone Opening Alert", properties);
    }

    public void trackMapNotDeliverEvent(String label, String address) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", "Map");
        properties.put("label", label);
        // The address becomes part of the event name, so every distinct address creates a separate
        // event name. For example, "Map: Not Deliver | 1 Main St".
        String event = String.format("Map: Not Deliver | %s", address);
        segmentAnalytics.trackEvent(event, properties);
    }

    public void trackFoodSearchOpened(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, trackingData.getEventCategory());
        properties.put("pageTitle", "Food");
        segmentAnalytics.trackEvent("Opened Search", properties);
    }

    public void trackProductFoodSearchScreen() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        segmentAnalytics.trackScreen("Food Product Search", properties);
    }

    public void trackSwitchedTab(String currentViewName, String label, String keyword) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("label", currentViewName);
        properties.put("currentTab", label);
        properties.put("keyword", keyword);
        segmentAnalytics.trackEvent("Switched Tab", properties);
    }

    public void trackFoodSearchTypedCharacter(String currentView, String keyword){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("keyword", keyword);
        properties.put("label", keyword);
        properties.put("currentTab", currentView);
        segmentAnalytics.trackEvent("Typed Character",properties);
    }

    public void trackFoodSearchDeletedCharacter(String currentView, String keyword){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("keyword", keyword);
        properties.put("label", keyword);
        properties.put("currentTab", currentView);
        segmentAnalytics.trackEvent("Deleted Character",properties);
    }

    /**
     * The event name depends on the flag: true sends "Expanded Dishes" and false sends "Collapsed
     * Dishes". The dish count is sent as "label".
     */
    public void trackExpandedDishes(boolean isExpanded, int numDishes, TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("label", numDishes);
        properties.put("currentTab", "Dishes");
        addStoreProperties(properties, trackingData.getBrand());
        properties.put("storeRank", trackingData.getStoreRank());
        properties.put("searchId", trackingData.getSearchId());
        // The experiment list is parsed from a JSON string on every call, using TrackingData's
        // type token.
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        String analyticsTag = String.format("%s Dishes", isExpanded ? "Expanded" : "Collapsed");
        segmentAnalytics.trackEvent(analyticsTag, properties);
    }

    public void trackKeepSearchingPopup(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", "Search");
        addStoreProperties(properties, trackingData.getBrand());
        properties.put("searchId", trackingData.getSearchId());
        properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        segmentAnalytics.trackEvent("Keep Searching Pop-Up", properties);
    }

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

    /**
     * A null brand adds no store keys at all, rather than null values.
     */
    private void addStoreProperties(HashMap<String, Object> properties, Brand brand) {
        if (brand != null) {
            properties.put(STORE_ID, brand.getStoreId());
            properties.put("storeName", brand.getName());
        }
    }

    /**
     * The product count is sent twice: as a string under "value" and as an int under "count".
     */
    public void trackProductSearch(String keyword, int productCount, ServiceType serviceType, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Product");
        properties.put("label", keyword);
        properties.put("value", String.valueOf(productCount));
        properties.put("keyword", keyword);
        properties.put("count", productCount);
        // Throws a NullPointerException if serviceType is null.
        properties.put("serviceType", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Product: Search", properties);
    }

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

    public void trackProductSearchDeletedCharacter(String keyword, ServiceType serviceType){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("keyword",keyword);
        properties.put("label","Search Page");
        properties.put("serviceType", serviceType.getAnalyticName());
        segmentAnalytics.trackEvent("Deleted Character",properties);
    }

    public void trackProductSearchDropdownShowed(List<Integer> items, TrackingData trackingData, String searchLocation) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        // Joins the ids with commas and no spaces. For example, [3, 7, 9] becomes "3,7,9".
        properties.put("items", Joiner.on(",").join(items));
        properties.put("suggestionType", trackingData.getSuggestionType());
        properties.put("suggestionValue", trackingData.getSuggestionValue());
        properties.put("isSuggested", trackingData.isSuggested());
        // The "keyword" key actually carries searchLocation, not a typed keyword.
        properties.put("keyword", searchLocation);
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Search Dropdown Showed", properties);
    }

    public void trackSuggestionDropdownShowed(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put(CATEGORY, "Search");
        properties.put("suggestionList", JsonUtils.getInstance().toKeyValueMap(trackingData.getTrackingSuggestionString()));
        addBrandProperties(properties, trackingData.getBrand());
        segmentAnalytics.trackEvent("Suggestion Dropdown Showed", properties);
    }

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

    /**
     * Unlike addStoreProperties, this writes brand name, brand id and store id. Both helpers write
     * STORE_ID, so calling both would overwrite that key with the same source.
     */
    private void addBrandProperties(@NonNull Map<String, Object> properties, @Nullable Brand brand) {
        if (brand != null) {
            properties.put(BRAND_NAME, brand.getName());
            properties.put(BRAND_ID, brand.getId());
            properties.put(STORE_ID, brand.getStoreId());
        }
    }

    public void trackProductSearchClickedOnStoreDepartment(String storeName) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Product Search");
        properties.put("label", storeName);
        segmentAnalytics.trackEvent("Clicked on Store Department", properties);
    }

    public void trackCheckoutPayment() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Checkout");
        segmentAnalytics.trackEvent("Checkout: Payment", properties);
    }

    public void trackSubscribeWhenZoneOpens(String postalCode) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Zone Opening");
        properties.put("label", postalCode);
        properties.put("address", postalCode);
        segmentAnalytics.trackEvent("Zone Opening: Subscribe", properties);
    }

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

    public void trackSortOptions(String label, String storeId, String brandId, String departmentId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(CATEGORY, "Sort Options");
        properties.put("label", label);
        properties.put("brandId", brandId);
        properties.put("storeId", storeId);
        properties.put("departmentId", departmentId);
        segmentAnalytics.trackEvent("Sort Options: Click", properties);
    }

    public void trackServiceSelection(ServiceType serviceType, String postalCode, String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        // The CATEGORY key here carries the postal code, not a fixed category name.
        properties.put(CATEGORY, postalCode);
        properties.put("label", serviceType.getAnalyticName());
        properties.put("countryCode", countryCode);
        segmentAnalytics.trackEvent("Service Selection", properties);
    }

    /**
     * The tracking brand block is skipped when it is null. When present, its store name goes into
     * both BRAND_NAME and "storeName".
     */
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

    /**
     * Only reports to AppsFlyer. Most parameters are accepted but not forwarded.
     */
    public void trackProductRemoveFromCart(String brandId, String brandName,
                                           String departmentId, String categoryId, String storeId, String
                                                   productId,
                                           String eventLocation, int quantity, float totalPrice, Boolean
                                                   isSponsored,
                                           boolean isRecommendation) {
        // Reads the current service type from the session, so the session must have one set or
        // this throws a NullPointerException.
        appsFlyerAnalytics.trackRemoveFromCart(productId, quantity, totalPrice, Session.getInstance()
                .getCurrentServiceType().getAnalyticName());
    }

    /**
     * AppsFlyer only. The Segment "Added to Cart" event is sent by the other overloads.
     */
    public void trackProductAddToCart(@NonNull Product product, int quantity) {
        appsFlyerAnalytics.trackProductAddToCart(
                quantity,
                product.getPrice(),
                product.getCurrency(),
                String.valueOf(product.getId()),
                Session.getInstance()
                        .getCurrentServiceType().getAnalyticName());
    }


    /**
     * Sends the caller-built map as-is, with no basic properties added.
     */
    public void trackProductAddtoCart(HashMap<String, Object> properties) {
        segmentAnalytics.trackEvent("Added to Cart", properties);
    }

    /**
     * The search fields are added only for a non-empty searchLocation. In that case "position"
     * carries rank.
     */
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
        // A null department or category id omits the key entirely, while a null storeId or brandId
        // is still sent as null.
        if (departmentId != null) {
            properties.put("departmentId", departmentId);
        }

        if (categoryId != null) {
            properties.put("categoryId", categoryId);
        }

        properties.put("productId", productId);
        // A null Boolean is reported as false.
        properties.put("isSponsored", Boolean.TRUE.equals(isSponsored));
        properties.put("isFromRecommendation", isFromRecommendation);
        // Requires a current service type in the session, or this throws a NullPointerException.
        properties.put("serviceType", Session.getInstance().getCurrentServiceType().getAnalyticName());

        this.segmentAnalytics.trackEvent("Added to Cart", properties);
    }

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

    /**
     * Builds the checkout timeslot data from the cart and forwards it. Throws a
     * NullPointerException if timeslot is null.
     */
    public void trackSelectDeliveryTimeslotUtil(@NonNull CartData cart, Time timeslot, String storeId, String brandId, String earliestTimeSlotAvailable) {
        TrackingData trackingData = TrackingUtils.getCommonData(cart);
        trackingData.setEventCategory("Checkout Page");
        trackingData.setCurrentView("Choose Timeslot Page");
        trackingData.setPreviousView("Checkout Page");
        trackingData.setDeliveryCharges(cart.getDeliveryCharge());
        trackingData.setConciergeCharges(cart.getConciergeFee());
        trackingData.setEarliestAvailableTimeslot(earliestTimeSlotAvailable);
        trackingData.setSelectedTimeslot(DateUtils.getAnalyticsFormatTime(timeslot.getStartDate()));
        // The grand total depends on whether the session user is a member, so the order amount
        // reflects member pricing.
        trackingData.setOrderAmount(cart.getGrandTotal(Session.getInstance().isDornemexMember()));
        trackingData.setMinOrderCharges(cart.getMinimumSpendExtraFee());
        trackingData.setCurrency(cart.getCurrency());
        trackSelectDeliveryTimeslot(trackingData, storeId, brandId);
    }
}
