/*
 * Binds MainActivity's view fields to an inflated layout and later clears them. A constructor
 * looks up each required view by resource ID under a root view and assigns it to the activity, and
 * also reads the bottom bar height in pixels. unbind() nulls the view references and drops the
 * activity, so a second unbind fails. The object must be created only after the activity's layout
 * is in place, because every lookup is required.
 */
package com.dornemex.consumer.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.ServiceSelectionView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the window's decor view as the search root, so this form works only once the activity's
   * content view has been set.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the ID is absent under source. The AsType form also checks
    // the view's class, so a layout change that removes or retypes a view fails here rather than
    // at first use.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'rootView'", CoordinatorLayout.class);
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.bottom_tabs, "field 'tabsLayout'", ViewGroup.class);
    target.tabsTopBorder = Utils.findRequiredView(source, R.id.tabs_top_border, "field 'tabsTopBorder'");
    target.serviceSelectionView = Utils.findRequiredViewAsType(source, R.id.view_service_selection, "field 'serviceSelectionView'", ServiceSelectionView.class);
    target.retailBannerContainer = Utils.findRequiredViewAsType(source, R.id.retail_banner_container, "field 'retailBannerContainer'", ViewGroup.class);
    target.retailBannerDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'retailBannerDescriptionTextView'", TextView.class);
    target.bottombarLayout = Utils.findRequiredViewAsType(source, R.id.bottombar_layout, "field 'bottombarLayout'", LinearLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.frameContainerLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'frameContainerLayout'", FrameLayout.class);
    target.fabContainerView = Utils.findRequiredViewAsType(source, R.id.view_fab_container, "field 'fabContainerView'", RelativeLayout.class);
    target.toolbarAnchor = Utils.findRequiredView(source, R.id.toolbar_anchor, "field 'toolbarAnchor'");

    // Read once from resources as a pixel size; unbind() leaves it alone since it holds no view.
    target.bottomBarHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.bottombar_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind() stops here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.tabsLayout = null;
    target.tabsTopBorder = null;
    target.serviceSelectionView = null;
    target.retailBannerContainer = null;
    target.retailBannerDescriptionTextView = null;
    target.bottombarLayout = null;
    target.appbarLayout = null;
    target.frameContainerLayout = null;
    target.fabContainerView = null;
    target.toolbarAnchor = null;
  }
}
