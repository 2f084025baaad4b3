/*
 * Binds CreateEmailFragment to its layout. It fills the fragment's layout, email field and Next
 * button fields, and routes the email field's editor actions to onEditorAction and its after-text
 * changes to checkEmailTextChanged. Debounced Next taps go to switchToCreatePasswordFragment, and
 * the sample email string is loaded into the fragment. The views with listeners and the
 * TextWatcher are held here so unbind can remove exactly what was added.
 */
package com.dornemex.consumer.ui.signup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

public class CreateEmailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private CreateEmailFragment target;

  private View buttonNextView;

  private View textEmailView;

  /**
   * Kept so unbind can pass this same instance to removeTextChangedListener; a different watcher
   * would not match and would not be removed.
   */
  private TextWatcher textEmailTextWatcher;

  @UiThread
  public CreateEmailFragment_ViewBinding(CreateEmailFragment target, View source) {
    this.target = target;

    View view;
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.layout_email, "field 'layoutEmail'", TextInputLayout.class);
    // One lookup serves the field and both handlers, so a missing email view fails with a message
    // naming all three.
    view = Utils.findRequiredView(source, R.id.text_email, "field 'textEmail', method 'onEditorAction', and method 'checkEmailTextChanged'");
    target.textEmail = Utils.castView(view, R.id.text_email, "field 'textEmail'", EditText.class);
    textEmailView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The KeyEvent is dropped; the fragment decides from the action id alone, and its return
        // value tells the platform whether the action was consumed.
        return target.onEditorAction(actionId);
      }
    });
    textEmailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.checkEmailTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(textEmailTextWatcher);
    view = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'switchToCreatePasswordFragment'");
    target.buttonNext = Utils.castView(view, R.id.button_next, "field 'buttonNext'", Button.class);
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchToCreatePasswordFragment();
      }
    });
    // Resolved from the source view's context, so the string is in place before onViewCreated sets
    // it as the hint.
    target.emailAddressSampleText = source.getContext().getResources().getString(R.string.email_address_sample);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above instead of touching views that are
    // already released.
    this.target = null;

    target.layoutEmail = null;
    target.textEmail = null;
    target.buttonNext = null;

    ((TextView) textEmailView).setOnEditorActionListener(null);
    ((TextView) textEmailView).removeTextChangedListener(textEmailTextWatcher);
    textEmailTextWatcher = null;
    textEmailView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
