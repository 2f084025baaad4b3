/*
 * Binds the view-more holder's label and arrow views by id and nulls them on unbind; a second
 * unbind throws because the target is already cleared.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodSearchViewMoreRecyclerViewHolder_ViewBinding implements Unbinder {
  private FoodSearchViewMoreRecyclerViewHolder target;

  @UiThread
  public FoodSearchViewMoreRecyclerViewHolder_ViewBinding(
      FoodSearchViewMoreRecyclerViewHolder target, View source) {
    this.target = target;

    // Both views are required: a missing id or a wrong view class throws with the field name in
    // the message, so the layout must keep these ids and types.
    target.viewMoreDishesTextview = Utils.findRequiredViewAsType(source, R.id.viewmore_textview, "field 'viewMoreDishesTextview'", TextView.class);
    target.viewMoreDishesImageview = Utils.findRequiredViewAsType(source, R.id.viewmore_imageview, "field 'viewMoreDishesImageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodSearchViewMoreRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMoreDishesTextview = null;
    target.viewMoreDishesImageview = null;
  }
}
