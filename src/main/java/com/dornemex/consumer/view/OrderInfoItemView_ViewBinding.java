/*
 * ButterKnife binding for OrderInfoItemView that finds its icon, text and divider by id. It
 * type-checks the first two and accepts any View as the divider, sets all three fields to null on
 * unbind, and leaves the map layout field alone.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderInfoItemView_ViewBinding implements Unbinder {
  private OrderInfoItemView target;

  @UiThread
  public OrderInfoItemView_ViewBinding(OrderInfoItemView target) {
    // The row view itself serves as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public OrderInfoItemView_ViewBinding(OrderInfoItemView target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The divider is looked up as a plain View, since only its visibility is changed.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderInfoItemView target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.textView = null;
    target.dividerView = null;
  }
}
