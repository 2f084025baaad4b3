/*
 * Looks up the radio button, icon, title and separator of a CorporateCreditRadioViewHolder by id
 * and assigns them to its fields, then nulls them on unbind. The target reference is cleared
 * first, so unbind works once and a second call throws IllegalStateException.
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

public class CorporateCreditRadioViewHolder_ViewBinding implements Unbinder {
  private CorporateCreditRadioViewHolder target;

  @UiThread
  public CorporateCreditRadioViewHolder_ViewBinding(CorporateCreditRadioViewHolder target,
      View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The separator only needs to exist, so it is fetched as a plain View without a type check,
    // unlike the three typed lookups above.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CorporateCreditRadioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.imageView = null;
    target.title = null;
    target.separator = null;
  }
}
