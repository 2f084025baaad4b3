/*
 * Finds the footer text view for the footer holder and nulls it on unbind. Unbinding twice throws.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchFooterViewHolder_ViewBinding implements Unbinder {
  private FoodSearchFooterViewHolder target;

  @UiThread
  public FoodSearchFooterViewHolder_ViewBinding(FoodSearchFooterViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no footer id or that view is not a TextView.
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchFooterViewHolder target = this.target;
    // Nulling the target first makes a second unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footer = null;
  }
}
