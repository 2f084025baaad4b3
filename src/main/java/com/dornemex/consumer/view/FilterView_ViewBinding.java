/*
 * Assigns FilterView's container and RecyclerView by id, failing with the field named if either is
 * missing or of the wrong type. unbind clears both fields and throws if called a second time.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FilterView_ViewBinding implements Unbinder {
    private FilterView target;

    @UiThread
    public FilterView_ViewBinding(FilterView target) {
        // The view is searched as its own root.
        this(target, target);
    }

    @UiThread
    public FilterView_ViewBinding(FilterView target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.filter_list_container, "field 'container'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.filter_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets a repeat unbind be detected by the check above.
        this.target = null;

        target.container = null;
        target.recyclerView = null;
    }
}
