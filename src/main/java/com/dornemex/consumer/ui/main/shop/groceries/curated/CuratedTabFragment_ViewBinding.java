/*
 * Looks up the swipe-refresh layout and the curated recycler view inside the fragment's inflated
 * view and stores them in the fragment's fields, then nulls those fields again on unbind.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;

public class CuratedTabFragment_ViewBinding implements Unbinder {
  private CuratedTabFragment target;

  @UiThread
  public CuratedTabFragment_ViewBinding(CuratedTabFragment target, View source) {
    // Kept so unbind can reach the fragment later; a null value here marks the bindings as already
    // cleared.
    this.target = target;

    target.advanceSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'advanceSwipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.curated_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedTabFragment target = this.target;
    // A second unbind fails fast instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advanceSwipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
