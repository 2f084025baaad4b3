/*
 * Binds CreateNameFragment to its layout. It fills the four name-field references and routes
 * editor actions on the last-name field to onEditorAction. Debounced taps on Next and on the login
 * link go to switchToCreateEmailFragment and onClickLogin. The views that received listeners are
 * kept here so unbind can clear them.
 */
package com.dornemex.consumer.ui.signup;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class CreateNameFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private CreateNameFragment target;

  private View buttonNextView;

  private View textLastNameView;

  private View loginButtonView;

  @UiThread
  public CreateNameFragment_ViewBinding(CreateNameFragment target, View source) {
    this.target = target;

    View view;
    target.layoutFirstName = Utils.findRequiredViewAsType(source, R.id.layout_first_name, "field 'layoutFirstName'", TextInputLayout.class);
    target.textFirstName = Utils.findRequiredViewAsType(source, R.id.text_first_name, "field 'textFirstName'", EditText.class);
    target.layoutLastName = Utils.findRequiredViewAsType(source, R.id.layout_last_name, "field 'layoutLastName'", TextInputLayout.class);
    // The last-name view is both a field and a listener source, so it is looked up once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.text_last_name, "field 'textLastName' and method 'onEditorAction'");
    target.textLastName = Utils.castView(view, R.id.text_last_name, "field 'textLastName'", EditText.class);
    textLastNameView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the action id is passed on; the fragment's return value says whether the action was
        // handled.
        return target.onEditorAction(actionId);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "method 'switchToCreateEmailFragment'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchToCreateEmailFragment();
      }
    });
    // Like every required lookup, this throws if the id is missing, and the message names the
    // bound method.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second call fails the check above.
    this.target = null;

    target.layoutFirstName = null;
    target.textFirstName = null;
    target.layoutLastName = null;
    target.textLastName = null;

    ((TextView) textLastNameView).setOnEditorActionListener(null);
    textLastNameView = null;
    // Removing the listeners keeps taps after unbinding from reaching the fragment, whose view
    // fields are now null.
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
