/*
 * Butter Knife view binding for the sub-topic list row. The constructor looks up the required
 * label view in the row and stores it on the holder. unbind drops that reference again, and
 * because the target is cleared on the first call, a second unbind throws.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HelpSubTopicActivity$TopicHolder_ViewBinding implements Unbinder {
  private HelpSubTopicActivity.TopicHolder target;

  @UiThread
  public HelpSubTopicActivity$TopicHolder_ViewBinding(HelpSubTopicActivity.TopicHolder target,
      View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpSubTopicActivity.TopicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
  }
}
