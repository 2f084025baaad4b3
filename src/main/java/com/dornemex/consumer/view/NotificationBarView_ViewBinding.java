/*
 * ButterKnife binding for NotificationBarView that looks up its label, container and icon by id
 * with type checks, throwing if any of them is missing or of the wrong type. On unbind it clears
 * all three fields and drops its target reference.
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

import com.dornemex.consumer.R;

public class NotificationBarView_ViewBinding implements Unbinder {
  private NotificationBarView target;

  @UiThread
  public NotificationBarView_ViewBinding(NotificationBarView target) {
    // The bar view itself serves as the root for the lookups.
    this(target, target);
  }

  @UiThread
  public NotificationBarView_ViewBinding(NotificationBarView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
    // The container id comes from the dortedor core resources, not this app's.
    target.container = Utils.findRequiredViewAsType(source, com.dortedor.core.R.id.container, "field 'container'", ViewGroup.class);
    // The icon must be an ImageView, since the bar sets image resources and drawables on it.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationBarView target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.container = null;
    target.icon = null;
  }
}
