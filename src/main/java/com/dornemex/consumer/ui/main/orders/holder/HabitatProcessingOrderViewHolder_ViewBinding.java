/*
 * Binds the basket count text and routes clicks on root_view to the holder's onClick through a
 * DebouncingOnClickListener, which ignores a click that arrives too soon after the previous one.
 * rootView is kept so that unbind can remove the listener. A second unbind throws.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HabitatProcessingOrderViewHolder_ViewBinding implements Unbinder {

    private HabitatProcessingOrderViewHolder target;
    private View rootView;

    @UiThread
    public HabitatProcessingOrderViewHolder_ViewBinding(HabitatProcessingOrderViewHolder target, View source) {
        this.target = target;

        target.tvBasketsCount = Utils.findRequiredViewAsType(source, R.id.baskets_count, "field 'tvBasketsCount'", TextView.class);
        rootView = Utils.findRequiredView(source, R.id.root_view, "method 'onClick'");
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HabitatProcessingOrderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBasketsCount = null;

        // Removing the listener drops the click path's reference to the holder.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
