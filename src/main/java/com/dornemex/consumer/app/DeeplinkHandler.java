/*
 * Turns app-scheme deeplinks into screen launches and builds such links for other code to open.
 * handle() accepts only the app scheme, marks the analytics source as a deeplink and passes the
 * link to handleScheme(). handleScheme() stores campaign data, parses the query, and lets
 * handleServiceSwitch() set the session's current service type or stop routing. It then picks a
 * screen by the first path segment, using getPathMap() for key/value pairs such as brands/{slug}.
 * Most targets start a TaskStackBuilder with the shop-tab home screen at the bottom, so Back
 * returns home; sumo and loyalty links start their screens only after an asynchronous check.
 */
package com.dornemex.consumer.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.CampaignUri;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.dortedor.SumoTogglesController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.NewsFeedActivity;
import com.dornemex.consumer.ui.ReferralActivity;
import com.dornemex.consumer.ui.WebActivity;
import com.dornemex.consumer.ui.hbmembership.OnboardingActivity;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.loyalty.CouponListActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyInfoActivity;
import com.dornemex.consumer.ui.loyalty.RewardDetailActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.cart.food.FoodCartActivity;
import com.dornemex.consumer.ui.main.shop.food.FoodOfflineShopActivity;
import com.dornemex.consumer.ui.main.shop.habitat.EssentialShopActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes deeplinks to the matching screens.
 */
public class DeeplinkHandler extends BaseLinkHandler {

    /**
     * Segment names that getPathMap() treats as keys, each followed in the path by its value.
     */
    public static final String STORES = "stores";
    public static final String PRODUCTS = "products";
    public static final String VOUCHERS = "vouchers";
    public static final String DEPARTMENTS = "departments";
    public static final String CATEGORIES = "categories";

    /**
     * Intent extra set to true only when a brand link names a department.
     */
    public static final String HAS_DEEPLINK_SWITCH_PAGE_INTENT = "has_deeplink_switch_page_intent";
    public static final String EXTRA_LOCATION_ID = "extra_location_id";
    public static final String EXTRA_QUERY_DATA = "extra_query_data";

    private static final String LOG_TAG = "DeeplinkHandler";

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one handler.
     */
    private static DeeplinkHandler sInstance = new DeeplinkHandler();

    public static DeeplinkHandler getInstance() {
        return sInstance;
    }

    private DeeplinkHandler() {

    }

    public static Uri generateOrderDetailLink(ServiceType type, int orderId, int fulfillmentId) {
        String link = "marketapp://{serviceType}/orders/{orderId}/fulfillments/{fulfillmentId}";
        return Uri.parse(link.replace("{serviceType}", type.getValue())
                .replace("{orderId}", String.valueOf(orderId))
                .replace("{fulfillmentId}", String.valueOf(fulfillmentId)));
    }

    public static Uri generateMembershipOnboardingLink() {
        return new Uri.Builder()
                .scheme("marketapp")
                .authority("accounts")
                .appendPath("membership")
                .build();
    }

    public static Uri generateCommodityStoreLink(String brandSlug) {
        return new Uri.Builder()
                .scheme("marketapp")
                .authority("groceries")
                .appendPath("brands")
                .appendPath(brandSlug).build();
    }

    public static Uri generateFoodDineIn() {
        return new Uri.Builder()
            .scheme("marketapp")
            .authority("food")
            .appendPath("brands")
            .appendQueryParameter("voucherDinein", String.valueOf(true))
            .build();
    }

    public static Uri generateGroceriesShopList() {
        return new Uri.Builder()
            .scheme("marketapp")
            .authority("groceries")
            .build();
    }

    public static Uri generateFoodShopList() {
        return new Uri.Builder()
                .scheme("marketapp")
                .authority("food")
                .build();
    }

    public static boolean isDeepLink(String url) {
       return url.startsWith("marketapp" + "://");
    }

    /**
     * Returns false for null or foreign-scheme URIs so another handler can try them. The source is
     * recorded before routing, so it is set even if routing then fails.
     */
    @Override
    public boolean handle(@NonNull Context context, Uri uri) {
        if (uri == null)
            return false;
        if ("marketapp".equalsIgnoreCase(uri.getScheme())) {
            LogUtils.d(getTAG(), "[DeeplinkHandler] Uri:" + uri.toString());
            CommonAttributes.getInstance().setSource(Source.DEEPLINK);
            return handleScheme(context, uri);
        }
        return false;
    }

