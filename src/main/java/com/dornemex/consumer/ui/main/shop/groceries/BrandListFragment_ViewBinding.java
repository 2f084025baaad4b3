/*
 * Finds BrandListFragment's eight view fields in the inflated layout by id and assigns them to the
 * fragment. Each typed lookup fails when the id is absent or the view has a different type, while
 * the empty view is accepted as any View. unbind sets all eight fields back to null and drops the
 * reference to the fragment.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class BrandListFragment_ViewBinding implements Unbinder {
  private BrandListFragment target;

  @UiThread
  public BrandListFragment_ViewBinding(BrandListFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.brand_list_view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.brand_list_tab, "field 'tabLayout'", TabLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The empty view is used only for visibility, so it is bound without a type check.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
    target.emptyIv = Utils.findRequiredViewAsType(source, R.id.empty_replacement_iv, "field 'emptyIv'", ImageView.class);
    target.emptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_replacement_title, "field 'emptyTitle'", TextView.class);
    target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_replacement_content, "field 'emptyContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandListFragment target = this.target;
    // Clearing the target makes unbind a one-shot call; a second call throws IllegalStateException
    // instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.swipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.emptyView = null;
    target.emptyIv = null;
    target.emptyTitle = null;
    target.emptyContent = null;
  }
}
