/*
 * Generated ButterKnife binder: ButterKnife.bind creates it to set the fragment's reactRootView
 * from R.id.react_root_view, and unbind clears that field.
 */
package com.dornemex.consumer.reactnative;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.react.ReactRootView;
import com.dornemex.consumer.R;

public class RNOrdersTabFragment_ViewBinding implements Unbinder {
    private RNOrdersTabFragment target;

    @UiThread
    public RNOrdersTabFragment_ViewBinding(RNOrdersTabFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or the view is not a ReactRootView, so a
        // missing view fails at bind time rather than later.
        target.reactRootView = Utils.findRequiredViewAsType(source, R.id.react_root_view, "field 'reactRootView'", ReactRootView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RNOrdersTabFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.reactRootView = null;
    }
}
