/*
 * Binds SimpleHtmlDialogBuilder's own remarksTextView as a required view after the parent binding
 * has filled SimpleDialogBuilder's field from the same tv_remarks id. A layout without that id
 * fails here. unbind clears this class's field, then delegates, and throws if called twice.
 */
package com.dornemex.consumer.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SimpleHtmlDialogBuilder_ViewBinding extends SimpleDialogBuilder_ViewBinding {
  private SimpleHtmlDialogBuilder target;

  @UiThread
  public SimpleHtmlDialogBuilder_ViewBinding(SimpleHtmlDialogBuilder target, View source) {
    super(target, source);

    this.target = target;

    target.remarksTextView = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'remarksTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleHtmlDialogBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remarksTextView = null;

    super.unbind();
  }
}
