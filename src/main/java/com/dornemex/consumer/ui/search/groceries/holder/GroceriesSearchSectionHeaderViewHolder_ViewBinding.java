/*
 * Fills the grocery search section header holder's two color fields from color resources. It looks
 * up no views, so unbind has nothing to clear.
 */
package com.dornemex.consumer.ui.search.groceries.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.dornemex.consumer.R;

public final class GroceriesSearchSectionHeaderViewHolder_ViewBinding implements Unbinder {
  @Deprecated
  @UiThread
  public GroceriesSearchSectionHeaderViewHolder_ViewBinding(GroceriesSearchSectionHeaderViewHolder target, View source) {
    // Only the view's context is used, and this delegates so both constructors resolve the colors
    // the same way.
    this(target, source.getContext());
  }

  @UiThread
  public GroceriesSearchSectionHeaderViewHolder_ViewBinding(GroceriesSearchSectionHeaderViewHolder target,
      Context context) {
    // ContextCompat.getColor resolves each color resource against this context.
    target.ctaColor = ContextCompat.getColor(context, R.color.call_to_action);
    target.greyDark = ContextCompat.getColor(context, R.color.grey_dark);
  }

  @Override
  public void unbind() {
  }
}
