/*
 * Resolves four color resources into the color fields of a grocery suggested product holder. It
 * binds no views, so only a context is needed and unbind is empty.
 */
package com.dornemex.consumer.ui.search.groceries.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.dornemex.consumer.R;

public final class GroceriesSearchSuggestedProductViewHolder_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public GroceriesSearchSuggestedProductViewHolder_ViewBinding(GroceriesSearchSuggestedProductViewHolder target,
      View source) {
    // Delegates with the view's context, since nothing is looked up in the view itself.
    this(target, source.getContext());
  }

  @UiThread
  public GroceriesSearchSuggestedProductViewHolder_ViewBinding(GroceriesSearchSuggestedProductViewHolder target,
      Context context) {
    // Each color is read once when binding, so a later change of resources does not reach the
    // holder.
    target.redColor = ContextCompat.getColor(context, R.color.hb_red);
    target.orangeColor = ContextCompat.getColor(context, R.color.hb_orange);
    target.purpleColor = ContextCompat.getColor(context, R.color.hb_purple);
    target.blackColor = ContextCompat.getColor(context, R.color.black);
  }

  /**
   * Nothing to clear, because only int colors were set.
   */
  @Override
  public void unbind() {
  }
}
