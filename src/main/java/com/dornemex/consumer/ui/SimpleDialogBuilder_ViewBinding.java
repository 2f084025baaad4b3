/*
 * Connects SimpleDialogBuilder.remarksTextView to the tv_remarks view of an inflated layout and
 * clears it again. The lookup is optional, so a layout without that id binds null. unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SimpleDialogBuilder_ViewBinding implements Unbinder {
  private SimpleDialogBuilder target;

  @UiThread
  public SimpleDialogBuilder_ViewBinding(SimpleDialogBuilder target, View source) {
    this.target = target;

    target.remarksTextView = Utils.findOptionalViewAsType(source, R.id.tv_remarks, "field 'remarksTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleDialogBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarksTextView = null;
  }
}
