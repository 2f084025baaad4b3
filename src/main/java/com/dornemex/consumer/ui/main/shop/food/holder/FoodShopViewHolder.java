/*
 * Fills one list row with a shop's Brand: name, opening or delivery time, banner, tag line,
 * cashback, dine-in voucher label and, for click-and-collect items, a discount label. bind keeps
 * the brand it last bound so that a row tap can report it to the listener along with the holder's
 * adapter position. bindClickAndCollect runs last in bind because it can override the time line
 * and closed overlay that were set earlier.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.image.ImageHandlerV2;

import java.util.List;

public class FoodShopViewHolder extends BaseRecyclerViewHolder<FoodShopListAdapter.ShopItem> {

    public interface OnShopClickListener {
        void setWidgetIndex(int index);
        void onShopClick(Brand brand);
    }

    @BindView(R.id.shop_image) ImageView shopImageView;
    @BindView(R.id.closed_overlay) ViewGroup closedOverlay;
    @BindView(R.id.time_textview) TextView timeTextView;
    @BindView(R.id.name) TextView nameTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.cashback_textview) TextView cashbackTextView;
    @BindView(R.id.label_dine_in_voucher) ViewGroup labelDineInVoucher;
    @BindView(R.id.label_discount_percent) ViewGroup labelDiscountPercent;
    @BindView(R.id.discount_percent_text) TextView discountPercentTextView;


    @BindString(R.string.range_min) String rangeInMin;
    @BindString(R.string.opens) String opens;
    @BindString(R.string.food_cell_cashback_percentage) String cashbackPercentage;
    @BindString(R.string.food_pickup_discount) String discountPercentage;

    private Brand brand;

    public FoodShopViewHolder(ViewGroup parent, OnShopClickListener listener) {
        super(R.layout.item_food_shop, parent);
        // The listener lives only in this lambda. Taps before the first bind do nothing because
        // brand is still null.
        itemView.setOnClickListener((view) -> notifyShopClick(listener, view));
    }

    private void notifyShopClick(OnShopClickListener listener, View view) {
        if (brand == null || listener == null) return;
        // The position is reported before the brand. getAdapterPosition returns
        // RecyclerView.NO_POSITION (-1) while the row is being removed or updated.
        listener.setWidgetIndex(getAdapterPosition());
        listener.onShopClick(brand);
    }

    @Override
    public void bind(FoodShopListAdapter.ShopItem item) {
        brand = item.getBrand();

        // These are set again on every bind, so a name can wrap onto at most two lines.
        nameTextView.setSingleLine(false);
        nameTextView.setMaxLines(2);
        nameTextView.setText(brand.getName());

        // The time line and closed overlay are filled only for ASAP items. For other items both
        // are hidden here, although bindClickAndCollect may show the time again.
        if (item.isASAP()) {
            // A closed shop shows the opens format filled with its formatted opening time, plus
            // the overlay. An open shop shows its estimated delivery time through the range_min
            // format.
            if (brand.isClosed()) {
                timeTextView.setVisibility(View.VISIBLE);
                String openTime = DateUtils.formatPickupTime(this.getContext(), brand.getOpensAt());
                timeTextView.setText(String.format(opens, openTime));

                closedOverlay.setVisibility(View.VISIBLE);
            } else {
                timeTextView.setVisibility(View.VISIBLE);
                int deliveryTime = brand.getEstimatedDeliveryTime();
                String minsInInterval = UIUtils.getMinsInInterval(rangeInMin, deliveryTime);
                timeTextView.setText(minsInInterval);

                closedOverlay.setVisibility(View.GONE);
            }
        } else {
            timeTextView.setVisibility(View.GONE);
            closedOverlay.setVisibility(View.GONE);
        }

        // The banner is requested by the brand slug, with R.drawable.placeholder passed along with
        // the request.
        ImageHandlerV2.getInstance()
                .with(getContext())
                .loadStoreBanner(brand.getSlug(), R.drawable.placeholder)
                .into(shopImageView);

        // A null or empty tag list hides the line. Otherwise the tag titles are joined with " • ".
        if (brand.getTags() == null || brand.getTags().isEmpty()) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            StringBuilder description = new StringBuilder();
            for (Tag tag : brand.getTags()) {
                description.append(tag.getDisplayTitle());
                description.append(" • ");
            }
            // This removes the trailing three-character separator. For example, tags Pizza and
            // Pasta build "Pizza • Pasta • ", which is cut to "Pizza • Pasta".
            if (description.length() >= 3) {
                description.setLength(description.length() - 3);
            }
            descriptionTextView.setText(description.toString());
        }

        double cashbackAmount = brand.getCashbackAmount();
        // Utils.isZero decides when to hide the line. Any other amount is formatted as a
        // percentage and put into the cashback format string.
        if (Utils.isZero(cashbackAmount)) {
            cashbackTextView.setVisibility(View.GONE);
        } else {
            cashbackTextView.setVisibility(View.VISIBLE);
            String percentage = Utils.formatPercentage(cashbackAmount);
            cashbackTextView.setText(String.format(cashbackPercentage, percentage));
        }
        MembershipManager membershipManager = MembershipManager.getInstance();
        boolean hasProgramSettings = membershipManager.hasHBMembershipProgram();
        List<DiningVoucher> vouchers = DiningVoucher.filterAvailableDiningVouchers(brand.getDiningVouchers());
        // The label shows only when the membership program is present and at least one voucher
        // passes filterAvailableDiningVouchers. If either check fails, the label is hidden.
        labelDineInVoucher.setVisibility((vouchers.isEmpty() || !hasProgramSettings) ? View.GONE : View.VISIBLE);

        // This must stay last so its changes to the time line and overlay are the ones that
        // remain.
        bindClickAndCollect(item);
    }

    private void bindClickAndCollect(FoodShopListAdapter.ShopItem item) {
        // The discount label is only shown here, so non click-and-collect items hide it
        // explicitly.
        if (item.getShippingMode() != ShippingMode.CLICK_AND_COLLECT) {
            labelDiscountPercent.setVisibility(View.GONE);
            return;
        }
        Brand brand = item.getBrand();

        // Only a positive value shows the label. For example, 10 fills the discount format with
        // 10, while 0 or below hides it.
        int discountPercent = brand.getClickAndCollectDiscountPercentage();
        if (discountPercent > 0) {
            discountPercentTextView.setText(String.format(discountPercentage, discountPercent));
            labelDiscountPercent.setVisibility(View.VISIBLE);
        } else {
            labelDiscountPercent.setVisibility(View.GONE);
        }

        // For an officially closed brand, the overlay is hidden when preorder is supported and
        // shown otherwise. For any other brand, the overlay keeps the state set in bind.
        if (brand.isOfficialClosed()) {
            closedOverlay.setVisibility(brand.isSupportPreorder() ? View.GONE : View.VISIBLE);
        }
        // Click-and-collect rows always show time and distance here. This replaces the ASAP text,
        // or shows the line again after it was hidden for a non-ASAP item.
        timeTextView.setText(Utils.getTimeAndDistanceForCnC(this.getContext(), brand));
        timeTextView.setVisibility(View.VISIBLE);
    }
}
