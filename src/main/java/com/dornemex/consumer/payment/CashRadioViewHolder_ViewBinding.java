/*
 * Wires the four view fields of a CashRadioViewHolder from its row layout and releases them in
 * unbind. Setting target to null before clearing the fields makes unbind single-use; a repeated
 * call throws IllegalStateException.
 */
package com.dornemex.consumer.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CashRadioViewHolder_ViewBinding implements Unbinder {
  private CashRadioViewHolder target;

  @UiThread
  public CashRadioViewHolder_ViewBinding(CashRadioViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not of the requested type,
    // so a layout change surfaces as soon as binding runs.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CashRadioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.imageView = null;
    target.title = null;
    target.separator = null;
  }
}
