/*
 * Binds the seven child views of a NavigationItemView by id and clears them on unbind, allowing
 * one unbind per binding. Every lookup is required, so a layout missing any of these ids makes
 * construction fail.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortedor.core.R;

public class NavigationItemView_ViewBinding implements Unbinder {
  private NavigationItemView target;

  @UiThread
  public NavigationItemView_ViewBinding(NavigationItemView target) {
    this(target, target);
  }

  @UiThread
  public NavigationItemView_ViewBinding(NavigationItemView target, View source) {
    this.target = target;

    // The container id comes from the imported com.dortedor.core R class, as in the field's
    // BindView. The other ids are taken from the consumer module's R class by full name.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.iconImageView = Utils.findRequiredViewAsType(source, com.dornemex.consumer.R.id.icon, "field 'iconImageView'", ImageView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, com.dornemex.consumer.R.id.label, "field 'labelTextView'", TextView.class);
    target.clickArea = Utils.findRequiredView(source, com.dornemex.consumer.R.id.click_area, "field 'clickArea'");
    target.overlay = Utils.findRequiredView(source, com.dornemex.consumer.R.id.overlay, "field 'overlay'");
    target.arrow = Utils.findRequiredView(source, com.dornemex.consumer.R.id.arrow, "field 'arrow'");
    target.line = Utils.findRequiredView(source, com.dornemex.consumer.R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationItemView target = this.target;
    // Because target is cleared before the fields, a repeated unbind call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.iconImageView = null;
    target.labelTextView = null;
    target.clickArea = null;
    target.overlay = null;
    target.arrow = null;
    target.line = null;
  }
}