    /**
     * Returns true when a screen was started or scheduled. Several branches return true before the
     * asynchronous work has opened anything.
     */
    @Override
    public boolean handleScheme(@NonNull Context context, Uri uri) {
        if (TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        // The host is the service type, or the first path word when it is not a known type. It is
        // lowercased and trimmed before the switch below compares it.
        final String targetServiceType = uri.getHost().toLowerCase(Locale.getDefault()).trim();
        // This is a mutable copy because handleServiceSwitch() may insert the host at index 0.
        List<String> segmentsStack = new ArrayList<>();
        if (uri.getPathSegments() != null && !uri.getPathSegments().isEmpty()) {
            segmentsStack.addAll(uri.getPathSegments());
        }

        trackCampaign(uri);
        // This stays null if splitQuery() throws, so every consumer below checks for null before
        // reading it.
        HashMap<String, String> queryParams = null;
        try {
            queryParams = splitQuery(uri);
        } catch (Exception e) {
            RemoteLogger.getInstance().e(getTAG(), e.getMessage());
        }
        Session session = Session.getInstance();
        AvailableServices availableServices = session.getAvailableServices();
        ServiceType currentType = session.getCurrentServiceType();
        // This checks the whole URL text, query included, so a query value containing "stores"
        // also counts as a shop link.
        final boolean linkContainsShopPath = containsShopPath(uri.toString());

        // This must run before the segment URI is rebuilt, because it can prepend the host to
        // segmentsStack and change the session's service type that later branches read. A true
        // result means the unavailable-service handling has already dealt with the link.
        if (handleServiceSwitch(context, targetServiceType, segmentsStack, currentType, availableServices, linkContainsShopPath, queryParams)) {
            return true;
        }
        // The segments are rebuilt into a host-less URI so getPathMap() sees any prepended host as
        // an ordinary first segment.
        Uri.Builder segmentsUri = new Uri.Builder();
        for (String segment : segmentsStack) {
            segmentsUri.appendPath(segment);
        }
        Map<String, String> pathMap = getPathMap(segmentsUri.build());

        final String firstPathSegment = segmentsStack.isEmpty() ? targetServiceType : segmentsStack.get(0);
        LogUtils.d(getTAG(), "[DeeplinkHandler] firstPathSegment:" + firstPathSegment);
        switch (firstPathSegment) {
            case "brands":
                if (segmentsStack.isEmpty()) {
                    return openShopTab(context, targetServiceType);
                } else if (segmentsStack.size() == 1) {
                    // A bare brands link with a voucherDinein query, as built by
                    // generateFoodDineIn(), keeps the whole query for the home screen.
                    if (queryParams != null && queryParams.get("voucherDinein") != null) {
                        return openShopWithQuery(context, queryParams);
                    }
                    return openShopTab(context, targetServiceType);
                } else if (!TextUtils.isEmpty(pathMap.get(PRODUCTS))) {
                    // For segments [brands, acme, products, 55], pathMap holds brands=acme and
                    // products=55, so the product handler gets slug "acme" and product "55".
                    return handleBrandProductDeeplink(context, pathMap.get("brands"), pathMap.get(PRODUCTS), Source.DEEPLINK, targetServiceType, queryParams);
                } else {
                    return openBrandPage(context, pathMap.get("brands"), pathMap.get(DEPARTMENTS), pathMap.get(CATEGORIES), targetServiceType);
                }
            case "stores":
                if (segmentsStack.isEmpty()) {
                    return openShopTab(context, targetServiceType);
                } else if (segmentsStack.size() == 1) {
                    return openShopTab(context, targetServiceType);
                } else if (!TextUtils.isEmpty(pathMap.get(PRODUCTS))) {
                    return handleStoreProductDeeplink(context, pathMap.get(STORES), pathMap.get(PRODUCTS), Source.DEEPLINK, targetServiceType, queryParams);
                } else {
                    // Unlike brands, a store link with an empty store id gets false from
                    // openStorePage() rather than the shop tab.
                    return openStorePage(context, pathMap.get(STORES), pathMap.get(DEPARTMENTS), pathMap.get(CATEGORIES), targetServiceType,queryParams);
                }
            case "newsfeed":
                return openNewsFeed(context);
            case "home":
                return openHomeWithLocation(context, queryParams);
            case "tags":
                // For [tags, sale], the home screen opens filtered by tag "sale"; a bare tags link
                // opens the shop tab.
                if (segmentsStack.size() > 1) {
                    return openHomeByTag(context, segmentsStack.get(1));
                }
                return openShopTab(context, targetServiceType);
            case "account":
            case "accounts":
                return openAccountPage(context, segmentsStack);
            case "referral":
            case "referrals":
                return openReferralPage(context);
            case "url":
                final String path = getUriPath(uri);
                // Only the app's own web pages: a path on its website, or a full address on it.
                if (path.contains("://") && !path.startsWith(ApplicationEx.getInstance().getNetworkService().getConnectionDetail().getWebsite() + "/")) {
                    // An embedded address on another host is refused; a relative path or an
                    // address under the configured website prefix opens in WebActivity.
                    return false;
                }
                return openWebPage(context, path);
            case "cart":
                if (segmentsStack.isEmpty()) {
                    return openCartPage(context);
                } else if (segmentsStack.size() == 1){
                    return openCartPage(context);
                } else {
                    // Only checkout stays in the cart. Any other second segment falls through to
                    // the orders handling below.
                    String firstPathSegmentInCart = segmentsStack.get(1);
                    if("checkout".equals(firstPathSegmentInCart)){
                        return openCartPage(context);
                    }
                }
                // any other cart sub-path is handled like an order link
            case "orders":
                if (Session.getInstance().isLoggedIn()) {
                    // This follows the layout orders/{orderId}/fulfillments/{fulfillmentId}. Index
                    // 2 is skipped, so [orders, 12] gives order 12 with a null fulfillment id.
                    String orderId = segmentsStack.size() > 1 ? segmentsStack.get(1) : null;
                    String fulfillmentId = segmentsStack.size() > 3 ? segmentsStack.get(3) : null;
                    return handleOrdersDeepLink(context, orderId, fulfillmentId);
                } else {
                    // Logged-out users get false and no screen is started.
                    return false;
                }
            case "sumo":
                // Without a user, the toggle is not fetched and only the home screen opens.
                if (Session.getInstance().getUser() == null) {
                    openHomeWithOptionalDortedor(context, false);
                    return true;
                }

                // The toggle result arrives later on the main thread. Success opens the Dortedor
                // screen when enabled, and an error falls back to home only, so each outcome opens
                // something.
                SumoTogglesController.fetchSumoToggle()
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(enabled -> onSumoToggle(context, enabled), throwable -> this.handleSumoError(context, throwable));
                return true;
            case "loyalty":
                return openLoyaltyPage(context, segmentsStack);
            default:
                return openShopTab(context, targetServiceType);
        }
    }

    /**
     * The error is discarded; the user still lands on the home screen.
     */
    private void handleSumoError(@NonNull Context context, Throwable ignored) {
        openHomeWithOptionalDortedor(context, false);
    }

    private void onSumoToggle(@NonNull Context context, Boolean enabled) {
        openHomeWithOptionalDortedor(context, enabled);
    }

    /**
     * Lowercases with the default locale, then matches plain substrings anywhere in the URL, host
     * included.
     */
    private boolean containsShopPath(String url) {
        return url.toLowerCase().contains("brands") || url.toLowerCase().contains(STORES);
    }

    /**
     * Returns true only when handleUnavailableService() has taken over; false means routing
     * continues. It has side effects: it may insert the host into segmentsStack and set the
     * session's current service type.
     */
    private boolean handleServiceSwitch(Context context, String landingUrlServiceType, List<String> segmentsStack, ServiceType currentServiceType,
                                        AvailableServices availableServices, boolean linkContainsShopPath, HashMap<String, String> queryParams) {
        final ServiceType landingServiceType = ServiceType.fromValue(landingUrlServiceType);
        // An unknown host becomes the first segment. The session switches to groceries only for
        // shop links or when no service type is chosen yet, and only if groceries is available.
        if (!ServiceType.isServiceSupported(landingUrlServiceType)) {
            segmentsStack.add(0, landingUrlServiceType);
            //the host is no service type: treat it as a path segment and fall back to groceries
            if (linkContainsShopPath || currentServiceType == ServiceType.NONE) {
                //user hasn't chosen a serviceType
                if (!availableServices.isServiceAvailable(ServiceType.GROCERIES)) {
                    return handleUnavailableService(context, ServiceType.GROCERIES);
                }

                Session.getInstance().setCurrentServiceType(ServiceType.GROCERIES);
            }
        } else if (availableServices.isServiceAvailable(landingServiceType)) {
            Session.getInstance().setCurrentServiceType(landingServiceType);
        } else if (landingServiceType != ServiceType.HABITAT) {
            return handleUnavailableService(context, landingServiceType);
        } else {
            // Unavailable habitat keeps routing. A storeServiceType query of groceries or food
            // picks the session type; other values leave it unchanged.
            if (queryParams != null) {
                if (ServiceType.GROCERIES.getValue().equalsIgnoreCase(queryParams.get("storeServiceType"))) {
                    Session.getInstance().setCurrentServiceType(ServiceType.GROCERIES);
                } else if (ServiceType.FOOD.getValue().equalsIgnoreCase(queryParams.get("storeServiceType"))) {
                    Session.getInstance().setCurrentServiceType(ServiceType.FOOD);
                }
            }
            // If the session is still on habitat after that, it falls back to the home service
            // type so later screens have a non-habitat context.
            if (Session.getInstance().isHabitat()) {
                Session.getInstance().setCurrentServiceType(Session.getInstance().getHomeServiceType());
            }
        }
        return false;
    }

    /**
     * Returns true at once. Activities start only after the loyalty-availability check completes,
     * and an error starts just the home screen through finishStackOnError().
     */
    private boolean openLoyaltyPage(Context context, List<String> segmentsStack) {
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
        // Logged-out users, or sessions without a user, see only the home screen.
        if (Session.getInstance().getUser() != null && Session.getInstance().isLoggedIn()) {
            // Sub-pages: yourrewards, info, rewarddetail/{rewardIdOrSlug};
            // anything else opens the rewards market.
            // Without loyalty service the coupon list is shown instead.

            Repository.getInstance().getLoyaltyServiceEnable(Session.getInstance().getCurrentCountryCode(), false)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .subscribe(isLoyaltyAvailable -> addLoyaltyIntents(segmentsStack, context, taskBuilder, isLoyaltyAvailable),
                            error -> finishStackOnError(taskBuilder, error));
        } else {
            taskBuilder.startActivities();
        }
        return true;
    }

    /**
     * Runs on the main thread after the availability check and always ends by starting the stack.
     * The second segment is matched case-insensitively; for example, [loyalty, rewarddetail,
     * gift-card] stacks the rewards market, then a detail screen for a Reward built from
     * "gift-card".
     */
    private static void addLoyaltyIntents(List segmentsStack, Context context, TaskStackBuilder taskBuilder, Boolean isLoyaltyAvailable) {
        if (isLoyaltyAvailable) {
            if (segmentsStack.size() <= 1) {
                taskBuilder.addNextIntent(
                        LoyaltyActivity.createIntent(context, LoyaltyActivity.LoyaltyPage.REWARDS_MARKET));
            } else {
                final String secondPartOfLoyaltyLink = ((String) segmentsStack.get(1)).toLowerCase();
                switch (secondPartOfLoyaltyLink) {
                    case "yourrewards":
                        taskBuilder.addNextIntent(
                                LoyaltyActivity.createIntent(context, LoyaltyActivity.LoyaltyPage.YOUR_REWARDS));
                        break;
                    case "info":
                        taskBuilder.addNextIntent(
                                LoyaltyActivity.createIntent(context, LoyaltyActivity.LoyaltyPage.REWARDS_MARKET));
                        taskBuilder.addNextIntent(LoyaltyInfoActivity.createIntent(context, true));
                        break;
                    case "rewarddetail":
                        taskBuilder.addNextIntent(
                                LoyaltyActivity.createIntent(context, LoyaltyActivity.LoyaltyPage.REWARDS_MARKET));
                        // A rewarddetail link without a third segment stops at the rewards market.
                        if (segmentsStack.size() >= 3) {
                            String remainingSlug = (String) segmentsStack.get(2);
                            taskBuilder.addNextIntent(RewardDetailActivity.createIntent(context, new Reward(remainingSlug), 0));
                        }
                        break;
                    default:
                        taskBuilder.addNextIntent(
                                LoyaltyActivity.createIntent(context, LoyaltyActivity.LoyaltyPage.REWARDS_MARKET));
                }
            }
        } else {
            // When loyalty is unavailable, the sub-path is ignored and only the coupon list goes
            // on the stack.
            taskBuilder.addNextIntent(CouponListActivity.createIntent(context, false));
        }
        taskBuilder.startActivities();
    }

    /**
     * The error is discarded; the home intent already in the builder is started so the deeplink
     * still opens something.
     */
    private static void finishStackOnError(TaskStackBuilder builder, Throwable error) {
        builder.startActivities();
    }

    /**
     * The Boolean is unboxed in the if below; the home intent is always first, so Back from
     * Dortedor returns home.
     */
    private void openHomeWithOptionalDortedor(@NonNull Context context, Boolean enabled) {
        TaskStackBuilder taskStackBuilder =  TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
        if (enabled) {
            taskStackBuilder.addNextIntent(new Intent(context, DortedorActivity.class));
        }
        taskStackBuilder.startActivities();
    }

    private static String getUriPath(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/")){
           path = path.replaceFirst("/", "");
        }
        return path;
    }

