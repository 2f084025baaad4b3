/*
 * Fills CuratedBrandItemViewHolder's logo and card fields from its layout by id, and reads the
 * medium margin as whole pixels; unbind nulls the two view fields.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BrandLogoView;

public class CuratedBrandItemViewHolder_ViewBinding implements Unbinder {
  private CuratedBrandItemViewHolder target;

  @UiThread
  public CuratedBrandItemViewHolder_ViewBinding(CuratedBrandItemViewHolder target, View source) {
    this.target = target;

    // Throws if either id is missing or its view has a different type.
    target.brandLogoView = Utils.findRequiredViewAsType(source, R.id.brand_logo, "field 'brandLogoView'", BrandLogoView.class);
    target.curatedSmallCardLayout = Utils.findRequiredViewAsType(source, R.id.curated_small_card_layout, "field 'curatedSmallCardLayout'", FrameLayout.class);
    Context context = source.getContext();
    // getDimensionPixelSize rounds to whole pixels and keeps a non-zero size at least one pixel.
    target.mediumMargin = context.getResources().getDimensionPixelSize(R.dimen.medium);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuratedBrandItemViewHolder target = this.target;
    // Calling unbind again throws, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandLogoView = null;
    target.curatedSmallCardLayout = null;
  }
}
