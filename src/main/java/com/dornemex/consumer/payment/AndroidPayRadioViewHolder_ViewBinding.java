/*
 * Fills the view fields of an AndroidPayRadioViewHolder from its inflated row and clears them
 * again. The constructor looks up each view by id in source. unbind can run only once: it nulls
 * target first, so a second call throws IllegalStateException.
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

public class AndroidPayRadioViewHolder_ViewBinding implements Unbinder {
  private AndroidPayRadioViewHolder target;

  @UiThread
  public AndroidPayRadioViewHolder_ViewBinding(AndroidPayRadioViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, so a
    // mismatched layout fails during binding instead of later.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AndroidPayRadioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.imageView = null;
    target.title = null;
    target.separator = null;
  }
}
