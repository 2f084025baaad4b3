/*
 * Fills the multiple-set holder's ButterKnife fields. The constructor finds the container in the
 * source view and resolves the grey colour and both font sizes in pixels from its context; unbind
 * clears the view reference.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductMultipleSetViewHolder_ViewBinding implements Unbinder {
  private FoodProductMultipleSetViewHolder target;

  @UiThread
  public FoodProductMultipleSetViewHolder_ViewBinding(FoodProductMultipleSetViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks this id or the view found is not a
    // LinearLayout.
    target.addOnSetContainer = Utils.findRequiredViewAsType(source, R.id.add_on_set_container, "field 'addOnSetContainer'", LinearLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.ashGrey = ContextCompat.getColor(context, R.color.grey_dark);
    target.large = res.getDimensionPixelSize(R.dimen.font_large);
    target.medium = res.getDimensionPixelSize(R.dimen.font_medium);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodProductMultipleSetViewHolder target = this.target;
    // A second unbind throws, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view field is cleared; the colour and size ints keep their values.
    target.addOnSetContainer = null;
  }
}
