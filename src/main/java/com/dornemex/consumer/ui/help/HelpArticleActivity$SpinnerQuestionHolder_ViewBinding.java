/*
 * Connects the country spinner question holder to its required spinner view; unbind nulls that
 * field and forgets the holder, and a second unbind throws because the target is already cleared.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HelpArticleActivity$SpinnerQuestionHolder_ViewBinding implements Unbinder {
  private HelpArticleActivity.SpinnerQuestionHolder target;

  @UiThread
  public HelpArticleActivity$SpinnerQuestionHolder_ViewBinding(
      HelpArticleActivity.SpinnerQuestionHolder target, View source) {
    this.target = target;

    // A row layout without the country_spinner id fails here, not later in bindItem.
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'countrySpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpArticleActivity.SpinnerQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countrySpinner = null;
  }
}
