/*
 * Ties the hint view's text field and learn-more child to views found under a root, routes
 * learn-more clicks through a debounced listener to learnMoreClick, and undoes both on unbind.
 */
package com.dornemex.consumer.ui.main.cart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BeePointsHintView_ViewBinding implements Unbinder {

    private BeePointsHintView hintView;
    private View learnMoreView;

    @UiThread
    public BeePointsHintView_ViewBinding(BeePointsHintView hintView) {
        // The single-argument form treats the hint view itself as the root, since it holds its own
        // inflated children.
        this(hintView, hintView);
    }

    @UiThread
    public BeePointsHintView_ViewBinding(final BeePointsHintView hintView, View view) {
        this.hintView = hintView;
        hintView.beePointsHint = Utils.findRequiredViewAsType(view, R.id.bee_points_hint_text, "field 'beePointsHint'",
                TextView.class);
        // learnMoreView is kept so unbind can detach the click listener set on it.
        View view2 = Utils.findRequiredView(view, R.id.bee_point_learn_more, "method 'learnMoreClick'");
        learnMoreView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                hintView.learnMoreClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BeePointsHintView hintView = this.hintView;
        // Unbinding twice throws; the first call nulls hintView.
        if (hintView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.hintView = null;

            hintView.beePointsHint = null;

            // Removing the listener stops later clicks from reaching a hint view whose fields were
            // cleared.
            this.learnMoreView.setOnClickListener((View.OnClickListener) null);
            this.learnMoreView = null;
        }
    }
}
