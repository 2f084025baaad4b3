/*
 * Feeds Brand items into CuratedBrandItemViewHolder rows and hands each new holder the current
 * brand click listener.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedBrandItemViewHolder;
import com.dornemex.core.data.model.Brand;

public class CuratedBrandAdapter extends BaseRecyclerViewAdapter<Brand> {

    private CuratedBrandItemViewHolder.BrandClickListener brandClickListener;

    @Override
    public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
        ((CuratedBrandItemViewHolder) viewHolder).bind(getItem(position), false);
    }

    @Override
    public CuratedBrandItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured when the holder is created, so calling setBrandClickListener
        // later only reaches holders created after that call; set it before the list is shown.
        return new CuratedBrandItemViewHolder(parent, brandClickListener);
    }

    public void setBrandClickListener(CuratedBrandItemViewHolder.BrandClickListener brandClickListener) {
        this.brandClickListener = brandClickListener;
    }
}
