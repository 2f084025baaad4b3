/*
 * Binds the section header holder's title TextView from the row view by id and clears it again on
 * unbind. The lookup throws if the id is missing or the view is not a TextView, and unbind works
 * only once for each binding.
 */
package com.dornemex.consumer.ui.main.shop.food.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSectionHeaderViewHolder_ViewBinding implements Unbinder {
  private FoodSectionHeaderViewHolder viewHolder;

  @UiThread
  public FoodSectionHeaderViewHolder_ViewBinding(FoodSectionHeaderViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;

    viewHolder.titleTextView = Utils.findRequiredViewAsType(view, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSectionHeaderViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the field, so a second unbind call hits the null check and
    // throws.
    this.viewHolder = null;

    viewHolder.titleTextView = null;
  }
}
