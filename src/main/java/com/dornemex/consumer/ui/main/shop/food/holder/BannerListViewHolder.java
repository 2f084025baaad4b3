/*
 * Horizontal list of banners inside the food shop list that snaps to one banner.
 * HorizontalListViewHolder supplies recyclerView and the listener. This class adds a
 * LinearSnapHelper so scrolling settles on one banner, and it lazily creates the BannerItemAdapter
 * that receives the listener.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;
import com.dornemex.consumer.ui.main.shop.food.adapter.BannerItemAdapter;

import java.util.List;

public class BannerListViewHolder<T> extends HorizontalListViewHolder<List<T>> {
    private BannerItemAdapter adapter;

    public BannerListViewHolder(@NonNull ViewGroup parent, SparseIntArray itemSizes, HorizontalListViewListener listener) {
        super(parent, itemSizes, listener);
        // Attached only after super has set up recyclerView.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected BaseRecyclerViewAdapter<List<T>> getAdapter() {
        // Created on the first request and reused afterwards, so every caller works with the same
        // adapter.
        if (adapter == null) {
            adapter = new BannerItemAdapter<>(getListener());
        }
        return adapter;
    }
}
