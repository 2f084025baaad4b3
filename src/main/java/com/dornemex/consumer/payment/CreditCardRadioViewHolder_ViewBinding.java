/*
 * Assigns the row views of a CreditCardRadioViewHolder from its inflated layout and clears them in
 * unbind. unbind nulls target before the fields, so it can run only once; a second call throws
 * IllegalStateException.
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

public class CreditCardRadioViewHolder_ViewBinding implements Unbinder {
  private CreditCardRadioViewHolder target;

  @UiThread
  public CreditCardRadioViewHolder_ViewBinding(CreditCardRadioViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes these lookups throw at once instead of leaving a
    // null field.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCardRadioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.imageView = null;
    target.title = null;
    target.separator = null;
  }
}
