/*
 * Binds a phone-verification fragment's view fields to the layout and wires its input and click
 * events using ButterKnife. The constructor looks up every required view in the source hierarchy,
 * assigns the fragment's fields, and attaches a text watcher to the token field plus click
 * listeners to the resend button and six digit cells. Each handler calls straight back into the
 * fragment. The views carrying listeners are kept in this object's own fields so that unbind,
 * which must be called exactly once, can detach those listeners and null every fragment field.
 */
package com.dornemex.consumer.ui.signup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.NonHidingKeyboardEditText;

public class VerifyPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind clears it first, so it doubles as the
   * flag that rejects a second unbind.
   */
  private VerifyPhoneFragment fragment;

  /**
   * Kept together with the watcher below so unbind can remove exactly this listener from the token
   * field after the fragment's own editToken field has been cleared.
   */
  private View editTokenView;

  private TextWatcher editTokenWatcher;

  /**
   * The resend button and the six code cells are kept only so unbind can reach them to clear their
   * click listeners.
   */
  private View resendButtonView;

  private View codeView1;

  private View codeView2;

  private View codeView3;

  private View codeView4;

  private View codeView5;

  private View codeView6;

  /**
   * Every lookup here throws if the id is missing from source, and the typed lookups also throw on
   * a view of another type, so the layout must contain all of these views; the string argument
   * only names the target in that error.
   */
  @UiThread
  public VerifyPhoneFragment_ViewBinding(final VerifyPhoneFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    // One lookup serves both the editToken field and the text-change handler, so the same view is
    // cast to the field type and kept in editTokenView.
    view = Utils.findRequiredView(source, R.id.edit_token, "field 'editToken' and method 'onVerificationCodeAfterTextChanged'");
    fragment.editToken = Utils.castView(view, R.id.edit_token, "field 'editToken'", NonHidingKeyboardEditText.class);
    editTokenView = view;
    // Only afterTextChanged forwards, so the fragment runs once per completed edit and reads the
    // text after it has changed; the anonymous class holds the fragment, which is why unbind must
    // remove it.
    editTokenWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        fragment.onVerificationCodeAfterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(editTokenWatcher);
    fragment.labelErrorMessage = Utils.findRequiredViewAsType(source, R.id.label_error_message, "field 'labelErrorMessage'", TextView.class);
    fragment.labelPhoneNumber = Utils.findRequiredViewAsType(source, R.id.label_phone_number, "field 'labelPhoneNumber'", TextView.class);
    fragment.labelAttemptsLeft = Utils.findRequiredViewAsType(source, R.id.label_attempts_left, "field 'labelAttemptsLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_resend, "field 'buttonResend' and method 'resendVerificationToken'");
    fragment.buttonResend = Utils.castView(view, R.id.button_resend, "field 'buttonResend'", Button.class);
    resendButtonView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap should not
    // trigger two resend requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.resendVerificationToken();
      }
    });
    fragment.resendProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'resendProgress'", ProgressBar.class);
    // Tapping any of the six digit cells calls the same onClickCodesContainer; the same six ids
    // are looked up again below to fill textVerificationCodes.
    view = Utils.findRequiredView(source, R.id.text_verification_code_1, "method 'onClickCodesContainer'");
    codeView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCodesContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_verification_code_2, "method 'onClickCodesContainer'");
    codeView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCodesContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_verification_code_3, "method 'onClickCodesContainer'");
    codeView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCodesContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_verification_code_4, "method 'onClickCodesContainer'");
    codeView4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCodesContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_verification_code_5, "method 'onClickCodesContainer'");
    codeView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCodesContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_verification_code_6, "method 'onClickCodesContainer'");
    codeView6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickCodesContainer();
      }
    });
    // The list follows ids 1 to 6, so index 0 is the first digit cell; the required lookups throw
    // rather than return null, so the list holds six views.
    fragment.textVerificationCodes = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.text_verification_code_1, "field 'textVerificationCodes'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_verification_code_2, "field 'textVerificationCodes'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_verification_code_3, "field 'textVerificationCodes'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_verification_code_4, "field 'textVerificationCodes'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_verification_code_5, "field 'textVerificationCodes'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_verification_code_6, "field 'textVerificationCodes'", TextView.class));
    // Underlines follow the same 1 to 6 order as textVerificationCodes, so index i in both lists
    // refers to the same digit position.
    fragment.inputUnderLineViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.input_under_line_1, "field 'inputUnderLineViews'"),
        Utils.findRequiredView(source, R.id.input_under_line_2, "field 'inputUnderLineViews'"),
        Utils.findRequiredView(source, R.id.input_under_line_3, "field 'inputUnderLineViews'"),
        Utils.findRequiredView(source, R.id.input_under_line_4, "field 'inputUnderLineViews'"),
        Utils.findRequiredView(source, R.id.input_under_line_5, "field 'inputUnderLineViews'"),
        Utils.findRequiredView(source, R.id.input_under_line_6, "field 'inputUnderLineViews'"));
  }

  /**
   * Clears the fragment's view fields and detaches every listener added in the constructor, so the
   * views no longer reach the fragment through the anonymous handlers; overrides must call this
   * via super.
   */
  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled before any other clearing, so a repeated call fails at the check above instead of
    // dereferencing views that were already cleared.
    this.fragment = null;

    fragment.editToken = null;
    fragment.labelErrorMessage = null;
    fragment.labelPhoneNumber = null;
    fragment.labelAttemptsLeft = null;
    fragment.buttonResend = null;
    fragment.resendProgress = null;
    fragment.textVerificationCodes = null;
    fragment.inputUnderLineViews = null;

    ((TextView) editTokenView).removeTextChangedListener(editTokenWatcher);
    // The watcher is removed before these references are dropped; nulling them first would leave
    // nothing to detach it from.
    editTokenWatcher = null;
    editTokenView = null;
    resendButtonView.setOnClickListener(null);
    resendButtonView = null;
    codeView1.setOnClickListener(null);
    codeView1 = null;
    codeView2.setOnClickListener(null);
    codeView2 = null;
    codeView3.setOnClickListener(null);
    codeView3 = null;
    codeView4.setOnClickListener(null);
    codeView4 = null;
    codeView5.setOnClickListener(null);
    codeView5 = null;
    codeView6.setOnClickListener(null);
    codeView6 = null;
  }
}
