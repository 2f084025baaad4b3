/*
 * Finds the IncrementalSpendingView in the holder's root view and stores it in the holder's field;
 * the lookup fails if the id is missing or the view has another type. Unbind clears the field and
 * the holder reference.
 */
package com.dornemex.consumer.view.food;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.IncrementalSpendingView;

public class FoodBeeCoinProgressViewHolder_ViewBinding implements Unbinder {
    private FoodBeeCoinProgressViewHolder target;

    @UiThread
    public FoodBeeCoinProgressViewHolder_ViewBinding(FoodBeeCoinProgressViewHolder target, View source) {
        this.target = target;

        target.incrementalSpendingView = Utils.findRequiredViewAsType(source, R.id.incremental_spending_view, "field 'incrementalSpendingView'", IncrementalSpendingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodBeeCoinProgressViewHolder target = this.target;
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.incrementalSpendingView = null;
    }
}
