/*
 * Connects CreatePasswordFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns the fragment's fields, and attaches listeners that forward editor actions,
 * visibility-icon clicks and sign-up clicks to the fragment's methods. It keeps its own references
 * to the views that carry listeners so that unbind can detach them later. unbind clears the
 * fragment's fields and every listener, and it can run only once per binding.
 */
package com.dornemex.consumer.ui.signup;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class CreatePasswordFragment_ViewBinding implements Unbinder {
  private CreatePasswordFragment target;

  private View viewSignUp;

  private View viewPasswordVisibility;

  private View viewTextPassword;

  @UiThread
  public CreatePasswordFragment_ViewBinding(final CreatePasswordFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field when the id is missing from the
    // layout or has the wrong type.
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.text_password, "field 'textPassword' and method 'onEditorAction'");
    target.textPassword = Utils.castView(view, R.id.text_password, "field 'textPassword'", EditText.class);
    viewTextPassword = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the action id is forwarded; the fragment's return value decides whether the editor
        // action is consumed.
        return target.onEditorAction(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_password_visibility, "field 'icPasswordVisibility' and method 'setPasswordVisibility'");
    target.icPasswordVisibility = Utils.castView(view, R.id.ic_password_visibility, "field 'icPasswordVisibility'", ImageView.class);
    viewPasswordVisibility = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not toggle
    // visibility twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPasswordVisibility();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_sign_up, "method 'signUp'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signUp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePasswordFragment target = this.target;
    // target is set to null just below, so a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPassword = null;
    target.textPassword = null;
    target.icPasswordVisibility = null;

    ((TextView) viewTextPassword).setOnEditorActionListener(null);
    viewTextPassword = null;
    viewPasswordVisibility.setOnClickListener(null);
    viewPasswordVisibility = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
  }
}
