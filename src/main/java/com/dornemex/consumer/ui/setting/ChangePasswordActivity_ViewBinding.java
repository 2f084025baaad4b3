/*
 * Connects ChangePasswordActivity's annotated fields to the views in its layout and routes
 * save-button clicks to save(); unbind() reverses both. The one-argument constructor searches
 * under the window's decor view, so the content view must already be set. A missing id or a view
 * of the wrong type makes the lookup throw an exception naming the field. unbind() may run only
 * once; a second call throws.
 */
package com.dornemex.consumer.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Kept apart from target.saveButton so unbind can still detach the listener after the activity's
   * fields are nulled.
   */
  private View saveButtonView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tilCurrentPassword = Utils.findRequiredViewAsType(source, R.id.til_current_password, "field 'tilCurrentPassword'", TextInputLayout.class);
    target.etCurrentPassword = Utils.findRequiredViewAsType(source, R.id.et_current_password, "field 'etCurrentPassword'", EditText.class);
    target.tilNewPassword = Utils.findRequiredViewAsType(source, R.id.til_new_password, "field 'tilNewPassword'", TextInputLayout.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
    target.tilConfirmPassword = Utils.findRequiredViewAsType(source, R.id.til_confirm_password, "field 'tilConfirmPassword'", TextInputLayout.class);
    // One lookup serves both the saveButton field and the save() click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.btn_save, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops further clicks that arrive right after one is handled, so a
    // rapid double tap does not start two change requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for nulling its fields after this.target is
    // cleared.
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilCurrentPassword = null;
    target.etCurrentPassword = null;
    target.tilNewPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.tilConfirmPassword = null;
    target.saveButton = null;

    // Removing the listener stops the button from holding a reference back to the activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
