/*
 * Wires the scanner screen's views to ScanOrShowActivity: it looks up the root container, tab
 * layout and pager, routes taps on the up icon to onClickBack, and loads the pager padding as
 * pixels. unbind() reverses this and can run only once.
 */
package com.dornemex.consumer.ui.scango;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BadgeTabLayout;

public class ScanOrShowActivity_ViewBinding implements Unbinder {
    private ScanOrShowActivity target;

    private View upIconView;

    @UiThread
    public ScanOrShowActivity_ViewBinding(ScanOrShowActivity target) {
        // Uses the window's decor view as the root in which all bound views are searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanOrShowActivity_ViewBinding(final ScanOrShowActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not of the expected type, naming
        // the field in the message.
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", BadgeTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.up_icon, "method 'onClickBack'");
        upIconView = view;
        // The debouncing listener drops taps that come in too fast after another, so rapid taps do
        // not call onClickBack repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        // Dimension resolved to whole pixels, the same value the activity receives as
        // pagerPadding.
        target.pagerPadding = source.getContext().getResources().getDimensionPixelSize(R.dimen.xxxlarge);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanOrShowActivity target = this.target;
        // A second unbind fails here because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.tabLayout = null;
        target.viewPager = null;

        // The listener is removed so the view no longer holds a reference back to the activity.
        upIconView.setOnClickListener(null);
        upIconView = null;
    }
}
