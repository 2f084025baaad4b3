/*
 * Renders one restaurant search result. bind stores the brand and sets the name, then picks the
 * time line and the closed overlay from three cases. It loads the banner by the brand's slug and
 * shows the matching text when there is any. Click-and-collect is checked last and overrides the
 * time line. Every branch sets the visibility of each view it covers, so a recycled holder carries
 * no visibility over from its previous item.
 */
package com.dornemex.consumer.ui.search.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.image.ImageHandlerV2;

public class FoodSearchRestaurantViewHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.RestaurantItem> {

    @BindView(R.id.restaurant_image)
    ImageView restaurantImageView;

    @BindView(R.id.restaurant_name_textview)
    TextView nameTextView;

    @BindView(R.id.closed_overlay)
    ViewGroup closedOverlay;

    @BindView(R.id.time_textview)
    TextView timeTextView;

    @BindView(R.id.description_textview)
    TextView descriptionTextView;

    @BindDimen(R.dimen.xsmall)
    int xsmall;

    @BindString(R.string.range_min)
    String rangeInMin;

    @BindString(R.string.opens)
    String opens;

    @BindString(R.string.foodsearch_matchingquery_message)
    String matchingTextString;

    /**
     * Brand from the last bind, read by loadRestaurantBanner; it must be set before that call.
     */
    private Brand brand;

    public FoodSearchRestaurantViewHolder(ViewGroup parent) {
        super(R.layout.item_food_restaurant, parent);
    }

    @Override
    public void bind(FoodSearchAdapter.RestaurantItem item) {
        this.brand = item.getBrand();
        // Turns off single-line mode but caps the name at one line; both are set on every bind, so
        // a recycled view always gets them.
        nameTextView.setSingleLine(false);
        nameTextView.setMaxLines(1);
        nameTextView.setText(brand.getName());
        // For an item that is not ASAP, neither the time nor the closed state is shown, whatever
        // the brand's hours.
        if (!item.isASAP()) {
            timeTextView.setVisibility(View.GONE);
            closedOverlay.setVisibility(View.GONE);
        } else if (brand.isClosed()) {
            timeTextView.setVisibility(View.VISIBLE);
            // opens is a format string, and the brand's opening time, formatted with its date and
            // tomorrow handling, fills its placeholder.
            timeTextView.setText(String.format(opens, DateUtils.formatTimeWithDateAndTomorrow(getContext(), brand.getOpensAt())));
            closedOverlay.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            int deliveryTime = brand.getEstimatedDeliveryTime();
            // UIUtils.getMinsInInterval builds the minutes text from the rangeInMin template and
            // the estimated delivery time.
            timeTextView.setText(UIUtils.getMinsInInterval(rangeInMin, deliveryTime));
            closedOverlay.setVisibility(View.GONE);
        }
        // The banner is loaded after the brand is stored, since it reads the brand's slug.
        loadRestaurantBanner();
        String matchingText = item.getMatchingText();
        // Null and empty matching text both hide the description.
        if (!TextUtils.isEmpty(matchingText)) {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(matchingText);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }
        // Runs last, so click-and-collect always shows the time-and-distance text and makes the
        // time line visible, even for a non-ASAP item; the overlay chosen above is kept.
        if(item.getShippingMode() == ShippingMode.CLICK_AND_COLLECT) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(Utils.getTimeAndDistanceForCnC(getContext(), brand));
        }
    }

    private void loadRestaurantBanner() {
        // The banner is requested by the brand's slug with rounded corners, and on error falls
        // back to the placeholder with the same rounding.
        ImageHandlerV2.getInstance().with(getContext())
                .loadStoreBanner(brand.getSlug(), R.drawable.img_food_placeholder)
                .roundedCornersWithCenterCrop(xsmall)
                .error(
                        ImageHandlerV2.getInstance()
                                .with(getContext())
                                .load(R.drawable.img_food_placeholder).roundedCornersWithCenterCrop(xsmall))
                .into(restaurantImageView);
    }

}
