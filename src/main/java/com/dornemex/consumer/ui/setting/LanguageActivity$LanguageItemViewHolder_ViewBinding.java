/*
 * Fills a language row holder's label and ticker from the row view passed in, and nulls both on
 * unbind. There is only a two-argument constructor, since the source is the row's own view rather
 * than a window. A missing view throws during construction, and a second unbind throws too.
 */
package com.dornemex.consumer.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class LanguageActivity$LanguageItemViewHolder_ViewBinding implements Unbinder {
  private LanguageActivity.LanguageItemViewHolder target;

  @UiThread
  public LanguageActivity$LanguageItemViewHolder_ViewBinding(LanguageActivity.LanguageItemViewHolder target,
      View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.ticker = Utils.findRequiredViewAsType(source, R.id.ticker, "field 'ticker'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets both fields be nulled after this.target is cleared.
    LanguageActivity.LanguageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.ticker = null;
  }
}
