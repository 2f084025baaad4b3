/*
 * Binds the fragment's layout to its fields using Butter Knife. The constructor looks up each view
 * of the fragment's layout in the given root, stores it in the matching fragment field, and routes
 * clicks on the onboarding container to the fragment's onBoardingClick. unbind reverses this: it
 * clears every bound field and removes the click listener so the views stop pointing at the
 * fragment. Each binding is made once per inflated layout and unbound once; a second unbind
 * throws.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.BrandHeaderView;
import com.dornemex.consumer.view.DepartmentFilterView;
import com.dornemex.consumer.view.ProductListFilterView;
import com.dornemex.consumer.view.SortFilterView;

public class CuratedShopFragment_ViewBinding implements Unbinder {
  private CuratedShopFragment target;

  /**
   * Kept apart from the fragment's onBoardingView field so that unbind can still reach the view to
   * remove its click listener after that field has been nulled.
   */
  private View onBoardingContainer;

  @UiThread
  public CuratedShopFragment_ViewBinding(final CuratedShopFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class, and the quoted string names the field in that error.
    target.advanceSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'advanceSwipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.shimmerLoadingView = Utils.findRequiredViewAsType(source, R.id.shimmer_product_loader, "field 'shimmerLoadingView'", ShimmerFrameLayout.class);
    target.fakeLoadingContainer = Utils.findRequiredView(source, R.id.fake_loading_container, "field 'fakeLoadingContainer'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.curated_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.brandHeaderView = Utils.findRequiredViewAsType(source, R.id.brand_header, "field 'brandHeaderView'", BrandHeaderView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.departmentFilterView = Utils.findRequiredViewAsType(source, R.id.department_list, "field 'departmentFilterView'", DepartmentFilterView.class);
    target.sortFilterView = Utils.findRequiredViewAsType(source, R.id.sort_list, "field 'sortFilterView'", SortFilterView.class);
    target.productFilterView = Utils.findRequiredViewAsType(source, R.id.product_filter, "field 'productFilterView'", ProductListFilterView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_replacement, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.onboarding_container, "field 'onBoardingView' and method 'onBoardingClick'");
    target.onBoardingView = view;
    onBoardingContainer = view;
    // The debouncing listener drops further taps until a re-enable step posted to the main thread
    // runs, so rapid repeated taps do not call onBoardingClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBoardingClick();
      }
    });
    target.grocerySearchView = Utils.findRequiredViewAsType(source, R.id.grocery_search, "field 'grocerySearchView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedShopFragment target = this.target;
    // Reading target and then nulling it makes a second unbind fail with this exception instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advanceSwipeRefreshLayout = null;
    target.shimmerLoadingView = null;
    target.fakeLoadingContainer = null;
    target.recyclerView = null;
    target.appBarLayout = null;
    target.brandHeaderView = null;
    target.collapsingToolbar = null;
    target.departmentFilterView = null;
    target.sortFilterView = null;
    target.productFilterView = null;
    target.emptyView = null;
    target.onBoardingView = null;
    target.grocerySearchView = null;

    // The anonymous listener captures the fragment, so removing it stops the view from keeping the
    // fragment reachable after unbind.
    onBoardingContainer.setOnClickListener(null);
    onBoardingContainer = null;
  }
}
