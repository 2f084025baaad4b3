/*
 * Derives every service address of one connection from two constructor arguments: an API base, to
 * which fixed path segments such as /_address or /_loyalty are appended, and a separate Firebase
 * URL. Client ids and keys are constants returned as they are. Store, icon and banner image URLs
 * are built from a fixed assets base. The product image host and path can be changed: they start
 * at that base and at products until their setters replace them.
 */
package com.dornemex.core.config;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.ServiceType;

import java.util.EnumMap;

/**
 * Hosts, client credentials and asset locations of one connection. Every host is a path prefix of
 * the backend base URL, except Firebase which has its own URL.
 */
public class ConnectionDetail {

    /**
     * Fixed client values, the same for every instance.
     */
    private static final String CLIENT_ID = "dornemex-consumer-android";
    private static final String CLIENT_SECRET = "dornemex-consumer-android-secret";
    private static final String HABITAT_CLIENT_ID = "dornemex-habitat-android";
    private static final String HABITAT_CLIENT_SECRET = "dornemex-habitat-android-secret";
    private static final String LOYALTY_CLIENT_ID = "dornemex-loyalty-android";
    private static final String DORTEDOR_CLIENT_ID = "dornemex-dortedor-android";
    private static final String PARSE_APP_ID = "dornemex-consumer";
    private static final String PARSE_CLIENT_KEY = "dornemex-consumer-parse";

    /**
     * The product image path used until setAssetImagePath replaces it.
     */
    private static final String PRODUCT_IMAGE_PATH = "products";

    private final String apiEndpoint;
    private final String firebaseEndpoint;
    private final String assetsEndpoint;

    /**
     * Unlike the endpoints, this is not final. Only setAppType writes it, so it is null until that
     * is called.
     */
    private String appType;
    private String assetHost;
    private String assetImagePath;

    public ConnectionDetail(@NonNull String apiEndpoint, @NonNull String firebaseEndpoint) {
        this.apiEndpoint = apiEndpoint;
        this.firebaseEndpoint = firebaseEndpoint;
        this.assetsEndpoint = apiEndpoint + "/_assets";
        // The product image host starts at the assets base. setAssetHost can move it, while store,
        // icon and banner URLs keep using assetsEndpoint.
        this.assetHost = assetsEndpoint;
        this.assetImagePath = PRODUCT_IMAGE_PATH;
    }

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public String getAddressEndpoint() {
        return apiEndpoint + "/_address";
    }

    public String getHabitatEndpoint() {
        return apiEndpoint + "/_habitat";
    }

    public String getLoyaltyEndpoint() {
        return apiEndpoint + "/_loyalty";
    }

    public String getZendeskEndpoint() {
        return apiEndpoint + "/_zendesk";
    }

    public String getCatalogCacheEndpoint() {
        return apiEndpoint + "/_catalog";
    }

    public String getGroceriesGlobalSearchEndpoint() {
        return apiEndpoint + "/_search";
    }

    public String getWebsite() {
        return apiEndpoint + "/_web";
    }

    /**
     * Unlike the other endpoints, this one ends with a slash.
     */
    public String getParseEndPoint() {
        return apiEndpoint + "/_parse/";
    }

    public String getFirebaseEndpoint() {
        return firebaseEndpoint;
    }

    public String getClientId() {
        return CLIENT_ID;
    }

    public String getClientSecret() {
        return CLIENT_SECRET;
    }

    public String getHabitatClientId() {
        return HABITAT_CLIENT_ID;
    }

    public String getHabitatClientSecret() {
        return HABITAT_CLIENT_SECRET;
    }

    public String getLoyaltyClientId() {
        return LOYALTY_CLIENT_ID;
    }

    public String getDortedorClientId() {
        return DORTEDOR_CLIENT_ID;
    }

    public String getParseAppId() {
        return PARSE_APP_ID;
    }

    public String getParseClientKey() {
        return PARSE_CLIENT_KEY;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Product images: host and path are replaced by the ones of the logged in user.
     */
    public String getAssetHost() {
        return assetHost;
    }

    public void setAssetHost(String assetHost) {
        this.assetHost = assetHost;
    }

    public String getAssetImagePath() {
        return assetImagePath;
    }

    public void setAssetImagePath(String assetImagePath) {
        this.assetImagePath = assetImagePath;
    }

    /**
     * The slug is appended as given, without encoding: slug abc gives
     * <api>/_assets/stores/banners/abc.
     */
    public String getStoreBannerImageUrl(String slug) {
        return assetsEndpoint + "/stores/banners/" + slug;
    }

    public String getStoreLogoImageUrl(String imageId) {
        return assetsEndpoint + "/stores/logos/" + imageId;
    }

    public String getZendeskIconImagePath(String imageId) {
        return assetsEndpoint + "/zendesk/icons/" + imageId;
    }

    /**
     * Base of the home banner images of each service; the banner helper appends
     * language/size/file name.
     */
    public EnumMap<ServiceType, String> getHomeBannerImagePath() {
        return bannerImagePaths("/banners/home/");
    }

    /**
     * Base of the service banner images of each service; the banner helper appends
     * language/size/file name.
     */
    public EnumMap<ServiceType, String> getServiceBannersImagePath() {
        return bannerImagePaths("/banners/services/");
    }

    public String getBrandTraitsBannerImagePath() {
        return assetsEndpoint + "/banners/brand_traits/";
    }

    /**
     * Builds a new map on each call, with one entry for each ServiceType value. For example, path
     * /banners/home/ and a service whose getValue is x give <api>/_assets/banners/home/x/.
     * Changing the returned map does not affect later calls.
     */
    private EnumMap<ServiceType, String> bannerImagePaths(String path) {
        EnumMap<ServiceType, String> paths = new EnumMap<>(ServiceType.class);
        for (ServiceType serviceType : ServiceType.values()) {
            paths.put(serviceType, assetsEndpoint + path + serviceType.getValue() + "/");
        }
        return paths;
    }
}
