/*
 * Row holder for a usable dining voucher. It inflates the available-voucher layout, and bind fills
 * the brand name, voucher type and remaining-use count from the DiningVoucher.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.DiningVoucher;

public class DiningVoucherAvailableRecyclerViewHolder extends BaseRecyclerViewHolder<DiningVoucher> {
    @BindView(R.id.text_voucher_name)
    TextView voucherNameTextView;
    @BindView(R.id.text_voucher_type)
    TextView voucherTypeTextView;
    @BindView(R.id.text_voucher_count)
    TextView voucherCountTextView;

    public DiningVoucherAvailableRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_voucher_available, parent);
    }

    @Override
    public void bind(DiningVoucher item) {
        voucherNameTextView.setText(item.getBrandName());
        voucherTypeTextView.setText(item.getVoucherType());
        // Prefixes the count with "X ", so 3 remaining uses read "X 3".
        voucherCountTextView.setText("X " + String.valueOf(item.getAvailableUsageCount()));
    }
}
