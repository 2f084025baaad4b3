/*
 * Connects CuratedAllStoreViewHolder to its layout: it looks up the store grid by id into the
 * holder's field and routes clicks on the all-stores view to onAllStoresClick. It keeps that view
 * so unbind can detach the click listener.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CuratedAllStoreViewHolder_ViewBinding implements Unbinder {
  private CuratedAllStoreViewHolder target;

  private View allStoresView;

  @UiThread
  public CuratedAllStoreViewHolder_ViewBinding(final CuratedAllStoreViewHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type.
    target.storeNearYouRecyclerView = Utils.findRequiredViewAsType(source, R.id.store_near_you_recycler_view, "field 'storeNearYouRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.all_stores, "method 'onAllStoresClick'");
    allStoresView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so one burst of taps triggers
    // onAllStoresClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllStoresClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedAllStoreViewHolder target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeNearYouRecyclerView = null;

    allStoresView.setOnClickListener(null);
    allStoresView = null;
  }
}
