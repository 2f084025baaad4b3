/*
 * Looks up the radio group and both radio buttons of RadioButtonBottomPopUp by id, assigns them to
 * its fields and clears them in unbind.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class RadioButtonBottomPopUp_ViewBinding implements Unbinder {
  private RadioButtonBottomPopUp target;

  @UiThread
  public RadioButtonBottomPopUp_ViewBinding(RadioButtonBottomPopUp target) {
    // A dialog is not a View, so the search root is its window's decor view; the content layout
    // must be set before this runs, as initView does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RadioButtonBottomPopUp_ViewBinding(RadioButtonBottomPopUp target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radio_button1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radio_button2, "field 'radioButton2'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioButtonBottomPopUp target = this.target;
    // Nulling target makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
  }
}
