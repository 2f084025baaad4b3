/*
 * Builds banner image URLs from a single asset host. setAssetConfig substitutes the host, after
 * HttpUtils.appendHttps, into the template once. getBannerImageUrl then fills in the language and
 * filename and always writes 1080 as the pixel segment, whatever size is passed in. The
 * density-based size helper reads the display metrics of the given Activity.
 */
package com.dornemex.core.image;

import android.app.Activity;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.BannerImageSizeEnum;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;

public class BrandTraitsBannerPhotoHelper {

    public static final String IMAGE_URL_FORMAT = "[asset_host][language]/[pixel_size]/[filename]";
    public static final String LANGUAGE = "[language]";
    public static final String ASSET_HOST = "[asset_host]";
    public static final String FILENAME = "[filename]";
    public static final String PIXEL_SIZE = "[pixel_size]";


    /**
     * Set by the constructor through setAssetConfig, and replaced on each later setAssetConfig
     * call.
     */
    private String imageUrlTemplate;

    private static final String logTag = BrandTraitsBannerPhotoHelper.class.getSimpleName();


    public BrandTraitsBannerPhotoHelper(String scsPhotoUrl) {
        setAssetConfig(scsPhotoUrl);
    }

    public static BannerImageSizeEnum getBannerImageSizeBasedOnDeviceDensity(@NonNull Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the activity's default display, so density reflects the current
        // device.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, a density of 2.0 and a size of 480 give 960, which findClosestSize maps to
        // the nearest enum constant.
        int base = Math.round(metrics.density * BannerImageSizeEnum._480.getSize());
        BannerImageSizeEnum result = BannerImageSizeEnum.findClosestSize(base);
        LogUtils.d(logTag, "density: " + metrics.density + " base: " + base + " result: " + result);
        return result;
    }


    public String getBannerImageUrl(@NonNull Activity activity, @NonNull String filename, @NonNull String language) {
        return getBannerImageUrl(getBannerImageSizeBasedOnDeviceDensity(activity), filename, language);
    }

    public String getBannerImageUrl(@NonNull BannerImageSizeEnum sizeWidth, @NonNull String filename, @NonNull String language) {
        // The pixel segment is fixed at this value, so language "en" and filename "a.jpg" yield
        // the configured host followed by "en/1080/a.jpg".
        int defaultPixelSize = 1080;
        String imageUrl = imageUrlTemplate
                .replace(PIXEL_SIZE, String.valueOf(defaultPixelSize))
                .replace(LANGUAGE, language)
                .replace(FILENAME, filename);
        return imageUrl;
    }

    public void setAssetConfig(@NonNull String scsPhotoUrl) {
        String httpsPhotoUrl =  HttpUtils.appendHttps(scsPhotoUrl);
        // The host is fixed at this point, so later URL calls fill only the remaining
        // placeholders.
        imageUrlTemplate = IMAGE_URL_FORMAT.replace(ASSET_HOST, httpsPhotoUrl);

    }
}
