/*
 * Binds a ProductListView's list, its swipe-to-refresh container and the parts of its empty-state
 * placeholder by resource id, and clears them on unbind. Lookups start from the given source view,
 * and the one-argument constructor uses the target itself as that source. unbind works only once:
 * it sets its target reference to null first and throws if called again.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ProductListView_ViewBinding implements Unbinder {
    private ProductListView target;

    @UiThread
    public ProductListView_ViewBinding(ProductListView target) {
        this(target, target);
    }

    @UiThread
    public ProductListView_ViewBinding(ProductListView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The view is checked against AdvanceSwipeRefreshLayout, so the element with id
        // swipe_refresh_layout must be that class or a subclass, otherwise binding throws.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
        // emptyView is the whole placeholder, kept as a plain View; the next three lookups fetch
        // its image and its two text lines.
        target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
        target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_replacement_iv, "field 'emptyIv'", ImageView.class);
        target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
        target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductListView target = this.target;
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
