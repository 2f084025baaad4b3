/*
 * Generated binding for TabView that looks up the label and indicator views under source and loads
 * the black and dark grey colors into the tab's fields. unbind clears the two view fields, and it
 * throws if called a second time.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class TabView_ViewBinding implements Unbinder {
    private TabView target;

    @UiThread
    public TabView_ViewBinding(TabView target) {
        // TabView binds itself, so the view is both target and lookup root.
        this(target, target);
    }

    @UiThread
    public TabView_ViewBinding(TabView target, View source) {
        this.target = target;

        target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
        target.indiateView = Utils.findRequiredView(source, R.id.indicate_view, "field 'indiateView'");

        // Colors come from the source view's context so that they resolve against its theme.
        Context context = source.getContext();
        target.activatedColor = ContextCompat.getColor(context, R.color.black);
        target.deactivatedColor = ContextCompat.getColor(context, R.color.grey_dark);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The color fields are plain ints and are left set, and only the view references are
        // cleared.
        this.target = null;

        target.labelTextView = null;
        target.indiateView = null;
    }
}
