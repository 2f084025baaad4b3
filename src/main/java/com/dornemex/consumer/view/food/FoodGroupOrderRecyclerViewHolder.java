/*
 * Row holder for a brand's group-order entry. It dims the row with an overlay when the brand is
 * closed and does not support preorder, and lets callers toggle a separator line.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Brand;

public class FoodGroupOrderRecyclerViewHolder extends BaseRecyclerViewHolder<Brand> {

    @BindView(R.id.disable_overlay)
    View disableOverlay;

    @BindView(R.id.separator)
    View separator;

    public FoodGroupOrderRecyclerViewHolder(ViewGroup parent) {
        super(R.layout.item_food_shop_group_order, parent);
    }

    @Override
    public void bind(Brand brand) {
        // A null brand leaves the overlay as it was, which a recycled row may have set for an
        // earlier brand.
        if (brand == null) {
            return;
        }

        // A closed brand that supports preorder stays undimmed.
        if (brand.isClosed() && !brand.isSupportPreorder()) {
            disableOverlay.setVisibility(View.VISIBLE);
        } else {
            disableOverlay.setVisibility(View.GONE);
        }
    }

    public void setSeparatorVisibility(boolean isVisible) {
        separator.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
