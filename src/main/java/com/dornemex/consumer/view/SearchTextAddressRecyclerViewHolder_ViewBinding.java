/*
 * Connects a SearchTextAddressRecyclerViewHolder to the address text, country text and separator
 * inside its row view, then lets the caller drop those references again. The constructor writes
 * the holder's fields and unbind clears them, once per binding.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SearchTextAddressRecyclerViewHolder_ViewBinding implements Unbinder {
    private SearchTextAddressRecyclerViewHolder target;

    @UiThread
    public SearchTextAddressRecyclerViewHolder_ViewBinding(SearchTextAddressRecyclerViewHolder target, View source) {
        this.target = target;

        // Each lookup throws at once if source has no view with that id or the view is not a
        // TextView; the quoted text names the field in the message.
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.separator, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchTextAddressRecyclerViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding is released only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvAddress = null;
        target.tvCountry = null;
        target.line = null;
    }
}
