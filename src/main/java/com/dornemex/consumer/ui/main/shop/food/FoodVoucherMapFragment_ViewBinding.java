/*
 * Finds the fragment's list and empty view in the inflated layout, assigns them to its fields, and
 * clears them again on unbind.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodVoucherMapFragment_ViewBinding implements Unbinder {
    private FoodVoucherMapFragment target;

    @UiThread
    public FoodVoucherMapFragment_ViewBinding(FoodVoucherMapFragment target, View source) {
        this.target = target;

        // Fails with an error naming the field if the id is missing or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodVoucherMapFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyView = null;
    }
}
