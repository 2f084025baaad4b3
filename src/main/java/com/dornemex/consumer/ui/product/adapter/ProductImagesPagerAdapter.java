/*
 * Feeds a ViewPager with product image pages built from a list of path pairs. Each page is
 * inflated from the pager image layout and added to the container. An empty list still yields one
 * page that shows the placeholder background. The first path of a pair is loaded first; on failure
 * the second path is loaded, or the placeholder is shown. A pair with an empty first path goes
 * straight to the second. The page view itself serves as the page key and is removed when the
 * pager destroys the page.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornemex.consumer.R;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.List;

public class ProductImagesPagerAdapter extends PagerAdapter {
    /**
     * Resolved once at construction and used both as the loading placeholder and as the background
     * for pages without an image.
     */
    private final int placeholderResId;
    /**
     * Each pair holds the primary path first and the fallback path second; the list is kept by
     * reference, not copied.
     */
    private List<Pair<String, String>> images;

    public ProductImagesPagerAdapter(@NonNull List<Pair<String, String>> images) {
        this.placeholderResId = ResourceUtils.getProductImagePlaceHolderResId();
        this.images = images;
    }

    @Override
    public int getCount() {
        // An empty list reports 1 so the pager still has a single placeholder page; e.g. 0 images
        // give 1 page and 3 images give 3.
        return images.isEmpty() ? 1 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pager_image, container, false);
        ImageView imageView = view.findViewById(R.id.iv_product);

        container.addView(view);
        // With an empty list the only position is 0 and there is no pair to read, so only the
        // placeholder is set.
        if (images.isEmpty()) {
            setPlaceholder(imageView);
        } else if (!TextUtils.isEmpty(images.get(position).first)) {
            loadImageWithFallback(context, imageView, images.get(position).first, images.get(position).second);
        } else {
            loadImageOrPlaceholder(context, imageView, images.get(position).second);
        }

        return view;
    }

    // Loads the primary image; on failure falls back to the second path
    private void loadImageWithFallback(final Context context, final ImageView view, final String primary, final String fallback) {
        // The primary path goes through the product image loader with the placeholder, and the
        // listener below handles its outcome.
        ImageHandlerV2.getInstance().with(context)
                .loadProductImage(primary, placeholderResId)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // The fallback request is posted to the view's message queue, so it starts
                        // after this failure callback has returned rather than inside it.
                        view.post(() -> {
                            loadImageOrPlaceholder(context, view, fallback);
                        });
                        // Returning true tells Glide the failure is handled, so its own error
                        // handling on the target is skipped in favour of the fallback.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded image on the view as usual.
                        return false;
                    }
                })
                .into(view);
    }

    private void loadImageOrPlaceholder(final Context context, final ImageView view, final String imagePath) {
        // An empty or null fallback path shows the placeholder background and issues no request.
        if (TextUtils.isEmpty(imagePath)) {
            setPlaceholder(view);
        } else {
            loadImage(context, view, imagePath, placeholderResId);
        }
    }

    /**
     * The fallback path uses the general image loader, not the product image loader used for the
     * primary path.
     */
    private void loadImage(Context context, ImageView view, String imagePath, int placeholderResId) {
        ImageHandlerV2.getInstance()
                .with(context)
                .loadImage(imagePath, placeholderResId)
                .into(view)
        ;
    }

    private void setPlaceholder(ImageView view) {
        // Set as background rather than image content, so any image later set on the view draws on
        // top of it.
        view.setBackgroundResource(placeholderResId);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view returned by instantiateItem, so the cast matches.
        container.removeView((View) object);
    }
}
