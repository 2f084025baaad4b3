/*
 * Injects AllTransactionActivity's views and tab-title strings. The one-argument constructor uses
 * the window's decor view as the search root. The two-argument constructor looks up the pager,
 * toolbar and tab layout by id, each required to exist with the expected type. It then resolves
 * the three strings from the root's resources. unbind nulls the view fields and may run only once.
 */
package com.dornemex.consumer.dortedor;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dornemex.consumer.R;

public class AllTransactionActivity_ViewBinding implements Unbinder {
  private AllTransactionActivity activity;

  @UiThread
  public AllTransactionActivity_ViewBinding(AllTransactionActivity activity) {
    // Searching from the decor view lets the lookup find any view in the whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AllTransactionActivity_ViewBinding(AllTransactionActivity activity, View source) {
    this.activity = activity;

    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_v7, "field 'toolbar'", Toolbar.class);
    activity.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // Strings are read through the source view's context, so they match that context's
    // configuration.
    Resources res = source.getContext().getResources();
    activity.allString = res.getString(R.string.all);
    activity.creditsInString = res.getString(R.string.credits_in);
    activity.creditsOutString = res.getString(R.string.credits_out);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllTransactionActivity target = this.activity;
    // Clearing the activity reference on the first unbind makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Only the views are cleared; the resolved strings stay on the activity.
    target.viewPager = null;
    target.toolbar = null;
    target.tabLayout = null;
  }
}
