/*
 * Connects CreatePhoneFragment to its layout. It looks up the two input layouts, the two text
 * fields, the error label and the next button, and assigns the fragment's fields. It forwards
 * clicks, text changes and editor actions to the fragment's methods. The country code field
 * carries two listeners: a click that opens the picker and a watcher that reports only
 * afterTextChanged. The watcher is kept in a field so unbind can remove that exact instance.
 * unbind nulls the fragment's fields, detaches every listener, and throws if the binding was
 * already cleared.
 */
package com.dornemex.consumer.ui.signup;

import android.text.Editable;
import android.text.TextWatcher;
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

public class CreatePhoneFragment_ViewBinding implements Unbinder {
  private CreatePhoneFragment target;

  private View viewNext;

  private View viewCountryCode;

  private TextWatcher countryCodeTextWatcher;

  private View viewPhoneNumber;

  @UiThread
  public CreatePhoneFragment_ViewBinding(final CreatePhoneFragment target, View source) {
    this.target = target;

    View view;
    target.layoutCountryCode = Utils.findRequiredViewAsType(source, R.id.layout_country_code, "field 'layoutCountryCode'", TextInputLayout.class);
    target.layoutPhoneNumber = Utils.findRequiredViewAsType(source, R.id.layout_phone_number, "field 'layoutPhoneNumber'", TextInputLayout.class);
    // This one view is both tapped and typed into, so it receives a click listener and a text
    // watcher.
    view = Utils.findRequiredView(source, R.id.text_country_calling_code, "field 'textCountryCode', method 'onClickCountryCode', and method 'checkCountryCodeTextChanged'");
    target.textCountryCode = Utils.castView(view, R.id.text_country_calling_code, "field 'textCountryCode'", EditText.class);
    viewCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCountryCode();
      }
    });
    // Only afterTextChanged forwards. When checkCountryCodeTextChanged rewrites the text, this
    // callback runs once more with the '+'-prefixed text.
    countryCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.checkCountryCodeTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(countryCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.text_phone_number, "field 'textPhoneNumber' and method 'onEditorAction'");
    target.textPhoneNumber = Utils.castView(view, R.id.text_phone_number, "field 'textPhoneNumber'", EditText.class);
    viewPhoneNumber = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.onEditorAction(actionId);
      }
    });
    target.labelErrorMessage = Utils.findRequiredViewAsType(source, R.id.label_error_message, "field 'labelErrorMessage'", TextView.class);
    // The next button is bound only for its click, so the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.button_next, "method 'switchToVerifyPhoneFragment'");
    viewNext = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not start
    // two verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchToVerifyPhoneFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePhoneFragment target = this.target;
    // target is cleared just below, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCountryCode = null;
    target.layoutPhoneNumber = null;
    target.textCountryCode = null;
    target.textPhoneNumber = null;
    target.labelErrorMessage = null;

    viewCountryCode.setOnClickListener(null);
    ((TextView) viewCountryCode).removeTextChangedListener(countryCodeTextWatcher);
    countryCodeTextWatcher = null;
    viewCountryCode = null;
    ((TextView) viewPhoneNumber).setOnEditorActionListener(null);
    viewPhoneNumber = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
