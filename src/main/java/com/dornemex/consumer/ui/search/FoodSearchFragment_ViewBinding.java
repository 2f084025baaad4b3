/*
 * Copies the fragment's four bound views out of the inflated layout with ButterKnife's required
 * lookups, which fail with the quoted field name when an id is missing, and clears those fields
 * again in unbind.
 */
package com.dornemex.consumer.ui.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class FoodSearchFragment_ViewBinding implements Unbinder {
    private FoodSearchFragment target;

    @UiThread
    public FoodSearchFragment_ViewBinding(FoodSearchFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodSearchFragment target = this.target;
        // Unbinding may happen only once: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.divider = null;
    }
}
