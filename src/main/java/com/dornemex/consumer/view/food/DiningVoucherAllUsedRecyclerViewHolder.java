/*
 * Row holder that inflates the unavailable-voucher item layout for a DiningVoucher; bind sets no
 * view, so every row shows the layout's own content.
 */
package com.dornemex.consumer.view.food;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.DiningVoucher;

public class DiningVoucherAllUsedRecyclerViewHolder extends BaseRecyclerViewHolder<DiningVoucher> {
    @BindView(R.id.text_voucher_name)
    TextView textVoucherName;

    public DiningVoucherAllUsedRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_voucher_unavailable, parent);
    }

    @Override
    public void bind(DiningVoucher item) {


    }
}
