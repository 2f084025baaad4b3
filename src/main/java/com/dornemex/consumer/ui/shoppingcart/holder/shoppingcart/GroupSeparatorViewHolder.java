/*
 * Holds a fixed separator row inflated from its layout; bind ignores its item because nothing in
 * the row depends on data.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.view.ViewGroup;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class GroupSeparatorViewHolder extends BaseRecyclerViewHolder<Object> {

    public GroupSeparatorViewHolder(ViewGroup parent) {
        super(R.layout.item_group_separator, parent);
    }

    @Override
    public void bind(Object group) {
        // DO nothing
    }
}
