/*
 * Connects the title row holder to its required text view and clears it on unbind; once cleared,
 * the binding refuses a second unbind with an IllegalStateException.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HelpArticleActivity$TitleHolder_ViewBinding implements Unbinder {
  private HelpArticleActivity.TitleHolder target;

  @UiThread
  public HelpArticleActivity$TitleHolder_ViewBinding(HelpArticleActivity.TitleHolder target,
      View source) {
    this.target = target;

    // Uses the same text id as the article row layout, but here the view must exist.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpArticleActivity.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
