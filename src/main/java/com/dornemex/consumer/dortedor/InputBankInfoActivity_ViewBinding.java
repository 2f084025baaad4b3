/*
 * Wires the views of InputBankInfoActivity to its fields and connects their listeners. The
 * constructor finds each required view under the source root, casts it, and stores it on the
 * target. It attaches text watchers to the account-number and holder-name fields, and both
 * watchers forward to the same target.onTextChanged. It attaches debounced click listeners that
 * call save and cancel. unbind nulls the target's fields and removes each listener the constructor
 * added. It works only once, because a second call throws.
 */
package com.dornemex.consumer.dortedor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.core.R;

/**
 * Besides the target, it keeps each view that received a listener so unbind can detach exactly
 * those listeners later.
 */
public class InputBankInfoActivity_ViewBinding implements Unbinder {
  private InputBankInfoActivity target;

  /**
   * Stored together with its watcher because removeTextChangedListener needs the same watcher
   * instance that was added.
   */
  private View accountNumberView;
  private TextWatcher accountNumberWatcher;
  private View holderNameView;
  private TextWatcher holderNameWatcher;
  private View saveButtonView;
  private View cancelButtonView;

  @UiThread
  public InputBankInfoActivity_ViewBinding(InputBankInfoActivity target) {
    // Searches from the window's decor view, so every bound id must be somewhere in the activity's
    // window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputBankInfoActivity_ViewBinding(final InputBankInfoActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar id comes from the core module's R, while every other id here comes from the
    // consumer module's R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bankSelectionEditText = Utils.findRequiredViewAsType(source, com.dornemex.consumer.R.id.bank_selection_edittext, "field 'bankSelectionEditText'", EditText.class);
    // The description names both the field and the click/text method, so a missing id produces a
    // failure message that points at both.
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.account_number_edittext, "field 'accountNumberEditText' and method 'onTextChanged'");
    target.accountNumberEditText = Utils.castView(view, com.dornemex.consumer.R.id.account_number_edittext, "field 'accountNumberEditText'", EditText.class);
    accountNumberView = view;
    accountNumberWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards; the other two callbacks do nothing. A change in either
        // field calls the same no-argument method, so the activity has to read both fields itself.
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(accountNumberWatcher);
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.holder_name_edittext, "field 'holderNameEditText' and method 'onTextChanged'");
    target.holderNameEditText = Utils.castView(view, com.dornemex.consumer.R.id.holder_name_edittext, "field 'holderNameEditText'", EditText.class);
    holderNameView = view;
    holderNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(holderNameWatcher);
    target.bankSelectionTextInputLayout = Utils.findRequiredViewAsType(source, com.dornemex.consumer.R.id.bank_selection_textinput_layout, "field 'bankSelectionTextInputLayout'", TextInputLayout.class);
    target.bankSelectionView = Utils.findRequiredView(source, com.dornemex.consumer.R.id.bank_selection_view, "field 'bankSelectionView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, com.dornemex.consumer.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.save_button, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, com.dornemex.consumer.R.id.save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener drops repeated taps that arrive before the first one is handled, so
    // one burst of taps triggers save once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // Cancel has no field on the target; the view is kept only so unbind can clear its click
    // listener.
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.cancel_button, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputBankInfoActivity target = this.target;
    // A second unbind fails here instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so even a partly finished unbind makes any later
    // call throw.
    this.target = null;

    target.toolbar = null;
    target.bankSelectionEditText = null;
    target.accountNumberEditText = null;
    target.holderNameEditText = null;
    target.bankSelectionTextInputLayout = null;
    target.bankSelectionView = null;
    target.recyclerView = null;
    target.saveButton = null;

    ((TextView) accountNumberView).removeTextChangedListener(accountNumberWatcher);
    accountNumberWatcher = null;
    accountNumberView = null;
    ((TextView) holderNameView).removeTextChangedListener(holderNameWatcher);
    holderNameWatcher = null;
    holderNameView = null;
    // Click listeners are replaced with null, which releases the anonymous listeners and their
    // captured reference to the activity.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
