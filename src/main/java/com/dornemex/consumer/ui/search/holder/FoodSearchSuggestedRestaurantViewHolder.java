/*
 * Renders one suggested restaurant row in food search: name, banner image, delivery or pickup
 * time, a closed overlay, tag line, cashback badge and dine-in voucher label. bind stores the
 * row's brand in a field and then runs each bind step, all of which read that field, so bind must
 * come before them and before any click. A tap on the row reports the stored brand, the constant
 * true and the adapter position to the listener given at construction.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.List;

public class FoodSearchSuggestedRestaurantViewHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.RestaurantItem> {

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
    @BindView(R.id.label_dine_in_voucher)
    ViewGroup labelDineInVoucher;

    @BindString(R.string.range_min)
    String rangeInMin;
    @BindString(R.string.opens)
    String opens;
    @BindString(R.string.food_cell_cashback_percentage)
    String cashbackPercentage;

    private Brand brand;

    public FoodSearchSuggestedRestaurantViewHolder(ViewGroup parent, OnRestaurantClickListener onRestaurantClickListener) {
        super(R.layout.item_food_search_suggested_restaurant, parent);

        // The lambda parameter is the clicked view, not a name; it is passed along, but
        // onItemClick does not use it.
        itemView.setOnClickListener(name -> onItemClick(onRestaurantClickListener, name));
    }

    private void onItemClick(OnRestaurantClickListener onRestaurantClickListener, View view) {
        // Taps before the first bind, or with no listener, are ignored. getAdapterPosition can
        // return NO_POSITION if the holder is no longer tied to adapter data.
        if(brand != null && onRestaurantClickListener != null) {
            onRestaurantClickListener.onRestaurantClick(brand, true, getAdapterPosition());
        }
    }

    @Override
    public void bind(FoodSearchAdapter.RestaurantItem data) {

        // Every helper below reads this field, so it is set first; a null brand would fail at
        // getName.
        brand = data.getBrand();

        nameTextView.setText(brand.getName());

        bindDeliveryTime(data);
        bindShopImage();
        bindDescription();
        bindCashback();
        bindDineInVoucher();

    }

    /**
     * Picks one of three states. Not ASAP hides both the time and the overlay. ASAP and closed
     * shows the opening time and the overlay. ASAP and open shows the estimated minutes range.
     */
    private void bindDeliveryTime(FoodSearchAdapter.RestaurantItem item) {
        if (!item.isASAP()) {
            timeTextView.setVisibility(View.GONE);
            closedOverlay.setVisibility(View.GONE);
        } else if (brand.isClosed()) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(String.format(opens,
                                               DateUtils.formatTimeWithDateAndTomorrow(getContext(), brand.getOpensAt())));
            closedOverlay.setVisibility(View.VISIBLE);
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            int estimatedDeliveryTime = brand.getEstimatedDeliveryTime();
            timeTextView.setText(UIUtils.getMinsInInterval(rangeInMin, estimatedDeliveryTime));
            closedOverlay.setVisibility(View.GONE);
        }

        // This check comes after the ASAP branches, so for click-and-collect the pickup time and
        // distance replace whatever text was set, and the time view is shown even when not ASAP;
        // the overlay keeps the state chosen above.
        if(item.getShippingMode() == ShippingMode.CLICK_AND_COLLECT){
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(Utils.getTimeAndDistanceForCnC(getContext(), brand));
        }
    }

    private void bindShopImage() {
        ImageHandlerV2.getInstance().with(getContext())
                .loadStoreBanner(brand.getSlug(), R.drawable.placeholder)
                .into(shopImageView);
    }



    private void bindDescription() {
        if (brand.getTags() != null && !brand.getTags().isEmpty()) {
            StringBuilder description = new StringBuilder();
            for(Tag tag : brand.getTags()){
                description.append(tag.getDisplayTitle()).append(" \u2022 ");
            }
            // Each tag appends its title plus a three-character separator of space, bullet and
            // space, so the trailing separator is cut: tags Pizza and Halal give "Pizza • Halal •
            // " and then "Pizza • Halal".
            if (description.length() >= 3) {
                description.setLength(description.length() - 3);
            }
            descriptionTextView.setText(description.toString());
        } else {
            // The text is cleared explicitly so that a recycled holder does not keep the previous
            // row's tags.
            descriptionTextView.setText("");
        }
    }

    private void bindCashback() {
        double cashbackAmount = brand.getCashbackAmount();
        // The badge is hidden when the helper reports zero; otherwise it shows the amount,
        // formatted as a percentage, inside the cashback string.
        if (com.dornemex.core.utils.Utils.isZero(cashbackAmount)) {
            cashbackTextView.setVisibility(View.GONE);
        } else {
            cashbackTextView.setVisibility(View.VISIBLE);
            cashbackTextView.setText(String.format(cashbackPercentage,
                    com.dornemex.core.utils.Utils.formatPercentage(cashbackAmount)));
        }
    }

    private void bindDineInVoucher() {
        boolean hasHBMembershipProgram = MembershipManager.getInstance().hasHBMembershipProgram();
        List<DiningVoucher> diningVouchers = DiningVoucher.filterAvailableDiningVouchers(brand.getDiningVouchers());
        // The label shows only when at least one voucher survives the availability filter and the
        // user has the HB membership program.
        labelDineInVoucher.setVisibility((!diningVouchers.isEmpty() && hasHBMembershipProgram) ? View.VISIBLE : View.GONE);
    }

    public interface OnRestaurantClickListener{
        void onRestaurantClick(Brand brand, boolean isASAP, int position);
    }

}
