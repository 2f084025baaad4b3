/*
 * Attaches the title view of FoodSectionHeaderViewHolder from the inflated item and detaches it
 * again on unbind.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSectionHeaderViewHolder_ViewBinding implements Unbinder {

    private FoodSectionHeaderViewHolder target;

    @UiThread
    public FoodSectionHeaderViewHolder_ViewBinding(FoodSectionHeaderViewHolder target, View source) {
        this.target = target;
        // Throws if the layout has no R.id.title view or if that view is not a TextView.
        this.target.titleTextView = Utils.findRequiredViewAsType(
                source, R.id.title, "field 'titleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodSectionHeaderViewHolder target = this.target;
        // A second unbind throws instead of passing silently; clearing target first makes the
        // binding single-use.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.titleTextView = null;
    }
}
