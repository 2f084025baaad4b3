package com.dornemex.consumer.analytics;
import android.text.TextUtils;
import com.dortedor.core.analytics.DorteDorAnalytics;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.utils.ScreenUtil;
import com.dornemex.core.utils.json.JsonUtils;
import java.util.HashMap;
import java.util.Map;

/***
 * centralized class for app analytics data
 */
@SuppressWarnings("WeakerAccess")
public class AnalyticsHandler {

    private DorteDorAnalytics dorteDorAnalytics;
    private SegmentAnalytics segmentAnalytics;

    /*****************
     *
     * Screens
     *
     */
    public void trackScreenReviewAndRepurchase(){
        // Only countryCode is sent here, without the basic property set, unlike most screen
        // methods.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode",Session.getInstance().getCurrentCountryCode());
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Review and Repurchase");
    }
    public void trackScreenViewOrderHistory(){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode",Session.getInstance().getCurrentCountryCode());
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"View Order History");
    }

    /**
     * This returns a new map filled with the shared basic attributes. Callers can add keys to it
     * without affecting other events.
     */
    public Map<String, Object> getBasicProperties(){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        return properties;
    }

    /**
     * This writes the common attribute set into the given map and replaces any existing values
     * under the same keys. Callers that need to override a basic key must put their value after
     * this call.
     */
    public void addBasicProperties(HashMap<String, Object> properties) {
        Session session = Session.getInstance();
        CommonAttributes commonAttributes = CommonAttributes.getInstance();
        properties.put("countryCode", session.getCurrentCountryCode());//Country code
        // getAnalyticName() is called on the current service type without a null check, so every
        // caller of addBasicProperties needs the session to have a service type set.
        properties.put("serviceType", session.getCurrentServiceType().getAnalyticName());
        // A missing user, a null id or an empty id sends 0. An id that is present but not numeric
        // or past int range makes Integer.parseInt throw NumberFormatException, and that aborts
        // the whole tracking call.
        int userID = session.getUser() != null && session.getUser().getId() != null && session.getUser().getId().length()> 0 ?
                Integer.parseInt(session.getUser().getId()):0;
        properties.put("userId",  userID);//0, if not logged in.
        // A missing address or an empty latitude sends 0.0f. Text that is not numeric makes
        // Float.parseFloat throw, so the coordinate strings must be parseable whenever they are
        // non-empty.
        properties.put("latitude",  session.getCurrentAddress() != null && !TextUtils.isEmpty(session.getCurrentAddress().getLatitude()) ? Float.parseFloat(session.getCurrentAddress().getLatitude()):0.0f);
        properties.put("longitude",  session.getCurrentAddress() != null && !TextUtils.isEmpty(session.getCurrentAddress().getLongitude()) ? Float.parseFloat(session.getCurrentAddress().getLongitude()):0.0f);
        properties.put("city", session.getCurrentAddress() != null ? session.getCurrentAddress().getCity():null); //user city (optional)
        properties.put("cartId",  session.getServiceCartToken());//user cart id
        // Without a recorded source this falls back to BaseLinkHandler.Source.APP, the enum
        // constant itself. Otherwise it sends getType() of the stored source, so the value type
        // differs between the two paths.
        properties.put("source",  commonAttributes.getSource() != null ? commonAttributes.getSource().getType() : BaseLinkHandler.Source.APP);
        properties.put("sessionId", session.getSessionId());
        properties.put("osVersion",commonAttributes.getOsVersion());
        properties.put("osName",commonAttributes.getOsName());
        properties.put("screenWidth", ScreenUtil.screenWidth);
        properties.put("screenHeight", ScreenUtil.screenHeight);
        properties.put("appVersion",commonAttributes.getAppVersion());
        properties.put("deviceType",commonAttributes.getDeviceType());
        properties.put("timestamp",commonAttributes.getTimestamp());
        properties.put("trackingVersion",commonAttributes.getTrackingVersion());
        properties.put("advertisingId",commonAttributes.getAdvertisingId());
    }


    /**
     * brandId, couponId and couponName are added only when non-empty, so those keys are absent
     * from the event instead of being sent as null or "".
     */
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

    /**
     * This builds its own small property set instead of the basic set. The cart token comes from
     * the session's current service cart. brandId and storeId are sent only when a current brand
     * exists.
     */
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

    /**
     * This uses the same property set as trackSharedCartCreated. The two must be kept in step so
     * that create and cancel events can be matched by cartToken.
     */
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

    public void trackLoyaltyRewardMarket() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Rewards Market");
    }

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

    public void trackLoyaltyRewardBuyCancel(String rewardId, String rewardName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("label","Cancel");
        properties.put("rewardID",rewardId);
        properties.put("rewardName",rewardName);
        // Cancel and confirm share the event name "Buy now" and differ only by label.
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

    /**
     * Unlike the other reward events, this one sends coupon keys, not rewardID and rewardName.
     */
    public void trackLoyaltyRewardApplyNow(String couponId, String couponName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Rewards Details");
        properties.put("couponId",couponId);
        properties.put("couponName",couponName);
        segmentAnalytics.trackEvent("Apply Now", properties);
    }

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

    public void trackZendeskCenter(){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendServiceScreen(Session.getInstance().getCurrentServiceType(),properties,"Help Center");
    }

    public void trackZendeskArticleFromArticleList(String articleName) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Article");
        properties.put("label",articleName);
        segmentAnalytics.trackEvent("Article", properties);
    }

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

    public void trackZendeskCategoriesFormHelpCenter(String title) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Nav");
        properties.put("label",title);
        segmentAnalytics.trackEvent("Vertical", properties);
    }

    public void trackZendeskContact(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Contact");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Button", properties);
    }

    public void trackZendeskVote(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Article");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Vote", properties);
    }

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

    public void trackYouMembership() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","dornemex beeHive");
        properties.put("label","You - Member");
        segmentAnalytics.trackEvent("Membership", properties);
    }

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

    public void trackShowLocationPermission(){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        sendScreen(properties, "Your Location");
    }

    public void trackAllowLocationPermission(boolean isAllowed){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Location Permission");
        properties.put("label",isAllowed ? "Allow" : "Don't Allow");
        segmentAnalytics.trackEvent("permission", properties);
    }

    public void trackLoginStepZero(String countryCode) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        // This runs after addBasicProperties, so a non-empty countryCode argument replaces the
        // session country code already in the map. An empty or null argument keeps the session
        // value.
        if (!TextUtils.isEmpty(countryCode)) properties.put("countryCode", countryCode);//optional
        sendScreen(properties,"Login step 0");
    }

    public void trackLoginAction(int step, String label, ServiceType serviceType, String countryCode){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category",loginStepScreenName(step));
        properties.put("label",label);
        properties.put("serviceType", serviceType.getAnalyticName());
        // Here the serviceType and countryCode arguments overwrite the session values written by
        // addBasicProperties. serviceType must be non-null, because getAnalyticName() is called on
        // it directly.
        if (!TextUtils.isEmpty(countryCode)) properties.put("countryCode", countryCode);//optional
        segmentAnalytics.trackEvent("Login Function", properties);
    }

    public void trackSignupPage(String countryCode){
        // String.format inserts a null countryCode as the text "null", for example "null Signup",
        // rather than failing.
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

    public void trackSignupFailPage(String countryCode, String erroMsg){
        trackSignupScreenWithNameAndErrorMsg(String.format("%s - Signup Fail", countryCode), erroMsg);
    }

    public void trackFBAuthSuccessful(){
        trackSignupScreenWithName("FB Auth Successful");
    }

    public void trackFBAuthFail(String erroMsg){
        trackSignupScreenWithNameAndErrorMsg("FB Auth Fail", erroMsg);
    }

    /**
     * The screen name is sent both as the screen title and as the "name" property. Both therefore
     * always match.
     */
    public void trackSignupScreenWithName(String screenName){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Signup");
        properties.put("name",screenName);
        segmentAnalytics.trackScreen(screenName,properties);
    }

    public void trackSignupScreenWithNameAndErrorMsg(String screenName, String errorMsg){
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Signup");
        properties.put("name",screenName);
        properties.put("errorMessage",errorMsg);
        segmentAnalytics.trackScreen(screenName,properties);
    }

    public void trackSaveAndVerifyMembership(String label, boolean isEdit) {
        HashMap<String, Object> properties = new HashMap<>();
        // This method puts category and label before addBasicProperties, unlike the others. That
        // is harmless only because the basic set writes neither key. If a basic key with either
        // name were ever added, it would silently overwrite these values.
        properties.put("category", isEdit ? "Edit new membership" : "Add new membership");
        properties.put("label", label);
        addBasicProperties(properties);
        segmentAnalytics.trackEvent("Save and Verify Membership", properties);
    }

    public void trackScreenStoreMembershipHowTo() {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        segmentAnalytics.trackScreen("Store memberships how-to",properties);
    }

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

    /**
     * This sends the same event name and category as trackArticleByClick, so the two click sources
     * cannot be told apart in the data.
     */
    public void trackTermByClick(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Help Center Search");
        properties.put("label",label);
        segmentAnalytics.trackEvent("Go To Article By Search", properties);
    }

    public void trackTopArticleByClick(String label) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Article");
        properties.put("label",label);
        segmentAnalytics.trackEvent("TopArticles", properties);
    }

    /**
     * This sends only countryCode, with no basic properties. It is the same for the product and
     * payment screens below.
     */
    public void trackBeePassLandingScreen(String countryCode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        sendScreen(properties, "Bee Pass Landing Screen");
    }

    /**
     * shippingMode must be non-null, because getModeTitle() is called on it. The same holds for
     * every screen method below that takes a ShippingMode.
     */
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

    public void trackCartScreen(String countryCode, String serviceType, ShippingMode shippingMode){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("countryCode", countryCode);
        properties.put("serviceType", serviceType);
        properties.put("shippingMode", shippingMode.getModeTitle());
        sendScreen(properties, "Cart Screen");
    }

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
    /**
     * codeContent is sent as given, and may be null.
     */
    public void trackScannerEvent(int codeType,boolean correctBarcode,String codeContent) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category","Scanner");
        properties.put("codeContent",codeContent);
        String action;
        // The label starts from correctBarcode, but codeType 3 forces "Invalid" whatever that flag
        // says. The event name is chosen from codeType alone: 1 is customized, 3 is invalid, and
        // any other value, such as 2 or 0, counts as standard.
        String label = correctBarcode ? "Success" : "Unrecognized";
        switch (codeType) {
            case 1 : { // customized barcode
                action = "Scan customized barcode";
                break;
            }
            case 3: { // invalid barcode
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

    /**
     * previousView and currentView are fixed strings. Calling this from any other screen would
     * report the wrong navigation path.
     */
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
        // The key is always present with a null value rather than being left out of the map.
        properties.put("experimentDetails", null); // no experiment details
        segmentAnalytics.trackEvent("Selected Widget", properties);
    }

    public void trackCategoryPage(TrackingData trackingData) {
        HashMap<String, Object> properties = new HashMap<>();
        addBasicProperties(properties);
        properties.put("category", trackingData.getEventCategory());
        // The tag name fills label, pageTitle and tagName alike.
        properties.put("label", trackingData.getTagName());//from TAG
        properties.put("previousView", "Curated Homepage");
        properties.put("currentView", "Category Page");
        properties.put("pageTitle", trackingData.getTagName());//from TAG
        properties.put("tagId", trackingData.getTagId());
        properties.put("tagName", trackingData.getTagName());
        // getTrackingRestaurantListString() is parsed with the same type token from
        // TrackingData.getType() as the experiment list. The restaurant list is parsed without an
        // emptiness check, while the experiment list gets one.
        properties.put("restaurantList", JsonUtils.getInstance().fromJson(trackingData.getTrackingRestaurantListString(), TrackingData.getType()));
        // searchId is added only when it is non-empty, so the key is otherwise absent.
        if (!TextUtils.isEmpty(trackingData.getSearchId())) {
            properties.put("searchId", trackingData.getSearchId());
        }
        // experimentDetails is added only when the experiment string is non-empty. This screen has
        // no null placeholder, unlike trackSelectedWidget.
        if (!TextUtils.isEmpty(trackingData.getExperimentListString())) {
            properties.put("experimentDetails", JsonUtils.getInstance().fromJson(trackingData.getExperimentListString(), TrackingData.getType()));
        }
        segmentAnalytics.trackScreen("Food Category Page",properties);
    }

}
