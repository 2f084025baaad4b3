/*
 * Connects a ProductDetailsHeaderViewHolder to its row view. The constructor finds seven required
 * child views by id and stores them in the holder's fields. It then copies four colors, two font
 * sizes and three strings from resources into the holder. unbind clears the view fields and the
 * binding's own reference, so a binding can be released only once; the values read from resources
 * stay on the holder.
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
import com.dornemex.consumer.view.PagerIndicatorView;
import com.dornemex.consumer.view.WrapContentHeightViewPager;

public class ProductDetailsHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is set to null in unbind, which is how a second unbind is detected.
   */
  private ProductDetailsHeaderViewHolder target;

  @UiThread
  public ProductDetailsHeaderViewHolder_ViewBinding(ProductDetailsHeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, with the field name in its message, when the id is missing from source
    // or the view has another type, so the layout and the field types must agree.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", WrapContentHeightViewPager.class);
    target.pagerIndicatorView = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'pagerIndicatorView'", PagerIndicatorView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTextView'", TextView.class);
    target.secondaryPriceTextView = Utils.findRequiredViewAsType(source, R.id.normal_price, "field 'secondaryPriceTextView'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
    target.discountTextView = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'discountTextView'", TextView.class);
    target.dealEndTimeView = Utils.findRequiredViewAsType(source, R.id.tv_deal_end_time, "field 'dealEndTimeView'", TextView.class);

    // The context comes from the bound view, so colors and sizes resolve against that view's
    // configuration; ContextCompat reads colors on platform versions that lack Context.getColor.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.hbOrange = ContextCompat.getColor(context, R.color.hb_orange);
    target.hbPurple = ContextCompat.getColor(context, R.color.hb_purple);
    target.hbGray = ContextCompat.getColor(context, R.color.hb_dark_dark_grey);
    target.beeBlackColor = ContextCompat.getColor(context, R.color.black);

    // getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 pixel for
    // any nonzero value.
    target.fontSizeMedium = res.getDimensionPixelSize(R.dimen.font_medium);
    target.fontSizeXLarge = res.getDimensionPixelSize(R.dimen.font_xlarge);

    target.labelSave = res.getString(R.string.label_save);
    target.outOfStock = res.getString(R.string.label_status_out_of_stock);
    target.lowInStock = res.getString(R.string.label_status_low_in_stock);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailsHeaderViewHolder target = this.target;
    // A second call throws instead of returning quietly, so a double release shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colors, sizes and strings remain set on the holder.
    target.viewPager = null;
    target.pagerIndicatorView = null;
    target.priceTextView = null;
    target.secondaryPriceTextView = null;
    target.statusTextView = null;
    target.discountTextView = null;
    target.dealEndTimeView = null;
  }
}
