/*
 * Connects a question row holder to its input field and the surrounding text input layout, both of
 * which must exist in the row view; unbind nulls both fields and forgets the holder, so calling it
 * again throws an IllegalStateException.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class HelpArticleActivity$QuestionHolder_ViewBinding implements Unbinder {
  private HelpArticleActivity.QuestionHolder target;

  @UiThread
  public HelpArticleActivity$QuestionHolder_ViewBinding(HelpArticleActivity.QuestionHolder target,
      View source) {
    this.target = target;

    // Both lookups fail at bind time if the row layout lacks the id, so every question layout used
    // by QuestionHolder needs these two views.
    target.editText = Utils.findRequiredViewAsType(source, R.id.input_edit_text, "field 'editText'", EditText.class);
    target.editTextInputLayout = Utils.findRequiredViewAsType(source, R.id.input_edit_text_textlayout, "field 'editTextInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpArticleActivity.QuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.editTextInputLayout = null;
  }
}
