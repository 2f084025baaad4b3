/*
 * Wires FoodTabbedFragment's four view fields to views found by id in the given root view and
 * clears them again on unbind. Each lookup is required and type-checked, so a layout missing one
 * of these ids, or holding another view type there, fails during binding rather than later.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.food.FoodPickUpTutorialView;

public class FoodTabbedFragment_ViewBinding implements Unbinder {
    private FoodTabbedFragment target;

    @UiThread
    public FoodTabbedFragment_ViewBinding(FoodTabbedFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.contentViewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'contentViewContainer'", ViewGroup.class);
        target.tutorialView = Utils.findRequiredViewAsType(source, R.id.tutorial_view, "field 'tutorialView'", FoodPickUpTutorialView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FoodTabbedFragment target = this.target;
        // A binding can be cleared only once; a second unbind throws because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.contentViewContainer = null;
        target.tutorialView = null;
    }
}
