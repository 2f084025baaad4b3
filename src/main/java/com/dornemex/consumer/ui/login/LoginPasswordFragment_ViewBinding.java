/*
 * Wires the fields of a LoginPasswordFragment to views found in a given root view and routes their
 * events to the fragment's methods. Each listener view is also kept in a field of its own. This
 * lets unbind clear the fragment's fields and still detach every listener. The constructor must
 * run before unbind, and unbind may run only once.
 */
package com.dornemex.consumer.ui.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

/**
 * Connects views and listeners to a LoginPasswordFragment and removes them again in unbind.
 */
public class LoginPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on this.
   */
  private LoginPasswordFragment target;

  /**
   * Together with the four fields below it, keeps one view per listener so unbind can remove that
   * listener after the fragment's fields are cleared.
   */
  private View viewTextPassword;

  private View viewBtnLogin;

  private View viewPasswordVisibility;

  private View viewConnectToFb;

  private View viewForgotPassword;

  @UiThread
  public LoginPasswordFragment_ViewBinding(final LoginPasswordFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a listener; it holds the last view found.
    View view;
    // A missing id, or a view of the wrong type, ends in an exception naming the quoted field.
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.text_password, "field 'textPassword' and method 'onEditorAction'");
    target.textPassword = Utils.castView(view, R.id.text_password, "field 'textPassword'", EditText.class);
    viewTextPassword = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the action id reaches the fragment. Its boolean tells the text view whether the
        // action was handled, and false lets the default keyboard handling run.
        return target.onEditorAction(actionId);
      }
    });
    target.loginHint = Utils.findRequiredViewAsType(source, R.id.login_hint, "field 'loginHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClickLoginBtn'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // The debouncing listener lets one click through per main-thread turn, so a quick double tap
    // starts only one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_password_visibility, "field 'icPasswordVisibility' and method 'setPasswordVisibility'");
    target.icPasswordVisibility = Utils.castView(view, R.id.ic_password_visibility, "field 'icPasswordVisibility'", ImageView.class);
    viewPasswordVisibility = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPasswordVisibility();
      }
    });
    target.bindingAccountHint = Utils.findRequiredViewAsType(source, R.id.binding_account_hint, "field 'bindingAccountHint'", TextView.class);
    // The three lookups here follow the same pattern: find the view, cast it into the fragment's
    // field, keep it locally and set a debounced click listener.
    view = Utils.findRequiredView(source, R.id.btn_connect_to_fb, "field 'btnConnectToFacebook' and method 'onClickConnectToFB'");
    target.btnConnectToFacebook = Utils.castView(view, R.id.btn_connect_to_fb, "field 'btnConnectToFacebook'", Button.class);
    viewConnectToFb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConnectToFB();
      }
    });
    // The forgot-password text is not a field of the fragment; this binding only attaches its
    // click handler, so the view is kept here alone.
    view = Utils.findRequiredView(source, R.id.text_forgot_password, "method 'forgotPassword'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPasswordFragment target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled first; the listeners are removed below through the
    // views this binding kept.
    target.layoutPassword = null;
    target.textPassword = null;
    target.loginHint = null;
    target.btnLogin = null;
    target.icPasswordVisibility = null;
    target.bindingAccountHint = null;
    target.btnConnectToFacebook = null;

    ((TextView) viewTextPassword).setOnEditorActionListener(null);
    viewTextPassword = null;
    // Detaching each listener drops that view's reference to the unbound fragment.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewPasswordVisibility.setOnClickListener(null);
    viewPasswordVisibility = null;
    viewConnectToFb.setOnClickListener(null);
    viewConnectToFb = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}
