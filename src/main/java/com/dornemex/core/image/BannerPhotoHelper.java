/*
 * Builds banner image URLs for each ServiceType from a shared placeholder template. setAssetConfig
 * runs each configured host through HttpUtils.appendHttps and substitutes it for the asset-host
 * placeholder, storing one partly filled template per service type. getBannerImageUrl later fills
 * in the pixel size, language and filename. The pixel size is chosen by
 * BannerImageSizeEnum.findClosestSize, either from the _480 size scaled by the stored screen
 * density or from the stored screen width.
 */
package com.dornemex.core.image;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.BannerImageSizeEnum;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.ScreenUtil;

import java.util.EnumMap;

public class BannerPhotoHelper {

    public static final String IMAGE_URL_FORMAT = "[asset_host][language]/[pixel_size]/[filename]";
    public static final String LANGUAGE = "[language]";
    public static final String ASSET_HOST = "[asset_host]";
    public static final String FILENAME = "[filename]";
    public static final String PIXEL_SIZE = "[pixel_size]";


    /**
     * Holds one template per ServiceType. setAssetConfig only adds or overwrites entries, so
     * calling it again with a smaller map leaves the older service types in place.
     */
    private EnumMap<ServiceType, String> bannerUrlTemplates = new EnumMap<>(ServiceType.class);

    private static final String logTag = BannerPhotoHelper.class.getSimpleName();


    public BannerPhotoHelper(EnumMap<ServiceType, String> scsPhotoUrlMap) {
        setAssetConfig(scsPhotoUrlMap);
    }


    public static BannerImageSizeEnum getBannerImageSizeBasedOnDeviceDensity(BannerImageSizeEnum sizeWidth480) {
        // Scales the given size by the screen density and rounds it. For example, a size of 480 at
        // density 1.5 gives 720, which findClosestSize then maps to the nearest enum constant.
        int baseSize = Math.round(ScreenUtil.screenDensity * sizeWidth480.getSize());
        BannerImageSizeEnum result = BannerImageSizeEnum.findClosestSize(baseSize);
        LogUtils.d(logTag, "density: " + ScreenUtil.screenDensity + " baseSize: " + baseSize + " result: " + result);
        return result;
    }

    public static BannerImageSizeEnum getBannerImageSizeBasedOnDeviceWidth() {
        BannerImageSizeEnum result = BannerImageSizeEnum.findClosestSize(ScreenUtil.screenWidth);
        LogUtils.d(logTag, " screenWidth: " + ScreenUtil.screenWidth + " result: " + result);
        return result;
    }

    public String getBannerImageUrl(@NonNull ServiceType serviceType,@NonNull String filename, @NonNull String language) {

        return getBannerImageUrl(serviceType, getBannerImageSizeBasedOnDeviceDensity(BannerImageSizeEnum._480), filename, language);
    }

    public String getBannerImageUrl(@NonNull ServiceType serviceType, @NonNull BannerImageSizeEnum sizeWidth, @NonNull String filename, @NonNull String language) {
        // If no template was configured for serviceType, get returns null and the replace chain
        // below throws NullPointerException.
        String imageUrl = bannerUrlTemplates.get(serviceType);

        // The asset host was already substituted in setAssetConfig, so only these three
        // placeholders remain to fill here.
        return imageUrl
                .replace(PIXEL_SIZE, String.valueOf(sizeWidth.getSize()))
                .replace(LANGUAGE, language)
                .replace(FILENAME, filename);
    }

    public void setAssetConfig( @NonNull EnumMap<ServiceType, String> scsPhotoUrlMap) {
        for (ServiceType serviceType : scsPhotoUrlMap.keySet()) {
            String scsPhotoUrl = HttpUtils.appendHttps(scsPhotoUrlMap.get(serviceType));
            // Replaces only the host placeholder and leaves the others for getBannerImageUrl.
            String result = IMAGE_URL_FORMAT.replace(ASSET_HOST, scsPhotoUrl);

            bannerUrlTemplates.put(serviceType, result);
        }
    }
}
