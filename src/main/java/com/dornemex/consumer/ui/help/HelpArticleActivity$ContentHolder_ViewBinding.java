/*
 * Connects a help article row holder to its views. The constructor fills the text view, which must
 * exist in the row, and the image view, which may be absent and is then left null. unbind nulls
 * both fields and forgets the holder, so a second call throws.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HelpArticleActivity$ContentHolder_ViewBinding implements Unbinder {
  private HelpArticleActivity.ContentHolder target;

  @UiThread
  public HelpArticleActivity$ContentHolder_ViewBinding(HelpArticleActivity.ContentHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.imageView = Utils.findOptionalViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpArticleActivity.ContentHolder target = this.target;
    // Throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.imageView = null;
  }
}
