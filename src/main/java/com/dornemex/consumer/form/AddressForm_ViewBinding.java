/*
 * Binds AddressForm's package-visible fields by looking up four required views by id on the source
 * view and loading the error string from resources. unbind clears those view fields and can
 * succeed only once per instance.
 */
package com.dornemex.consumer.form;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.RectangleTextInputLayout;
import com.dornemex.consumer.view.address.AddressTypeSection;

public class AddressForm_ViewBinding implements Unbinder {
  private AddressForm target;

  @UiThread
  public AddressForm_ViewBinding(AddressForm target) {
    // Uses the form itself as the view to search.
    this(target, target);
  }

  @UiThread
  public AddressForm_ViewBinding(AddressForm target, View source) {
    this.target = target;

    // A missing view or one of the wrong type raises an exception naming the field.
    target.addressTypeSection = Utils.findRequiredViewAsType(source, R.id.address_type_section, "field 'addressTypeSection'", AddressTypeSection.class);
    target.addressDetailsContainer = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'addressDetailsContainer'", FrameLayout.class);
    target.noteSection = Utils.findRequiredViewAsType(source, R.id.note_input_layout, "field 'noteSection'", RectangleTextInputLayout.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notesEditText'", EditText.class);
    Context context = source.getContext();
    target.errorString = context.getResources().getString(R.string.error_full_address_details);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressForm target = this.target;
    // A second call fails, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressTypeSection = null;
    target.addressDetailsContainer = null;
    target.noteSection = null;
    target.notesEditText = null;
  }
}
