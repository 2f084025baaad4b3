/*
 * Shows a delivery address as multi-line text in the order tracker's address row. The holder has a
 * single text view, and each bind replaces its text with the address formatted across lines.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Address;

public class OrderTrackerAddressHolder extends BaseRecyclerViewHolder<Address> {
    @BindView(R.id.address_text)
    TextView addressTextView;

    public OrderTrackerAddressHolder(ViewGroup parent) {
        super(R.layout.item_order_tracker_address, parent);
    }

    @Override
    public void bind(Address address) {
        addressTextView.setText(address.getFormattedAddressMultiLines());
    }
}
