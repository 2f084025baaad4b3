/*
 * Connects a ProductDetailsInfoViewHolder to its row view. It looks up the name text, size text
 * and tag flow layout by id and reads the small dimension in pixels. unbind nulls the three view
 * fields and its own target reference, and a second call throws.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.wefika.flowlayout.FlowLayout;

public class ProductDetailsInfoViewHolder_ViewBinding implements Unbinder {
  private ProductDetailsInfoViewHolder target;

  @UiThread
  public ProductDetailsInfoViewHolder_ViewBinding(ProductDetailsInfoViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the field name in the
    // message.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'nameTextView'", TextView.class);
    target.unitTextView = Utils.findRequiredViewAsType(source, R.id.tv_quantity_for_price, "field 'unitTextView'", TextView.class);
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_flowlayout, "field 'tagFlowLayout'", FlowLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The same pixel value the holder uses as the tag margin.
    target.small = res.getDimensionPixelSize(R.dimen.small);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailsInfoViewHolder target = this.target;
    // Guards against releasing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // small is left as it is; only the views are dropped.
    target.nameTextView = null;
    target.unitTextView = null;
    target.tagFlowLayout = null;
  }
}
