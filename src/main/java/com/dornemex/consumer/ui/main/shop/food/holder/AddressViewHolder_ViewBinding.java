/*
 * Connects AddressViewHolder to its layout. The constructor looks up the delivery_type view,
 * stores it in the holder's deliveryType field and sends its clicks to onDeliveryTypeClick, and
 * unbind undoes both. Each instance can unbind once; a second call throws IllegalStateException.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class AddressViewHolder_ViewBinding implements Unbinder {
    private AddressViewHolder target;

    private View deliveryTypeView;

    @UiThread
    public AddressViewHolder_ViewBinding(final AddressViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the layout has no delivery_type view, with a message naming
        // the field and method that need it.
        view = Utils.findRequiredView(source, R.id.delivery_type, "field 'deliveryType' and method 'onDeliveryTypeClick'");
        target.deliveryType = Utils.castView(view, R.id.delivery_type, "field 'deliveryType'", TextView.class);
        // Kept so unbind can later remove the click listener from the same view.
        deliveryTypeView = view;
        // ButterKnife's debouncing listener drops clicks that come too close together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeliveryTypeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other fields so that a repeat call fails the check above.
        this.target = null;

        target.deliveryType = null;

        deliveryTypeView.setOnClickListener(null);
        deliveryTypeView = null;
    }
}
