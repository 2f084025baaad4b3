/*
 * Butter Knife view binding for a top-level help row. It looks up the required icon and label
 * views in the row and stores them on the holder, and unbind nulls both. The target is cleared
 * first, so a second unbind throws.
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

public class HelpTabFragment$TopicHolder_ViewBinding implements Unbinder {
  private HelpTabFragment.TopicHolder target;

  @UiThread
  public HelpTabFragment$TopicHolder_ViewBinding(HelpTabFragment.TopicHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpTabFragment.TopicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.labelTextView = null;
  }
}
