/*
 * Wires the holder's views, its click handler and its count format string in the style of
 * generated ButterKnife bindings. The constructor looks up each required view by id, failing with
 * an exception when one is missing, and sends debounced clicks on add_all_to_cart to
 * onAddAllToCartClick. unbind clears those view fields and the listener, and can succeed only
 * once.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderFulfillmentItemsHolder_ViewBinding implements Unbinder {
    private OrderFulfillmentItemsHolder target;

    private View addAllToCartView;

    @UiThread
    public OrderFulfillmentItemsHolder_ViewBinding(final OrderFulfillmentItemsHolder target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.itemsCountText = Utils.findRequiredViewAsType(source, R.id.items_count_text, "field 'itemsCountText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_all_to_cart, "field 'addAllToCartText' and method 'onAddAllToCartClick'");
        target.addAllToCartText = Utils.castView(view, R.id.add_all_to_cart, "field 'addAllToCartText'", TextView.class);
        addAllToCartView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not send two reorders.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddAllToCartClick();
            }
        });

        Resources res = source.getContext().getResources();
        target.itemsCount = res.getString(R.string.items_count);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderFulfillmentItemsHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.itemsCountText = null;
        target.addAllToCartText = null;

        // Removing the listener keeps the view from holding a reference to the cleared holder.
        addAllToCartView.setOnClickListener(null);
        addAllToCartView = null;
    }
}
