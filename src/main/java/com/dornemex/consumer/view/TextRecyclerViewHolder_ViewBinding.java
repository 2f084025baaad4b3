/*
 * Binds the text TextView of a TextRecyclerViewHolder from its row view and clears it on unbind,
 * which is allowed only once.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class TextRecyclerViewHolder_ViewBinding implements Unbinder {
    private TextRecyclerViewHolder target;

    @UiThread
    public TextRecyclerViewHolder_ViewBinding(TextRecyclerViewHolder target, View source) {
        this.target = target;

        // Throws if the row lacks this id or the view is not a TextView; the string names the
        // field in the message.
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextRecyclerViewHolder target = this.target;
        // The null check makes a repeat unbind fail loudly rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
