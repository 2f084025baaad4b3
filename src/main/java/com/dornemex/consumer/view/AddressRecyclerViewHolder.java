/*
 * A list row for one address that marks the entry for the current location and can show an edit
 * button. The three-argument bind first sets the address text through the one-argument bind. It
 * then sets enablement, edit-button visibility, the type label and icon, and the highlight of the
 * icon container.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.model.AddressType;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.core.data.model.Address;

public class AddressRecyclerViewHolder extends BaseRecyclerViewHolder<Address> {

    @BindView(R.id.addressContainer)
    ViewGroup addressContainer;

    @BindView(R.id.addressIconContainer)
    ViewGroup addressIconContainer;

    @BindView(R.id.separator)
    View separator;

    @BindView(R.id.addressType)
    TextView tvAddressType;

    @BindView(R.id.address)
    TextView addressTextView;

    @BindView(R.id.editAddress)
    ImageView editButton;

    @BindView(R.id.icon)
    ImageView addressIcon;

    public AddressRecyclerViewHolder(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
    }

    public void bind(Address addressItem, boolean isCurrentLocation, boolean isEditEnable) {
        bind(addressItem);
        // Set in both directions on every bind, so a recycled holder never keeps the previous
        // row's enabled state.
        itemView.setEnabled(!isCurrentLocation);
        // Example: isEditEnable true with isCurrentLocation true still hides the button. The
        // button shows only for an editable saved address.
        if (isEditEnable && !isCurrentLocation) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        updateAddressType(addressItem, isCurrentLocation);

        updateIconContainer(isCurrentLocation);
    }

    private void updateAddressType(Address address, boolean isCurrentLocation) {
        AddressType addressType = AddressUtils.getAddressType(address);
        // The current location always gets the your_location label and the white icon; other rows
        // take both from their AddressType.
        if (isCurrentLocation) {
            tvAddressType.setText(R.string.your_location);
            addressIcon.setImageResource(R.drawable.ic_address_white);
        } else {
            tvAddressType.setText(addressType.getStringRes());
            addressIcon.setImageResource(addressType.getDrawableRes());
        }
    }

    /**
     * Receives isCurrentLocation. That row gets the container background and the selected state,
     * and loses its separator. Other rows get none of these, so each call resets whatever a
     * recycled row had.
     */
    private void updateIconContainer(boolean isSelected) {
        if (isSelected) {
            addressIconContainer.setBackgroundResource(R.drawable.bg_address_type_container);
        } else {
            addressIconContainer.setBackground(null);
        }

        addressContainer.setSelected(isSelected);
        setSeparatorVisible(!isSelected);
    }

    private void setSeparatorVisible(boolean visible) {
        separator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(Address addressItem) {
        // Sets only the multi-line address text. Labels, icons and the highlight depend on the
        // flags passed to the three-argument bind.
        String addressStr = addressItem.getFormattedAddressMultiLines();
        addressTextView.setText(addressStr);
    }
}
