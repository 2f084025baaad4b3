/*
 * Both flags are fixed at construction: editable picks the removable row layout for every item,
 * and currentAddressMarked turns on an id comparison with the session's current address. onBind
 * casts every holder to AddressRecyclerViewHolder, so the removable holder must be that type too.
 * Edit and remove clicks go to an optional listener and are dropped while none is set.
 */
package com.dornemex.consumer.ui.address;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.AddressRecyclerViewHolder;
import com.dornemex.consumer.view.AddressRemovableRecyclerViewHolder;
import com.dornemex.core.data.model.Address;

/**
 * The user's saved addresses. Editable lists (the profile's address book) show an edit button and
 * remove an address by swiping it; otherwise a tap picks the address. With isCurrentAddressMarked
 * the session's current address is shown selected as "your location" and cannot be picked again.
 */
public class AddressAdapter extends BaseRecyclerViewAdapter<Address> {

    /**
     * Edit and remove actions of an editable list.
     */
    public interface AddressActionListener {
        void onEditAddress(Address address);

        void onRemoveAddress(Address address);
    }

    /**
     * One flag for the whole list, so viewType is ignored and all rows share one holder type.
     */
    private final boolean editable;
    private final boolean currentAddressMarked;
    @Nullable
    private AddressActionListener actionListener;

    public AddressAdapter(boolean editable, boolean currentAddressMarked) {
        this.editable = editable;
        this.currentAddressMarked = currentAddressMarked;
    }

    public void setAddressActionListener(@Nullable AddressActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (editable) {
            return new AddressRemovableRecyclerViewHolder(R.layout.item_address_removable, parent);
        }
        return new AddressRecyclerViewHolder(R.layout.item_address, parent);
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        Address address = getItem(position);
        AddressRecyclerViewHolder addressHolder = (AddressRecyclerViewHolder) holder;
        addressHolder.bind(address, isCurrentAddress(address), editable);

        // Recycled rows may still be swiped open, so each bind closes the swipe before wiring the
        // remove click.
        if (holder instanceof AddressRemovableRecyclerViewHolder) {
            AddressRemovableRecyclerViewHolder removableHolder = (AddressRemovableRecyclerViewHolder) holder;
            removableHolder.swipeLayout.close(false);
            removableHolder.removeIconContainer.setOnClickListener(v -> {
                removableHolder.swipeLayout.close();
                if (actionListener != null) {
                    actionListener.onRemoveAddress(address);
                }
            });
        }
        // Looked up on every row, so both item layouts need a view with this id.
        holder.itemView.findViewById(R.id.editAddress).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onEditAddress(address);
            }
        });
    }

    private boolean isCurrentAddress(Address address) {
        // Example: with marking off, or an unsaved address whose id is null, the result is false;
        // otherwise ids are compared, so an edited copy of the current address still counts.
        if (!currentAddressMarked || address == null || address.getId() == null) {
            return false;
        }
        Address current = Session.getInstance().getCurrentAddress();
        return current != null && address.getId().equals(current.getId());
    }
}
