/*
 * Fills and clears SumoHelpActivity's toolbar field from a view tree, which defaults to the
 * window's decor view.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.core.R;

public class SumoHelpActivity_ViewBinding implements Unbinder {
  private SumoHelpActivity target;

  @UiThread
  public SumoHelpActivity_ViewBinding(SumoHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SumoHelpActivity_ViewBinding(SumoHelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the tree has no toolbar view with this id, naming the field
    // in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SumoHelpActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
