/*
 * Finds the popular dish name view for its holder and releases it on unbind. A second unbind
 * throws.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchPopularDishHolder_ViewBinding implements Unbinder {
  private FoodSearchPopularDishHolder target;

  @UiThread
  public FoodSearchPopularDishHolder_ViewBinding(FoodSearchPopularDishHolder target, View source) {
    this.target = target;

    // Throws with the field name if populardish_textview is missing or is not a TextView.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.populardish_textview, "field 'nameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchPopularDishHolder target = this.target;
    // Nulling the target first makes a repeated unbind throw rather than run silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
  }
}
