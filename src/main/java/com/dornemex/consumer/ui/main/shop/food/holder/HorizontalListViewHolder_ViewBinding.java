/*
 * Assigns the horizontal list holder's recyclerView from the row view by id. The lookup throws if
 * the view is absent or is not a RecyclerView, and unbind clears the field once.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HorizontalListViewHolder_ViewBinding implements Unbinder {
  private HorizontalListViewHolder viewHolder;

  @UiThread
  public HorizontalListViewHolder_ViewBinding(HorizontalListViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;

    viewHolder.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalListViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes a repeated unbind throw instead of silently passing.
    this.viewHolder = null;

    viewHolder.recyclerView = null;
  }
}
