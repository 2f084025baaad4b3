/*
 * Shows a group sub-header in the order-items list. The holder inflates
 * header_order_details_group, binds its single TextView with ButterKnife, and sets the header text
 * and a leading icon from a ListOrderItemsAdapter item.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.orders.adapter.ListOrderItemsAdapter;
import com.dornemex.core.view.BaseViewHolder;

public class OrderItemGroupHeaderHolder extends BaseViewHolder<ListOrderItemsAdapter.Item> {

    @BindView(R.id.order_detail_sub_header)
    TextView header;

    public OrderItemGroupHeaderHolder(ViewGroup root) {
        // The inflater comes from the parent's context so that the inflated header uses that
        // context's theme.
        super(LayoutInflater.from(root.getContext()),root);
    }

    @Override
    public int getLayout() {
        return R.layout.header_order_details_group;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this,view);
    }

    @Override
    protected void initData(ListOrderItemsAdapter.Item data) {
        // Items without a brand are skipped, and the header keeps whatever text and icon it showed
        // before.
        if(data.getBrandDTO() == null){
            return;
        }
        header.setText(data.getGroupHeader());
        // The icon goes at the start position. The zeros leave the top, end and bottom positions
        // without a drawable.
        header.setCompoundDrawablesWithIntrinsicBounds(data.getGroupIconResId(),0,0,0);
    }
}
