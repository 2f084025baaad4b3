/*
 * Links HabitatShopFragment's three @BindView fields to their views by id, and clears them again.
 * The constructor fails if an id is missing or its view has the wrong type. unbind() nulls the
 * fields and the stored target, and a second call throws IllegalStateException.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.EmptyPage;

public class HabitatShopFragment_ViewBinding implements Unbinder {
  private HabitatShopFragment target;

  @UiThread
  public HabitatShopFragment_ViewBinding(HabitatShopFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyPage = Utils.findRequiredViewAsType(source, R.id.empty_page, "field 'emptyPage'", EmptyPage.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", AdvanceSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitatShopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind is detected by the check
    // above.
    this.target = null;

    target.recyclerView = null;
    target.emptyPage = null;
    target.swipeRefreshLayout = null;
  }
}
