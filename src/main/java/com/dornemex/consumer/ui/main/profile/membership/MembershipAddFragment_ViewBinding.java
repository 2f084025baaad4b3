/*
 * Wires the membership add screen's layout into MembershipAddFragment: each required view is
 * looked up, cast and stored in the fragment's fields, and clicks and card text changes are
 * forwarded to the fragment's handler methods. The wired views and the text watcher are kept so
 * that unbind can detach every listener and null every field again.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class MembershipAddFragment_ViewBinding implements Unbinder {
  private MembershipAddFragment target;

  private View storeNameEditView;
  private View cardNumberEditView;
  private TextWatcher cardNumberTextWatcher;
  private View saveButtonView;
  private View howtoView;
  private View clearCodeView;

  @UiThread
  public MembershipAddFragment_ViewBinding(final MembershipAddFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.store_name_edittext, "field 'storeNameView' and method 'storeNameClick'");
    target.storeNameView = Utils.castView(view, R.id.store_name_edittext, "field 'storeNameView'", EditText.class);
    storeNameEditView = view;
    // DebouncingOnClickListener drops a repeat click that arrives right after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.storeNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.card_number_edittext, "field 'cardNumberView' and method 'onCardNumberTextChanged'");
    target.cardNumberView = Utils.castView(view, R.id.card_number_edittext, "field 'cardNumberView'", EditText.class);
    cardNumberEditView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback requested on
    // onCardNumberTextChanged; the watcher is kept so unbind can remove this exact instance.
    cardNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCardNumberTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(cardNumberTextWatcher);
    // The two text input layouts only fill fields; no listener is attached to them, so unbind just
    // nulls them.
    target.storeNameTextInput = Utils.findRequiredViewAsType(source, R.id.store_name_textinput_layout, "field 'storeNameTextInput'", TextInputLayout.class);
    target.cardCodeTextInput = Utils.findRequiredViewAsType(source, R.id.card_number_textinput_layout, "field 'cardCodeTextInput'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'saveAndVerifyBtnClick'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAndVerifyBtnClick();
      }
    });
    // The how-to and clear icons have no fields in the fragment; their views are kept here only
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.membership_howto, "method 'howtoClick'");
    howtoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.howtoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_card_code_clear, "method 'clearCardCode'");
    clearCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCardCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipAddFragment target = this.target;
    // Nulling target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeNameView = null;
    target.cardNumberView = null;
    target.storeNameTextInput = null;
    target.cardCodeTextInput = null;
    target.saveButton = null;

    // Listeners are removed so the views no longer reference the fragment once its view is
    // destroyed.
    storeNameEditView.setOnClickListener(null);
    storeNameEditView = null;
    ((TextView) cardNumberEditView).removeTextChangedListener(cardNumberTextWatcher);
    cardNumberTextWatcher = null;
    cardNumberEditView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    howtoView.setOnClickListener(null);
    howtoView = null;
    clearCodeView.setOnClickListener(null);
    clearCodeView = null;
  }
}
