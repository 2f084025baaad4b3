/*
 * Adapts a list of banner items for a horizontal list. Each row is built as a BannerViewHolder
 * with the shared HorizontalListViewListener. The view type only records whether the list holds
 * more than one item; that flag and the item count at creation time are handed to each new holder.
 */
package com.dornemex.consumer.ui.main.shop.food.adapter;

import android.view.ViewGroup;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;
import com.dornemex.consumer.ui.banner.IBanner;
import com.dornemex.consumer.ui.main.shop.food.holder.BannerViewHolder;

import java.util.List;

public class BannerItemAdapter<T> extends BaseRecyclerViewAdapter<List<T>> {
    private int position = 0;

    private HorizontalListViewListener listener;

    public BannerItemAdapter(HorizontalListViewListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public BannerItemAdapter(HorizontalListViewListener listener) {
        this(listener, 0);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(parent,
                listener,
                viewType == 0,
                getItemCount());
    }

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        ((BannerViewHolder) holder).bind((IBanner) getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 1 when there are at least two items, otherwise 0; the
        // type is turned into the boolean passed to the holder.
        return getItemCount() > 1 ? 1 : 0;
    }
}
