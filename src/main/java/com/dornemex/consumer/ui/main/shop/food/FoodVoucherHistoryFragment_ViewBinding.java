/*
 * Binds FoodVoucherHistoryFragment's recycler view by id and releases it on unbind. The lookup is
 * required and type-checked, so a layout without that id, or with another view type there, fails
 * at bind time.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodVoucherHistoryFragment_ViewBinding implements Unbinder {
    private FoodVoucherHistoryFragment target;

    @UiThread
    public FoodVoucherHistoryFragment_ViewBinding(FoodVoucherHistoryFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FoodVoucherHistoryFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
