package com.dornemex.consumer.ui.address;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.view.SearchTextAddressRecyclerViewHolder;
import com.dornemex.core.data.model.AddressFromSearchText;

/**
 * Results of the map's address search, one row per address; the last row has no separator.
 */
public class SearchAdapter extends BaseRecyclerViewAdapter<SearchAdapter.Item> {

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchTextAddressRecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_text_address, parent, false));
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        // This adapter only ever creates this holder type, so the cast holds.
        SearchTextAddressRecyclerViewHolder addressHolder = (SearchTextAddressRecyclerViewHolder) holder;
        addressHolder.bind(getItem(position));
        // The last row has no separator; a single result shows none.
        addressHolder.setSeparatorVisible(position < getItemCount() - 1);
    }

    /**
     * An address found by text, location or postal code, with the line shown under it: the
     * address's secondary name unless the search gives a description of its own.
     */
    public static class Item {

        private final AddressFromSearchText address;
        private final String description;

        public Item(@NonNull AddressFromSearchText address) {
            // Without an explicit description, the address's secondary name is shown.
            this(address, address.getSecondaryName());
        }

        public Item(@NonNull AddressFromSearchText address, String description) {
            this.address = address;
            this.description = description;
        }

        @NonNull
        public AddressFromSearchText getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }
    }
}
