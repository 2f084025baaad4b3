/*
 * Builds image URLs from a shared connection configuration and loads them through Glide with one
 * common set of cache, signature and transition rules. A single eagerly created instance holds the
 * network service and per-kind photo helpers; init must run before any load method builds a URL,
 * and updateConfig pushes later host or path changes into the existing helpers. Callers get a
 * Builder from with(), call one load method to create the Glide request, then chain option methods
 * that mutate one shared RequestOptions. A terminal into, circle or cropSquare call applies those
 * options and starts or returns the request.
 */
package com.dornemex.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.dornemex.core.config.ConnectionDetail;
import com.dornemex.core.data.enums.BannerImageSizeEnum;
import com.dornemex.core.data.enums.ProductImageSizeEnum;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropSquareTransformation;

public class ImageHandlerV2 {

    private static ImageHandlerV2 instance = new ImageHandlerV2();
    /**
     * One hour, used to bucket the clock into a cache signature: at 7,200,000 ms and 10,799,999 ms
     * the key is "2", and at 10,800,000 ms it becomes "3". Cached entries stop matching at each
     * hour boundary.
     */
    private static final long signatureIntervalMillis = TimeUnit.HOURS.toMillis(1);

    private NetworkServiceBase networkService;
    private ProductPhotoHelper productPhotoHelper;
    private BannerPhotoHelper serviceBannerPhotoHelper;
    private BrandTraitsBannerPhotoHelper brandTraitsBannerPhotoHelper;
    private BannerPhotoHelper homeBannerPhotoHelper;

    public static ImageHandlerV2 getInstance() {
        return instance;
    }

    /**
     * Reads the ConnectionDetail once and creates every helper from it, so a second call replaces
     * all the helpers rather than updating them.
     */
    public void init(@NonNull NetworkServiceBase networkService) {
        this.networkService = networkService;
        ConnectionDetail connectionDetail = networkService.getConnectionDetail();

        this.productPhotoHelper = new ProductPhotoHelper(
                connectionDetail.getAssetHost(),
                connectionDetail.getAssetImagePath());
        this.homeBannerPhotoHelper = new BannerPhotoHelper(connectionDetail.getHomeBannerImagePath());
        this.serviceBannerPhotoHelper = new BannerPhotoHelper(connectionDetail.getServiceBannersImagePath());
        this.brandTraitsBannerPhotoHelper = new BrandTraitsBannerPhotoHelper(
                connectionDetail.getBrandTraitsBannerImagePath());
    }

    /**
     * Does nothing until init has set the network service; otherwise it re-reads the connection
     * detail and rewrites host and path on the helpers that already exist.
     */
    public void updateConfig() {
        if (networkService == null) {
            return;
        }
        ConnectionDetail connectionDetail = networkService.getConnectionDetail();

        if (productPhotoHelper != null) {
            productPhotoHelper.setAssetConfig(connectionDetail.getAssetHost(), connectionDetail.getAssetImagePath());
        }

        if (homeBannerPhotoHelper != null) {
            homeBannerPhotoHelper.setAssetConfig(connectionDetail.getHomeBannerImagePath());
        }

        if (brandTraitsBannerPhotoHelper != null) {
            brandTraitsBannerPhotoHelper.setAssetConfig(connectionDetail.getBrandTraitsBannerImagePath());
        }
    }

