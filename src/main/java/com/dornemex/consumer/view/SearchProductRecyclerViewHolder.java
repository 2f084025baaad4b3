/*
 * Binds a product suggestion row. The title depends on the service type read from the Session
 * singleton at bind time, and the size line shows only when a size exists. The image URL prefers
 * the preview image and falls back to the full image.
 */
package com.dornemex.consumer.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.image.ImageHandlerV2;

/**
 * A suggested product (item_search_product): image, title as the current service shows it, and
 * size.
 */
public class SearchProductRecyclerViewHolder extends BaseRecyclerViewHolder<SearchSuggestion> {

    private final ImageView productImageView;
    private final TextView titleTextView;
    private final TextView sizeTextView;

    public SearchProductRecyclerViewHolder(View itemView) {
        super(itemView);
        productImageView = itemView.findViewById(R.id.image);
        titleTextView = itemView.findViewById(R.id.title);
        sizeTextView = itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(SearchSuggestion product) {
        // The service type is read on each bind, so a row bound after the current service changes
        // shows that service's title, while rows already bound keep their text until rebound.
        titleTextView.setText(product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        sizeTextView.setText(product.getSize());
        sizeTextView.setVisibility(TextUtils.isEmpty(product.getSize()) ? View.GONE : View.VISIBLE);

        // An empty preview URL counts as missing, the same as null, so the full image URL is used
        // instead.
        String imageUrl = TextUtils.isEmpty(product.getPreviewImageUrl()) ? product.getImageUrl() : product.getPreviewImageUrl();
        // With neither URL, the placeholder resource is loaded directly instead of making a URL
        // request.
        if (TextUtils.isEmpty(imageUrl)) {
            ImageHandlerV2.getInstance().with(getContext())
                    .load(ResourceUtils.getProductImagePlaceHolderResId())
                    .into(productImageView);
        } else {
            ImageHandlerV2.getInstance().with(getContext())
                    .loadImage(imageUrl, ResourceUtils.getProductImagePlaceHolderResId())
                    .into(productImageView);
        }
    }
}
