/*
 * Supplies the pages of an image ViewPager, one per image pair, where the first element is a
 * primary URL and the second a fallback. Each page loads the primary URL through the image handler
 * and retries with the fallback if that fails. A page with neither URL is hidden or given a
 * placeholder. Hidden images are reported to the ImageLoadFailedListener, which must be non-null
 * because it is called without a check.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.consumer.R;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.consumer.view.SquareImageView;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.ScreenUtil;

import java.util.List;

public class FoodProductImagesPagerAdapter extends PagerAdapter {

    private List<Pair<String, String>> images;

    /**
     * Resolved once per adapter and passed to every load as the placeholder image.
     */
    private final int placeholderResId = ResourceUtils.getProductImagePlaceHolderResId();

    private ImageLoadFailedListener listener;

    public FoodProductImagesPagerAdapter(@NonNull final List<Pair<String, String>> images, final
    ImageLoadFailedListener listener) {
        this.images = images;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Context context = container.getContext();
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.pager_square_image, container, false);
        SquareImageView productPhoto = (SquareImageView) itemView.findViewById(R.id.product_photo);
        View mask = itemView.findViewById(R.id.mask);
        // The page is attached to the container before loading starts, and the same view is
        // returned as the page's key object.
        container.addView(itemView);

        // An empty list still yields one page (see getCount), so this branch can hide it and
        // report the failure. For example, no images gives a count of 1, position 0 lands here,
        // and the header then hides its photo section.
        if (images.isEmpty()) {
            hideImage(productPhoto, mask);
        } else if (!TextUtils.isEmpty(images.get(position).first)) {
            loadImageWithFallback(context, productPhoto, mask, images.get(position).first,
                    images.get(position).second);
        } else {
            loadImageOrPlaceholder(context, productPhoto, mask, images.get(position).second);
        }
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.isEmpty() ? 1 : images.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Pages are matched by their root view, since instantiateItem returns that view as the
        // key.
        return view == object;
    }

    private void hideImage(final SquareImageView productPhoto, final View mask) {
        productPhoto.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        listener.onLoadImageFailed();
    }

    private void loadImageWithFallback(Context context, SquareImageView imageView, View mask, String primaryUrl,
            String fallbackUrl) {
        ImageHandlerV2.getInstance().with(context)
                .loadProductImageWithSize(primaryUrl, placeholderResId, ScreenUtil.screenWidth)
                .listener(new RequestListener() {

                    private void retryLoad(Context context, SquareImageView imageView, View mask,
                            String fallbackUrl) {
                        loadImageOrPlaceholder(context, imageView, mask, fallbackUrl);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target target, boolean isFirstResource) {
                        // The retry is posted to the view's message queue rather than started
                        // inside Glide's failure callback.
                        imageView.post(() -> retryLoad(context, imageView, mask, fallbackUrl));
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own failure handling to the target.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                            DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded image on the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    private void loadImageOrPlaceholder(Context context, SquareImageView imageView,
            View mask, String fallbackUrl) {
        if (TextUtils.isEmpty(fallbackUrl)) {
            // With no fallback, a lone image hides the page and reports the failure, while a page
            // among several keeps its slot with a placeholder background. For example, two pairs
            // where the first primary fails and has no fallback show the placeholder on page one.
            if (images.size() <= 1) {
                hideImage(imageView, mask);
            } else {
                imageView.setBackgroundResource(ResourceUtils.getProductImagePlaceHolderResId());
            }

        } else {
            ImageHandlerV2.getInstance().with(context)
                    .loadImage(fallbackUrl, placeholderResId)
                    .into(imageView);
        }
    }

    interface ImageLoadFailedListener {
        void onLoadImageFailed();
    }
}
