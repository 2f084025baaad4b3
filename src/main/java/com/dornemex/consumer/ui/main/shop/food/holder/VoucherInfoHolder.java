/*
 * Shows one dining voucher in a row. The adapter-facing bind unwraps an InfoItem, and the voucher
 * overload fills the brand name, type badge, remaining count and redeem styling. Green or grey
 * styling depends on whether the usage count is above zero. Taps on the redeem area and on the row
 * report the bound voucher to the listener, and both do nothing until a voucher is bound.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodVoucherMapAdapter;
import com.dornemex.core.data.model.DiningVoucher;

import java.util.Locale;

public class VoucherInfoHolder extends BaseRecyclerViewHolder<FoodVoucherMapAdapter.Item> {

    private static final String TAG = "VoucherInfoHolder";


    @BindView(R.id.restaurant_name) TextView restaurantName;
    @BindView(R.id.voucher_type) TextView voucherType;
    @BindView(R.id.valid_count) TextView validCount;
    @BindView(R.id.redeem_container) ViewGroup redeemContainer;
    @BindView(R.id.text_redeem) TextView textRedeem;
    @BindView(R.id.image_redeem) ImageView imageRedeem;
    @BindView(R.id.divider) View divider;

    private DiningVoucher voucher;
    private OnVoucherClickListener listener;

    public VoucherInfoHolder(ViewGroup parent, OnVoucherClickListener listener) {
        super(R.layout.item_voucher_info, parent);
        this.listener = listener;
        // The listener is called without a null check, so it must be non-null for taps after
        // binding.
        redeemContainer.setOnClickListener((view) -> onRedeemContainerClick(view));
    }


    private void onRedeemContainerClick(View view) {
        if (null == this.voucher) return;
        this.listener.onRedeemClick(voucher);
    }

    @Override
    public void bind(FoodVoucherMapAdapter.Item item) {
        // Every item sent here must be an InfoItem; any other Item type throws ClassCastException.
        bind(((FoodVoucherMapAdapter.InfoItem) item).getDiningVoucher());
    }

    public void bind(@NonNull DiningVoucher voucher) {
        this.voucher = voucher;

        // A count of zero or below counts as used up, which gives a grey badge and grey redeem
        // styling.
        boolean valid = this.voucher.getAvailableUsageCount() > 0;

        restaurantName.setText(this.voucher.getBrandName());
        voucherType.setText(this.voucher.getVoucherType());
        voucherType.setBackgroundResource(valid ? R.drawable.bg_green_radius : R.drawable.bg_gray_radius);

        // Locale.US fixes the number format; for example, a count of 3 gives "X 3".
        validCount.setText(String.format(Locale.US, "X %d", this.voucher.getAvailableUsageCount()));

        int colorRes = valid ? R.color.shamrock_03 : R.color.grey_dark;
        int color = this.itemView.getContext().getResources().getColor(colorRes);
        textRedeem.setTextColor(color);
        // A valid voucher clears any tint left from an earlier bind of this holder. An invalid one
        // tints the icon with the same grey as the text.
        if (valid) {
            imageRedeem.clearColorFilter();
        } else {
            imageRedeem.setColorFilter(color);
        }
    }

    public void setDividerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so row height does not change.
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A row tap reports the voucher through onVoucherClick, while redeem-area taps go to
     * onRedeemClick instead.
     */
    @Override
    public void onClick(View view) {
        if (null == this.voucher) return;
        this.listener.onVoucherClick(voucher);
    }

    public interface OnVoucherClickListener {
        void onRedeemClick(DiningVoucher voucher);
        void onVoucherClick(DiningVoucher voucher);
    }
}