    private boolean openNewsFeed(@NonNull Context context) {
        LogUtils.d(getTAG(), "Attempt to open NewsFeedActivity");
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
        taskBuilder.addNextIntent(NewsFeedActivity.createIntent(context));
        taskBuilder.startActivities();

        return true;
    }

    /**
     * Logged-in users get the habitat tab of the home screen; others get the login selector with
     * shop and habitat tabs as targets.
     */
    private boolean openHomeWithLocation(@NonNull Context context, @Nullable HashMap<String, String> queryParams) {
        Intent intent;
        if (Session.getInstance().isLoggedIn())
            intent = BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_HABITAT_SHOP);
        else
            intent = LoginSelectorActivity.createIntent(context, MainActivity.TAB_SHOP, MainActivity.TAB_HABITAT_SHOP);
        // -1 stands for "no location". A missing key or a non-numeric value is caught and keeps
        // -1, so no extra is added; an explicit -1 is also dropped.
        int locationId = -1;
        if (queryParams != null) {
            try {
                locationId = Integer.valueOf(queryParams.get("currentLocationId"));
            } catch (NumberFormatException | NullPointerException e) {
                LogUtils.d(LOG_TAG, Log.getStackTraceString(e));
            }
            if (locationId != -1) {
                intent.putExtra(EXTRA_LOCATION_ID, locationId);
            }
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * An empty slug falls back to the shop tab. Otherwise the brand opens on the home screen with
     * no back stack, started directly from the caller's context.
     */
    private boolean openBrandPage(@NonNull Context context, @Nullable String slug, @Nullable String departmentId, @Nullable String categoryId, String targetServiceType) {
        if (TextUtils.isEmpty(slug)) {
            return openShopTab(context, targetServiceType);
        } else {
            Brand brand = new Brand();
            // A slug that parses as an int is used as the brand id, e.g. "42", and anything else
            // is used as a slug, e.g. "acme". A number too large for an int, such as
            // "99999999999", also becomes a slug.
            try {
                Integer.parseInt(slug);
                brand.setId(slug);
                LogUtils.d(getTAG(), "Attempt to open MainActivity for brandId " + slug);
            } catch (NumberFormatException e) {
                LogUtils.d(getTAG(), "Attempt to open MainActivity for Slug " + slug);
                brand.setSlug(slug);
            }

            // The category extra is added even without a department, but the switch-page flag is
            // set only when a department is present.
            Intent targetIntent = BaseActivity.getHomeScreenIntent(context, brand, MainActivity.TAB_SHOP);
            //Ask the home screen to switch to the given department and category
            if (!TextUtils.isEmpty(departmentId)) {
                targetIntent.putExtra(HAS_DEEPLINK_SWITCH_PAGE_INTENT, true);
                targetIntent.putExtra("EXTRA_GROCERY_SELECTED_DEPARTMENT_ID", departmentId);
            }
            if (!TextUtils.isEmpty(categoryId)) {
                targetIntent.putExtra("EXTRA_GROCERY_SELECTED_CATEGORY_ID", categoryId);
            }
            context.startActivity(targetIntent);
            return true;
        }
    }

    /**
     * Returns false only for an empty store id. The store screen is stacked only for the habitat
     * service type; for any other type, just the home screen is started.
     */
    private boolean openStorePage(@NonNull Context context, @NonNull String storeId, @Nullable String departmentId, @Nullable String categoryId, @NonNull String serviceType, @Nullable HashMap<String, String> queryParams) {
        if (TextUtils.isEmpty(storeId)) {
            return false;
        } else {
            Brand brand = new Brand();
            brand.setStoreId(storeId);
            TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);

            taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
            // With a department, the essential shop opens at that department and category. Without
            // one, storeServiceType picks the essential or food shop, and the essential shop is
            // the default.
            if (ServiceType.HABITAT.getValue().equals(serviceType)) {
                if (!TextUtils.isEmpty(departmentId)) {
                    //open the store at the given department and category
                    taskBuilder.addNextIntent(EssentialShopActivity.createIntent(brand, context, departmentId, categoryId));
                } else {
                    if (queryParams != null && ServiceType.GROCERIES.getValue().equalsIgnoreCase(queryParams.get("storeServiceType"))) {
                        taskBuilder.addNextIntent(EssentialShopActivity.createIntent(context, brand));
                    } else if (queryParams != null && ServiceType.FOOD.getValue().equalsIgnoreCase(queryParams.get("storeServiceType"))) {
                        taskBuilder.addNextIntent(FoodOfflineShopActivity.createIntent(context, brand, null));
                    } else {
                        taskBuilder.addNextIntent(EssentialShopActivity.createIntent(context, brand));
                    }
                }
            }
            taskBuilder.startActivities();
            return true;
        }
    }

