/*
 * Binds the five LoyaltyActivity view fields to views found by id and clears them again on unbind.
 * The one-argument constructor searches the activity window's decor view. Each lookup goes through
 * ButterKnife, which fails naming the quoted field when a view is missing or of another type.
 */
package com.dornemex.consumer.ui.loyalty;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.LoyaltyHeaderView;

public class LoyaltyActivity_ViewBinding implements Unbinder {
  private LoyaltyActivity target;

  @UiThread
  public LoyaltyActivity_ViewBinding(LoyaltyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoyaltyActivity_ViewBinding(LoyaltyActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.notification_container, "field 'container'", ViewGroup.class);
    target.loyaltyHeaderView = Utils.findRequiredViewAsType(source, R.id.loyalty_header, "field 'loyaltyHeaderView'", LoyaltyHeaderView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyActivity target = this.target;
    // unbind may run once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.loyaltyHeaderView = null;
    target.appBarLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
