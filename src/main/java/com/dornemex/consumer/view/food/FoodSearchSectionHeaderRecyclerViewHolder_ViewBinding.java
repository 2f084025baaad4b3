/*
 * Connects a search section header holder to its row layout: the constructor finds the TextView
 * with id title inside the given source view and stores it in the holder's titleTextView field,
 * and unbind detaches it again.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchSectionHeaderRecyclerViewHolder_ViewBinding implements Unbinder {
  private FoodSearchSectionHeaderRecyclerViewHolder target;

  @UiThread
  public FoodSearchSectionHeaderRecyclerViewHolder_ViewBinding(FoodSearchSectionHeaderRecyclerViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchSectionHeaderRecyclerViewHolder target = this.target;
    // Because target is cleared before the field, a second unbind call hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