    /**
     * Habitat links need a login: logged-in users land on the habitat tab, others on the login
     * selector. Every other service type opens the plain shop tab with no brand.
     */
    private boolean openShopTab(@NonNull Context context, String serviceType) {
        LogUtils.d(getTAG(), "Attempt to open MainActivity with tab shop");
        Intent targetIntent;
        if (ServiceType.HABITAT.getValue().equals(serviceType)) {
            if (Session.getInstance().isLoggedIn())
                targetIntent = BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_HABITAT_SHOP);
            else
                targetIntent = LoginSelectorActivity.createIntent(context, MainActivity.TAB_SHOP, MainActivity.TAB_HABITAT_SHOP);
        } else {
            targetIntent = BaseActivity.getHomeScreenIntent(context, null, MainActivity.TAB_SHOP);
        }
        context.startActivity(targetIntent);

        return true;
    }

    /**
     * The whole query map goes to the home screen as one extra, so the home screen reads keys such
     * as voucherDinein itself.
     */
    private boolean openShopWithQuery(@NonNull Context context, HashMap<String, String> queryParams) {
        LogUtils.d(getTAG(), "Attempt to open MainActivity with tab shop");
        Intent targetIntent = BaseActivity.getHomeScreenIntent(context, null, MainActivity.TAB_SHOP);
        targetIntent.putExtra(EXTRA_QUERY_DATA, queryParams);
        context.startActivity(targetIntent);
        return true;
    }

    private boolean openHomeByTag(@NonNull Context context, @NonNull String tagName ) {
        context.startActivity(BaseActivity.getHomeScreenIntentByTag(context, tagName, MainActivity.TAB_SHOP));
        return true;
    }

    /**
     * Any link shorter than two segments, or with an unknown second segment, opens the You tab.
     * Only "membership", matched case-insensitively, goes to onboarding.
     */
    private boolean openAccountPage(@NonNull Context context, List<String> pathSegments) {
        if (pathSegments == null || pathSegments.size() < 2) {
            context.startActivity(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_YOU));
            return true;
        }
        switch (pathSegments.get(1).toLowerCase()) {
            case "membership":
                return openOnboardingPage(context);
            default:
                context.startActivity(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_YOU));
                return true;
        }
    }

    /**
     * The referral screen sits above the shop-tab home screen so Back returns home.
     */
    private boolean openReferralPage(@NonNull Context context) {
        LogUtils.d(getTAG(), "Attempt to open ReferralActivity");
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
        taskBuilder.addNextIntent(ReferralActivity.createIntent(context, null));
        taskBuilder.startActivities();
        return true;
    }

    /**
     * The URL reaches this method only after the host check in handleScheme(), and it is passed as
     * the WebActivity's address.
     */
    private boolean openWebPage(@NonNull Context context, @Nullable String url) {
        LogUtils.d(getTAG(), "Attempt to open WebActivity for " + url);
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
        taskBuilder.addNextIntent(WebActivity.createIntent(context, null, url, null));
        taskBuilder.startActivities();
        return true;
    }

    /**
     * The food service opens its own cart screen above home and records a proceed-to-checkout
     * event. The other services switch the home screen to its cart tab, with no event recorded.
     */
    private boolean openCartPage(@NonNull Context context) {
        LogUtils.d(getTAG(), "Attempt to open MainActivity with tab cart");
        if (Session.getInstance().isFood()) {
            TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
            taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_SHOP));
            taskBuilder.addNextIntent(new Intent(context, FoodCartActivity.class));
            AnalyticsHandler.getInstance().trackProceededToCheckoutUtil();
            taskBuilder.startActivities();
        } else {
            context.startActivity(BaseActivity.getHomeScreenIntent(context, null, MainActivity.TAB_CART));
        }

        return true;
    }

    /**
     * Only URIs that CampaignUri accepts are stored in the session and sent to analytics with the
     * current session user.
     */
    private void trackCampaign(Uri uri) {
        if (!CampaignUri.isValid(uri)) return;

        CampaignUri campaignUri = new CampaignUri(uri);
        Session session = Session.getInstance();
        session.setCampaignUri(campaignUri);

        AnalyticsHandler.getInstance().setUserDetails(session.getUser(), campaignUri);
    }

    /**
     * Both branches start the You-tab home screen. The onboarding screen is stacked on top only
     * for a logged-in session with a user.
     */
    private boolean openOnboardingPage(Context context) {
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(context);
        taskBuilder.addNextIntent(BaseActivity.getHomeScreenIntent(context, MainActivity.TAB_YOU));
        if (Session.getInstance().getUser() != null && Session.getInstance().isLoggedIn()) {
            taskBuilder.addNextIntent(OnboardingActivity.createIntent(context));
            taskBuilder.startActivities();
        } else {
            taskBuilder.startActivities();
        }
        return true;
    }

    /*
     * Construct path Map from Deeplink: each known segment name maps to the segment that follows it.
     */
    public Map<String, String> getPathMap(Uri uri) {

        // A null URI gives an immutable empty map, so callers must not add to the result.
        if (null == uri) {
            return Collections.emptyMap();
        }
        final List<String> segmentList = new ArrayList<>();
        if (uri.getPathSegments() != null && !uri.getPathSegments().isEmpty()) {
            segmentList.addAll(uri.getPathSegments());
        }
        // The map holds at most one value per key. A key repeated in the path keeps the value from
        // its last occurrence.
        Map<String, String> pathMap = new HashMap<>(2);
        try {
            // ii moves one step per pass, so each segment is read as a key and its next segment as
            // the value. For [brands, acme, products, 55], this stores brands=acme and
            // products=55, while pairs such as acme→products are ignored.
            for (int ii = 0; ii < segmentList.size(); ) {
                String queryKey = segmentList.get(ii);
                // On the last segment, ++ii reaches the list size and throws, so any non-empty
                // path leaves the loop through the catch below with all earlier pairs already
                // stored.
                String queryValue = segmentList.get(++ii);

                if ("brands".equals(queryKey)) {
                    pathMap.put("brands", queryValue);
                } else if (DEPARTMENTS.equals(queryKey)) {
                    pathMap.put(DEPARTMENTS, queryValue);
                } else if (CATEGORIES.equals(queryKey)) {
                    pathMap.put(CATEGORIES, queryValue);
                } else if (PRODUCTS.equals(queryKey)) {
                    pathMap.put(PRODUCTS, queryValue);
                } else if (STORES.equals(queryKey)) {
                    pathMap.put(STORES, queryValue);
                } else if (VOUCHERS.equals(queryKey)) {
                    pathMap.put(VOUCHERS, queryValue);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // This logs the last segment, the key that had no following value.
            LogUtils.d(LOG_TAG, "Missing value of " + segmentList.get(segmentList.size() - 1));
        }
        return pathMap;
    }
}
