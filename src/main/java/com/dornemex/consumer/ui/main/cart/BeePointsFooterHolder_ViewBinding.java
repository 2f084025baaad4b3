/*
 * Connects the footer holder's hint field to its TextView in a given root view, and clears that
 * field again on unbind.
 */
package com.dornemex.consumer.ui.main.cart;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BeePointsFooterHolder_ViewBinding implements Unbinder {

    private BeePointsFooterHolder holder;

    @UiThread
    public BeePointsFooterHolder_ViewBinding(BeePointsFooterHolder holder, View view) {
        this.holder = holder;
        // Throws if the root has no such id or the view isn't a TextView, so a mismatched layout
        // fails at bind time.
        holder.beePointHint = Utils.findRequiredViewAsType(view, R.id.bee_point_footer_hint, "field 'beePointHint'",
                TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BeePointsFooterHolder holder = this.holder;
        // A second call throws, since the first one nulls the holder reference.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
        }

        holder.beePointHint = null;
    }
}
