/*
 * Generated ButterKnife binding that fills ActionButtonView's three child-view fields from the
 * hierarchy and nulls them on unbind. Each lookup is required, so a layout without one of the ids
 * fails at construction.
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

public class ActionButtonView_ViewBinding implements Unbinder {
  private ActionButtonView target;

  @UiThread
  public ActionButtonView_ViewBinding(ActionButtonView target) {
    // The custom view is its own root, so it is both the target and the hierarchy that is
    // searched.
    this(target, target);
  }

  @UiThread
  public ActionButtonView_ViewBinding(ActionButtonView target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
    target.hintView = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hintView'", HintView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionButtonView target = this.target;
    // Because target is cleared before the fields, a second unbind throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.labelTextView = null;
    target.hintView = null;
  }
}
