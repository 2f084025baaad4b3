/*
 * Looks up the list screen's recycler view, swipe-refresh layout and the empty-state group with
 * its image, title and content views in a given source view, and writes them into the target's
 * fields; unbind later nulls those fields. The one-argument constructor uses the target as its own
 * source, so the target must already hold its inflated layout.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class FoodProductListView_ViewBinding implements Unbinder {
    private FoodProductListView target;

    @UiThread
    public FoodProductListView_ViewBinding(FoodProductListView target) {
        this(target, target);
    }

    @UiThread
    public FoodProductListView_ViewBinding(FoodProductListView target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field when the id is missing or the
        // view has another type, so the layout must contain all six ids.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.food_list, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
        target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_replacement_iv, "field 'emptyIv'", ImageView.class);
        target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
        target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodProductListView target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.emptyView = null;
        target.emptyIv = null;
        target.emptyTitle = null;
        target.emptyContent = null;
    }
}