    /**
     * Cancels any pending Glide request for the view and releases what it holds.
     */
    public void clear(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    public Builder with(Context context) {
        return new Builder(Glide.with(context));
    }

    /**
     * Ties the request lifecycle to the activity, so Glide pauses and clears it with that
     * activity.
     */
    public Builder with(Activity activity) {
        return new Builder(Glide.with(activity));
    }

    /**
     * Holds the state of a single request. Load methods replace requestBuilder while options build
     * up in requestOptions, so a builder should be used for one image only.
     */
    public class Builder {
        /**
         * DATA keeps the unmodified source bytes on disk, so different sizes and transforms of one
         * URL share a cache entry.
         */
        private final DiskCacheStrategy cacheStrategy = DiskCacheStrategy.DATA;
        private RequestManager requestManager;
        private RequestBuilder<Drawable> requestBuilder;
        /**
         * Hardware bitmaps are turned off, so decoded images stay in ordinary memory that software
         * drawing can read.
         */
        private RequestOptions requestOptions = new RequestOptions().disallowHardwareConfig();
        private Builder errorBuilder;

        public Builder(RequestManager requestManager) {
            this.requestManager = requestManager;
            // This sets defaults on the RequestManager itself, so it affects every request that
            // manager makes, not only this builder's.
            this.requestManager.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        }

        /**
         * The given builder's request becomes the fallback. It is attached in ensureLoaded, so it
         * takes effect only once an option or terminal method runs after a load.
         */
        public Builder error(Builder builder) {
            errorBuilder = builder;
            return this;
        }

        public Builder loadBrandTraitsBanner(String brandId, String imageId) {
            return loadBrandTraitsBanner(brandId, imageId, 0);
        }

        /**
         * When brandId is empty or init has not run, the empty URL is still passed to loadImage,
         * so a request exists and later calls do not throw. The size is chosen from screen density
         * with _480 as the base.
         */
        public Builder loadBrandTraitsBanner(String brandId, String imageId, @DrawableRes int placeHolder) {
            String imageUrl = "";
            if (!TextUtils.isEmpty(brandId) && ImageHandlerV2.getInstance().networkService != null) {
                BannerImageSizeEnum bannerImageSizeEnum = BannerPhotoHelper.getBannerImageSizeBasedOnDeviceDensity(BannerImageSizeEnum._480);
                imageUrl = ImageHandlerV2.getInstance().brandTraitsBannerPhotoHelper.getBannerImageUrl(bannerImageSizeEnum, brandId, imageId);
            }

            LogUtils.d("ImageHandlerV2", "loading brand traits banner image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }
        public Builder loadProductImage(String imageId) {
            return loadProductImage(imageId, 0);
        }

        /**
         * Uses the product image path with an explicit pixel size and no placeholder, so the image
         * cross-fades in.
         */
        public Builder loadRewardImageWithSize(String imageId, @Px int size) {
            return loadProductImageWithSize(imageId, 0, size);
        }

        /**
         * Unlike the store and brand loaders, this does not check networkService. A non-empty
         * imageId therefore requires init to have created productPhotoHelper.
         */
        public Builder loadProductImage(String imageId, @DrawableRes int placeHolder) {
            String imageUrl = "";
            if (!TextUtils.isEmpty(imageId)) {
                ProductImageSizeEnum pise = ProductPhotoHelper.getProductImageSizeBasedOnDeviceDensity();
                imageUrl = ImageHandlerV2.getInstance().productPhotoHelper.getProductImageUrl(pise, imageId);
            }

            LogUtils.d("ImageHandlerV2", "loading product image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }

        /**
         * imageSize picks the nearest size bucket through ProductPhotoHelper.getProductImageSize
         * instead of the density-based choice.
         */
        public Builder loadProductImageWithSize(String imageId, @DrawableRes int placeHolder, @Px int imageSize) {
            String imageUrl = "";
            if (!TextUtils.isEmpty(imageId)) {
                ProductImageSizeEnum pise = ProductPhotoHelper.getProductImageSize(imageSize);
                imageUrl = ImageHandlerV2.getInstance().productPhotoHelper.getProductImageUrl(pise, imageId);
            }

            LogUtils.d("ImageHandlerV2", "loading product image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }

        public Builder loadStoreLogo(String imageId) {
            return loadStoreLogo(imageId, 0);
        }

        /**
         * The full URL comes from the connection detail, not from a photo helper.
         */
        public Builder loadStoreLogo(String imageId, @DrawableRes int placeHolder) {
            String imageUrl = "";
            if (!TextUtils.isEmpty(imageId) && ImageHandlerV2.getInstance().networkService != null) {
                imageUrl = ImageHandlerV2.getInstance().networkService.getConnectionDetail().getStoreLogoImageUrl(imageId);
            }

            LogUtils.d("ImageHandlerV2", "loading store logo image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }

        public Builder loadStoreBanner(String imageId) {
            return loadStoreBanner(imageId, 0);
        }

        /**
         * With no id or no init, the placeholder resource itself becomes the loaded image. That
         * path goes through load(int), so it gets neither the hourly signature nor the cross-fade.
         */
        public Builder loadStoreBanner(String imageId, @DrawableRes int placeHolder) {
            if (!TextUtils.isEmpty(imageId) && ImageHandlerV2.getInstance().networkService != null) {
                String imageUrl = ImageHandlerV2.getInstance().networkService.getConnectionDetail().getStoreBannerImageUrl(imageId);
                LogUtils.d("ImageHandlerV2", "loading store banner image url: " + imageUrl);
                return loadImage(imageUrl, placeHolder);
            }
            return load(placeHolder);
        }

        public Builder loadServiceBannerImage(ServiceType serviceType, String imageId, String imageName) {
            return loadServiceBannerImage(serviceType, imageId, imageName, 0);
        }

        /**
         * The service banner size follows device width, while loadBannerImage picks by density.
         */
        public Builder loadServiceBannerImage(ServiceType serviceType, String imageId, String imageName, @DrawableRes int placeHolder) {
            String imageUrl = "";
            if (!TextUtils.isEmpty(imageId)) {
                BannerImageSizeEnum bannerImageSizeEnum = BannerPhotoHelper.getBannerImageSizeBasedOnDeviceWidth();
                imageUrl = ImageHandlerV2.getInstance().serviceBannerPhotoHelper.getBannerImageUrl(serviceType, bannerImageSizeEnum, imageId, imageName);
            }

            LogUtils.d("ImageHandlerV2", "loading banner image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }

        public Builder loadBannerImage(ServiceType serviceType, String imageId, String imageName) {
            return loadBannerImage(serviceType, imageId, imageName, 0);
        }

        public Builder loadBannerImage(ServiceType serviceType, String imageId, String imageName, @DrawableRes int placeHolder) {
            String imageUrl = "";
            if (!TextUtils.isEmpty(imageId)) {
                BannerImageSizeEnum bannerImageSizeEnum = BannerPhotoHelper.getBannerImageSizeBasedOnDeviceDensity(BannerImageSizeEnum._480);
                imageUrl = ImageHandlerV2.getInstance().homeBannerPhotoHelper.getBannerImageUrl(serviceType, bannerImageSizeEnum, imageId, imageName);
            }

            LogUtils.d("ImageHandlerV2", "loading banner image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }

        public Builder loadZendeskIcon(String imageId, @DrawableRes int placeHolder) {
            String imageUrl = "";
            // Reads the static field directly; it is the same object that getInstance returns.
            if (!TextUtils.isEmpty(imageId) && ImageHandlerV2.instance.networkService != null) {
                imageUrl = ImageHandlerV2.instance.networkService.getConnectionDetail().getZendeskIconImagePath(imageId);
            }

            LogUtils.d("ImageHandlerV2", "loading zendesk icon image url: " + imageUrl);

            loadImage(imageUrl, placeHolder);

            return this;
        }

        public Builder loadImage(String url) {
            return loadImage(url, 0);
        }

        /**
         * Each call replaces requestBuilder but keeps adding to the same requestOptions.
         * Builder-level settings made earlier, such as a listener or cross-fade, are lost, while
         * options such as size survive.
         */
        public Builder loadImage(String url, @DrawableRes int placeHolder) {
            requestBuilder = requestManager.load(url);
            // Signs the request with the current hour bucket, so a cached image is fetched again
            // at most once per hour.
            requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis() / signatureIntervalMillis)));
            requestOptions.diskCacheStrategy(cacheStrategy);
            // This is the default scaling; a later centerCrop or transform call changes it.
            requestOptions.fitCenter();
            // A placeholder turns animation off and shows the resource while loading. Without one
            // (value 0), the image fades in over 500 ms.
            if (placeHolder != 0) {
                requestOptions.dontAnimate();
                requestOptions.placeholder(placeHolder);
            } else {
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(500));
            }
            return this;
        }

        public Builder load(@DrawableRes int resId) {
            // Loads a drawable resource with no signature, placeholder or transition.
            requestBuilder = requestManager.load(resId);
            requestOptions.diskCacheStrategy(cacheStrategy);

            return this;
        }

        public Builder load(String url) {
            // Unlike loadImage, adds no hourly signature, so cached data for this URL is reused
            // until Glide evicts it.
            requestBuilder = requestManager.load(url);
            requestOptions.diskCacheStrategy(cacheStrategy);

            return this;
        }

        /**
         * This and the option methods below throw IllegalStateException unless a load method ran
         * first.
         */
        public Builder placeholder(@DrawableRes int placeHolderResId) {
            ensureLoaded();
            requestOptions.placeholder(placeHolderResId);

            return this;
        }

        public Builder placeholder(Drawable placeholderDrawable) {
            ensureLoaded();
            requestOptions.placeholder(placeholderDrawable);

            return this;
        }

        public Builder onError(@DrawableRes int errorImageResId) {
            ensureLoaded();
            requestOptions.error(errorImageResId);

            return this;
        }

        public Builder onError(Drawable errorImageDrawable) {
            ensureLoaded();
            requestOptions.error(errorImageDrawable);

            return this;
        }

        /**
         * Set on the current requestBuilder, so a later load call drops it.
         */
        public Builder listener(RequestListener requestListener) {
            ensureLoaded();
            requestBuilder.listener(requestListener);

            return this;
        }

        public Builder signature(Key key) {
            ensureLoaded();
            requestOptions.signature(key);

            return this;
        }

        /**
         * Forces the decoded size in pixels instead of the target view's size.
         */
        public Builder size(int width, int height) {
            ensureLoaded();
            requestOptions.override(width, height);

            return this;
        }

        public Builder centerCrop() {
            ensureLoaded();
            requestOptions.centerCrop();

            return this;
        }

        public Builder fitCenter() {
            ensureLoaded();
            requestOptions.fitCenter();

            return this;
        }

        /**
         * Uses Glide's default cross-fade duration and replaces any transition set by loadImage.
         */
        public Builder crossFade() {
            ensureLoaded();
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());

            return this;
        }

        public Builder crossFade(int duration) {
            ensureLoaded();
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(duration));

            return this;
        }

        /**
         * Ends the chain: the crop-circle transform replaces fitCenter, and the caller must call
         * into on the returned Glide builder.
         */
        public RequestBuilder<Drawable> circle(Context context) {
            ensureLoaded();
            return requestBuilder.apply(requestOptions.transforms(new CropCircleTransformation()));
        }

        /**
         * Applies the options at once but returns this, so a later into applies the same options
         * object again along with the transforms.
         */
        public Builder roundedCornersWithCenterCrop(int radius) {
            ensureLoaded();
            requestBuilder.apply(requestOptions
                    .transforms(new CenterCrop(), new RoundedCorners(radius)));

            return this;
        }

        public RequestBuilder<Drawable> cropSquare(Context context){
            ensureLoaded();
            return requestBuilder
                    .apply(requestOptions.transforms(new CropSquareTransformation()));
        }

        /**
         * Applies all collected options and starts loading into the view.
         */
        public void into(ImageView imageView) {
            ensureLoaded();
            requestBuilder.apply(requestOptions).into(imageView);
        }

        /**
         * Lets a caller react to the loaded drawable while the view still displays it.
         */
        public void into(ImageView imageView, final SimpleTarget<Drawable> target) {
            ensureLoaded();
            requestBuilder.apply(requestOptions).into(new DrawableImageViewTarget(imageView) {
                /**
                 * Sets the drawable on the view, then forwards it to the given target.
                 */
                @Override
                public void onResourceReady(@Nullable Drawable resource, Transition<? super Drawable> transition) {
                    notifyResourceReady(resource, transition);
                }

                // The super call sets the drawable on the view before the caller's target hears
                // about it.
                public void notifyResourceReady(@Nullable final Drawable resource, final Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    target.onResourceReady(resource, transition);
                }
            });
        }

        public void into(SimpleTarget<Drawable> simpleTarget) {
            ensureLoaded();
            requestBuilder.apply(requestOptions).into(simpleTarget);
        }

        /**
         * Returns a future for the given size; getting its result blocks, so that call belongs off
         * the main thread.
         */
        public FutureTarget<Drawable> into(int width, int height) {
            ensureLoaded();
            return requestBuilder.apply(requestOptions).into(width, height);
        }

        /**
         * Applies the current options and returns the request builder.
         */
        RequestBuilder<Drawable> getRequestBuilder() {
            // Used by ensureLoaded of another builder, so the error builder must have had a load
            // call before being attached.
            requestBuilder.apply(requestOptions);
            return requestBuilder;
        }

        private void ensureLoaded() {
            // Re-attaches the error request on every check, so the latest error builder wins.
            if (requestBuilder != null) {
                if (errorBuilder != null) {
                    requestBuilder.error(errorBuilder.getRequestBuilder());
                }
                return;
            }
            throw new IllegalStateException("ImageHandlerV2 Load method need to be called before this method.");
        }

    }
}
