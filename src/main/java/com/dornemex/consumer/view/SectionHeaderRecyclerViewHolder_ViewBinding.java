/*
 * Looks up the title TextView under source for a SectionHeaderRecyclerViewHolder and stores it in
 * the package-private field. unbind clears that field again and is allowed once.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SectionHeaderRecyclerViewHolder_ViewBinding implements Unbinder {
    private SectionHeaderRecyclerViewHolder target;

    @UiThread
    public SectionHeaderRecyclerViewHolder_ViewBinding(SectionHeaderRecyclerViewHolder target,
                                                      View source) {
        this.target = target;

        // Throws when the id is missing or is not a TextView; the string names the field being
        // bound.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SectionHeaderRecyclerViewHolder target = this.target;
        // After the first unbind target is null, so a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
    }
}
