/*
 * ButterKnife binding for the fragment: the constructor looks up each required view by id, stores
 * it in the fragment's package-visible fields, and wires the cancel layout's clicks to
 * onSelectedVoucherCanceled. unbind reverses this by clearing every field and the listener, and
 * throws if it runs a second time.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.NestedCoordinatorLayout;

public class FoodVoucherMapDrawerFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null marks the binding as already cleared.
     */
    private FoodVoucherMapDrawerFragment target;

    private View cancelLayout;

    @UiThread
    public FoodVoucherMapDrawerFragment_ViewBinding(FoodVoucherMapDrawerFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the quoted field when the id is missing or
        // the view has the wrong type.
        target.nestedCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.nested_coordinator_layout, "field 'nestedCoordinatorLayout'", NestedCoordinatorLayout.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.mapSearchButton = Utils.findRequiredView(source, R.id.map_search_button, "field 'mapSearchButton'");
        target.myLocationButton = Utils.findRequiredViewAsType(source, R.id.my_location_button, "field 'myLocationButton'", FloatingActionButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
        target.voucherDrawer = Utils.findRequiredViewAsType(source, R.id.voucher_list_drawer, "field 'voucherDrawer'", ViewGroup.class);
        target.selectedDrawer = Utils.findRequiredViewAsType(source, R.id.selected_voucher_drawer, "field 'selectedDrawer'", ViewGroup.class);
        target.selectedContainer = Utils.findRequiredViewAsType(source, R.id.selected_voucher_container, "field 'selectedContainer'", ViewGroup.class);

        // Kept in a field so unbind can detach its listener.
        cancelLayout = Utils.findRequiredView(source, R.id.cancel_layout, "method 'onSelectedVoucherCanceled'");
        // The debouncing listener swallows a second click that arrives before the main thread has
        // run again after the first.
        cancelLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectedVoucherCanceled();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodVoucherMapDrawerFragment target = this.target;
        // A second unbind call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nestedCoordinatorLayout = null;
        target.loadingView = null;
        target.mapSearchButton = null;
        target.myLocationButton = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.voucherDrawer = null;
        target.selectedDrawer = null;
        target.selectedContainer = null;

        // Detaching the listener means the view no longer holds the fragment through it.
        cancelLayout.setOnClickListener(null);
        cancelLayout = null;
    }
}
