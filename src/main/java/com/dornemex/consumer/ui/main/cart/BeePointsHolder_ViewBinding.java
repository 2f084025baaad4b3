/*
 * Binds the holder's hint field to the bee_points_hint view, checked to be a BeePointsHintView,
 * and makes a click on it call onLearnMoreClick through a debounced listener; unbind reverses
 * both.
 */
package com.dornemex.consumer.ui.main.cart;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BeePointsHolder_ViewBinding implements Unbinder {

    private BeePointsHolder holder;
    private View view;

    @UiThread
    public BeePointsHolder_ViewBinding(final BeePointsHolder holder, View view) {
        this.holder = holder;
        // One view serves as both the field and the click target, so a single lookup feeds both.
        View view2 = Utils.findRequiredView(view, R.id.bee_points_hint, "field 'beePointsHintView' and method 'onLearnMoreClick'");
        holder.beePointsHintView = Utils.castView(view2, R.id.bee_points_hint, "field 'beePointsHintView'",
                BeePointsHintView.class);
        // Kept so unbind can remove the click listener from the same view.
        this.view = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                holder.onLearnMoreClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BeePointsHolder holder = this.holder;
        // A second unbind throws, as the first one nulls the holder reference.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            holder.beePointsHintView = null;

            this.view.setOnClickListener((View.OnClickListener) null);
            this.view = null;
        }
    }
}
