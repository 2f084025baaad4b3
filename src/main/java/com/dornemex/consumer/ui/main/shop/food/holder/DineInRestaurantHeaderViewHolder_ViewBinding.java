/*
 * Wires the action_container view of DineInRestaurantHeaderViewHolder so that a tap calls its
 * seeNearby method, and removes that wiring on unbind. No holder fields are assigned. The only
 * state kept is the target and the clicked view, and unbind can run once per instance.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public final class DineInRestaurantHeaderViewHolder_ViewBinding implements Unbinder {
    private DineInRestaurantHeaderViewHolder target;

    private View actionContainerView;

    @UiThread
    public DineInRestaurantHeaderViewHolder_ViewBinding(final DineInRestaurantHeaderViewHolder target,
                                                        View source) {
        this.target = target;

        View view;
        // Fails if the layout has no action_container view.
        view = Utils.findRequiredView(source, R.id.action_container, "method 'seeNearby'");
        actionContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.seeNearby();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a second unbind throws instead of reaching the view below, which
        // would already be null.
        target = null;

        actionContainerView.setOnClickListener(null);
        actionContainerView = null;
    }
}
