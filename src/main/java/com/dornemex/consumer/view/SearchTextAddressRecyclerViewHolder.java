/*
 * Binds one address result of the map's address search. Its three views are declared with
 * ButterKnife @BindView, so the constructor does no lookups of its own. bind sets the address name
 * and description, and the separator is switched separately by the caller through
 * setSeparatorVisible.
 */
package com.dornemex.consumer.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.address.SearchAdapter;

/**
 * One address found by the map's address search (item_search_text_address): the address, the
 * line under it and a separator.
 */
public class SearchTextAddressRecyclerViewHolder extends BaseRecyclerViewHolder<SearchAdapter.Item> {

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_country)
    TextView tvCountry;

    @BindView(R.id.separator)
    View line;

    public SearchTextAddressRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SearchAdapter.Item item) {
        tvAddress.setText(item.getAddress().getName());
        tvCountry.setText(item.getDescription());
        // An empty or null description hides the second line completely, so it takes no space.
        tvCountry.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Kept apart from bind, so the adapter can decide for each position whether the separator line
     * is drawn.
     */
    public void setSeparatorVisible(boolean visible) {
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
