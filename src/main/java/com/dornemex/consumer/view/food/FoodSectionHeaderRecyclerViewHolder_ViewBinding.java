/*
 * Binds FoodSectionHeaderRecyclerViewHolder's titleTextView to the view with id title in the row's
 * source view, and releases it again on unbind.
 */
package com.dornemex.consumer.view.food;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSectionHeaderRecyclerViewHolder_ViewBinding implements Unbinder {
  private FoodSectionHeaderRecyclerViewHolder target;

  @UiThread
  public FoodSectionHeaderRecyclerViewHolder_ViewBinding(FoodSectionHeaderRecyclerViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails at once if the layout has no view with this id or it is not a TextView, so
    // layout and field must agree.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSectionHeaderRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
