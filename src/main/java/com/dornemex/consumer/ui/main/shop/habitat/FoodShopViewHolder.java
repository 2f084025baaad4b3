/*
 * Binds one restaurant from the habitat shop list: its name, opening or preparation time, closed
 * overlay, banner image, tag line and cashback label. Taps on the row are reported with the bound
 * Brand. The click handler is set once in the constructor and reads the stored brand, so it refers
 * to the latest bind. Each view whose visibility varies is set on every path, so a recycled row
 * keeps nothing from its previous item.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.Utils;

public class FoodShopViewHolder extends BaseRecyclerViewHolder<HabitatShopListAdapter.ShopItem> {

    @BindView(R.id.shop_image)
    ImageView shopImageView;

    @BindView(R.id.closed_overlay)
    ViewGroup closedOverlay;

    @BindView(R.id.time_textview)
    TextView timeTextView;

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.description)
    TextView descriptionTextView;

    @BindView(R.id.cashback_textview)
    TextView cashbackTextView;

    @BindView(R.id.oblique_shadow)
    View obliqueShadow;

    @BindString(R.string.food_cell_cashback_percentage)
    String cashbackPercentage;

    @BindString(R.string.range_min)
    String rangeInMin;

    @BindString(R.string.opens)
    String opens;


    /**
     * Null until the first bind, then set to each bound item's brand.
     */
    private Brand brand;

    public FoodShopViewHolder(ViewGroup parent, OnRestaurantClickListener listener) {
        super(R.layout.item_food_shop, parent);
        itemView.setOnClickListener((v) -> notifyClick(listener, v));
    }

    private void notifyClick(OnRestaurantClickListener listener, View v) {
        // Taps before any bind, or with no listener, are ignored.
        if (brand == null) return;
        if (listener != null) {
            listener.onClickRestaurant(brand);
        }
    }

    @Override
    public void bind(HabitatShopListAdapter.ShopItem shopItem) {
        brand = shopItem.getBrand();
        nameTextView.setSingleLine(false);
        nameTextView.setMaxLines(2);
        nameTextView.setText(brand.getName());
        obliqueShadow.setVisibility(View.GONE);
        // Closed shops show the formatted opening time under the overlay. Open shops show a
        // minutes range built from the buffer time, and the overlay is hidden.
        if(brand.isClosed()) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(String.format(opens,
                    DateUtils.formatTimeWithDateAndTomorrow(getContext(), brand.getOpensAt())));
            closedOverlay.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            int bufferTime = brand.getBufferTime();
            String minInInterval = UIUtils.getMinsInInterval(rangeInMin, bufferTime);
            timeTextView.setText(minInInterval);
            closedOverlay.setVisibility(View.GONE);
        }
        ImageHandlerV2.getInstance().with(getContext()).loadStoreBanner(brand.getSlug(), R.drawable.placeholder).into(shopImageView);

        if (brand.getTags() == null || brand.getTags().isEmpty()) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            // With tags Pizza and Pasta the builder holds "Pizza • Pasta • ", and the trailing
            // three characters are cut, giving "Pizza • Pasta".
            for (Tag tag : brand.getTags()) {
                stringBuilder.append(tag.getDisplayTitle());
                stringBuilder.append(" • ");
            }
            // remove last ' • '
            if (stringBuilder.length() >= 3) {
                stringBuilder.setLength(stringBuilder.length() - 3);
            }
            descriptionTextView.setText(stringBuilder.toString());
        }
        double cashbackAmount = brand.getCashbackAmount();
        // A cashback that Utils.isZero treats as zero hides the label; otherwise the formatted
        // percentage fills the string resource.
        if (Utils.isZero(cashbackAmount)) {
            cashbackTextView.setVisibility(View.GONE);
        } else {
            cashbackTextView.setVisibility(View.VISIBLE);
            cashbackTextView.setText(String.format(cashbackPercentage, Utils.formatPercentage(cashbackAmount)));
        }
    }

    /**
     * Receives the bound Brand when a row is tapped.
     */
    public interface OnRestaurantClickListener {
        void onClickRestaurant(Brand brand);
    }
}
