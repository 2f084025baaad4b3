/*
 * Looks up each child view of a MenuItemView by id and assigns it to the matching field, and later
 * clears those fields. A lookup fails with an exception when a required id is absent or has the
 * wrong type.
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

public class MenuItemView_ViewBinding implements Unbinder {
  private MenuItemView target;

  @UiThread
  public MenuItemView_ViewBinding(MenuItemView target) {
    // Uses the view itself as the root to search, the case used by ButterKnife.bind(this).
    this(target, target);
  }

  @UiThread
  public MenuItemView_ViewBinding(MenuItemView target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
    target.secondLabelTextView = Utils.findRequiredViewAsType(source, R.id.second_label, "field 'secondLabelTextView'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.subLabelTextView = Utils.findRequiredViewAsType(source, R.id.sub_label, "field 'subLabelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuItemView target = this.target;
    // A second unbind throws, since target was already cleared, which makes each binding
    // single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.labelTextView = null;
    target.secondLabelTextView = null;
    target.separator = null;
    target.subLabelTextView = null;
  }
}
