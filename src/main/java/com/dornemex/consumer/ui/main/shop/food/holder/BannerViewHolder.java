/*
 * Shows one banner image in the food shop list and reports taps on it. The constructor sizes the
 * card and installs the click handler, and bind stores the current Banner and loads its image. A
 * tap passes that stored banner to the listener and sends an analytics event with the banner's
 * position and the collection size given at construction.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;
import com.dornemex.consumer.ui.banner.IBanner;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.LocaleUtils;
import com.dornemex.core.utils.ScreenUtil;

public class BannerViewHolder extends BaseRecyclerViewHolder<IBanner> {
    @BindView(R.id.banner)
    ImageView ivBanner;

    @BindView(R.id.parent_layout)
    View parentView;

    private Banner banner;

    /**
     * isFullScreen picks between a card almost as wide as the screen and the fixed multi-shop card
     * width; collectionSize is used only for tracking.
     */
    public BannerViewHolder(final ViewGroup parent, HorizontalListViewListener listener, boolean isFullScreen, int collectionSize) {
        super(R.layout.item_food_banner, parent);
        updateLayoutWidth(isFullScreen);
        itemView.setOnClickListener(v -> handleBannerClick(listener, collectionSize, v));
    }

    private void handleBannerClick(HorizontalListViewListener listener, int collectionSize, View view) {
        // Taps are ignored before bind, on an item without a banner, and when there is no
        // listener.
        if (banner != null && listener != null) {
            listener.onClickBanner(banner);
            trackBannerSelected(banner, getAdapterPosition(), collectionSize);
        }
    }

    private void updateLayoutWidth(boolean isFullScreen) {
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        if (isFullScreen) {
            // Screen width minus the large margin on both sides, e.g. 1080 - 2 * 48 = 984 pixels.
            params.width = ScreenUtil.screenWidth - 2 * itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.large);
        } else {
            params.width = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.food_multiple_shop_card_width);
        }
        parentView.setLayoutParams(params);
    }

    @Override
    public void bind(IBanner data) {
        this.banner = data.getBanner();
        // The banner field was already overwritten above, so a recycled holder bound to an item
        // with no banner stops reacting to taps but keeps showing the old image.
        if (banner == null) return;
        // The first request uses the home banner locale. The second, built the same way but with
        // the fixed language code, is passed to error as the fallback request. Both use the
        // empty-banner drawable.
        ImageHandlerV2.getInstance().with(getContext())
                .loadBannerImage(ServiceType.GROCERIES
                        , banner.getImageFileName(), getLocale()
                        , R.drawable.ic_curated_banner_empty)
                .error(ImageHandlerV2.getInstance().with(getContext())
                        .loadBannerImage(ServiceType.GROCERIES
                                , banner.getImageFileName(), getLanguageCode()
                                , R.drawable.ic_curated_banner_empty))
                .into(ivBanner);
    }

    private String getLocale() {
        return LocaleUtils.getHomeBannerLocale();
    }

    private String getLanguageCode() {
        return "en";
    }

    private void trackBannerSelected(Banner banner, int adapterPosition, int collectionSize) {
        TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Curated Homepage")
                .setCollectionName("Banners")
                .setCollectionType("Banners")
                .setWidgetName(banner != null ? banner.getActionValue() : "")
                .setWidgetId(0) // Widget ID is 0 for all banners.
                .setWidgetIndex(adapterPosition + 1)
                .setCollectionSize(collectionSize)
                .build();
        AnalyticsHandler.getInstance().trackSelectedWidget(trackingData);
    }
}
