/*
 * Footer at the end of the food shop list. It reports a tap to the listener only when the
 * inherited status is STATUS_NO_MORE; taps in any other state, or with no listener, do nothing.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.view.ViewGroup;

import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.consumer.view.LoadMoreRecyclerViewHolder;

public class FoodLoadMoreViewHolder extends LoadMoreRecyclerViewHolder {
    public FoodLoadMoreViewHolder(ViewGroup parent, final FoodShopListAdapter.Listener listener) {
        super(parent);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == LoadMoreFooter.Status.STATUS_NO_MORE && listener != null) {
                    listener.onFooterClick();
                }
            }
        });
    }
}
