/*
 * Builds product image URLs by filling a path template with host, image path, pixel size and file
 * name. setAssetConfig fills the host and path once into imageUrlTemplate, and each URL call then
 * fills the size and file name. The size comes either from screen density or from a requested
 * pixel value, matched to the closest ProductImageSizeEnum entry.
 */
package com.dornemex.core.image;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.dornemex.core.data.enums.ProductImageSizeEnum;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.ScreenUtil;

public class ProductPhotoHelper {
    public static final String ASSET_HOST = "[asset_host]";
    public static final String IMAGE_PATH = "[image_path]";
    public static final String PIXEL_SIZE = "[pixel_size]";
    public static final String FILENAME = "[filename]";

    /**
     * Gives "[asset_host]/[image_path]/[pixel_size]/[filename]"; each token is swapped for a real
     * value later.
     */
    public static final String IMAGE_URL_FORMAT = ASSET_HOST + "/" + IMAGE_PATH + "/" + PIXEL_SIZE + "/" + FILENAME;

    private String assetHost;
    private String imagePath;
    private String imageUrlTemplate;


    public ProductPhotoHelper(String assetHost, String imagePath) {
        setAssetConfig(assetHost, imagePath);
    }

    public static ProductImageSizeEnum getProductImageSizeBasedOnDeviceDensity() {
        // Scales the _480x480 size by screen density, so a density of 2 doubles it before the
        // closest size is chosen.
        int base = Math.round(ScreenUtil.screenDensity * ProductImageSizeEnum._480x480.getSize());
        ProductImageSizeEnum pise = ProductImageSizeEnum.findClosestSize(base);
        LogUtils.d("ProductPhotoHelper", "density: " + ScreenUtil.screenDensity + " base: " + base  + " result: "+ pise);
        return pise;
    }

    public static ProductImageSizeEnum getProductImageSize(@Px int value) {
        ProductImageSizeEnum pise = ProductImageSizeEnum.findClosestSize(value);
        LogUtils.d("ProductPhotoHelper", " size: " + value  + " result: "+ pise);
        return pise;
    }

    public String getProductImageUrl(@NonNull String fileName) {
        return getProductImageUrl(getProductImageSizeBasedOnDeviceDensity(), fileName);
    }

    public String getProductImageUrl(@NonNull ProductImageSizeEnum pise, @NonNull String fileName) {
        // The file name is inserted as given, with no encoding.
        return imageUrlTemplate.replace(PIXEL_SIZE, String.valueOf(pise.getSize())).replace(FILENAME, fileName);
    }

    public void setAssetConfig(@NonNull String assetHost, @NonNull String imagePath) {
        this.assetHost = HttpUtils.appendHttps(assetHost);
        this.imagePath = imagePath;

        // The template is rebuilt from IMAGE_URL_FORMAT each time, so an old host or path never
        // remains. The size and file name tokens are left in place for getProductImageUrl to fill.
        imageUrlTemplate = IMAGE_URL_FORMAT.replace(ASSET_HOST, this.assetHost);
        imageUrlTemplate = imageUrlTemplate.replace(IMAGE_PATH, imagePath);
    }
}
