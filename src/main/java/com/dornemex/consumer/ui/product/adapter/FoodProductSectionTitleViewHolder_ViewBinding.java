/*
 * Fills the section title holder's fields. The constructor finds the title and require text views
 * in the source view, then resolves the red and grey colours and the two font sizes in pixels from
 * the source's context. unbind clears only the two view references.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductSectionTitleViewHolder_ViewBinding implements Unbinder {
  private FoodProductSectionTitleViewHolder target;

  @UiThread
  public FoodProductSectionTitleViewHolder_ViewBinding(FoodProductSectionTitleViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or names a view that is not a
    // TextView.
    target.sectionTitleTextView = Utils.findRequiredViewAsType(source, R.id.section_title_textview, "field 'sectionTitleTextView'", TextView.class);
    target.requireTextView = Utils.findRequiredViewAsType(source, R.id.require_textview, "field 'requireTextView'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.lightRed = ContextCompat.getColor(context, R.color.red);
    target.ashGrey = ContextCompat.getColor(context, R.color.grey_dark);
    target.large = res.getDimensionPixelSize(R.dimen.font_large);
    target.medium = res.getDimensionPixelSize(R.dimen.font_medium);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodProductSectionTitleViewHolder target = this.target;
    // A second unbind throws, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTitleTextView = null;
    target.requireTextView = null;
  }
}
