/*
 * Shows one food category tile with its title and image; on tap it notifies the listener and
 * records an analytics event. bind stores the Tag that the click handler later reads, so taps
 * before the first bind are ignored. The collection size given to the constructor is sent with
 * every event.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodCategoryViewHolder extends BaseRecyclerViewHolder<Tag> {
    @BindView(R.id.category_image)
    ImageView categoryImageView;

    @BindView(R.id.name)
    TextView nameTextView;

    private Tag tag;

    public FoodCategoryViewHolder(final ViewGroup parent, final FoodShopListAdapter.Listener listener, final int collectionSize) {
        super(R.layout.item_food_category, parent);
        // The handler reads the tag field at tap time, so after recycling it reports the most
        // recently bound Tag.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tag != null && listener != null) {
                    listener.onCategoryClick(tag);
                    trackCategorySelected(tag, getAdapterPosition(), collectionSize);
                }
            }
        });
    }

    @Override
    public void bind(Tag data) {
        // Not null-checked: a null Tag makes the next line throw.
        tag = data;

        nameTextView.setText(tag.getDisplayTitle());
        // The placeholder drawable is passed to the loader along with the tag's image URL.
        ImageHandlerV2.getInstance().with(getContext()).loadImage(tag.getImageUrl(), R.drawable.placeholder).into(categoryImageView);
    }

    private void trackCategorySelected(Tag tag, int index, int collectionSize) {
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                    .setEventCategory("Curated Homepage")
                    .setCollectionName("Top categories")
                    .setCollectionType("Categories")
                    .setWidgetName(tag != null ? tag.getDisplayTitle() : "")
                    .setWidgetId(TrackingUtils.getIntegerTagId(tag))
                    .setWidgetIndex(index + 1)
                    .setCollectionSize(collectionSize)
                    .build();
        AnalyticsHandler.getInstance().trackSelectedWidget(trackingData);
    }
}
