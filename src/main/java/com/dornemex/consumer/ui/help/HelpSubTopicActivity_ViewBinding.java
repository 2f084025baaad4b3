/*
 * Butter Knife view binding for the sub-topic activity. The one-argument constructor searches the
 * activity's window decor view, and the two-argument one assigns the required recycler view,
 * throwing if the layout lacks it. unbind nulls the field once and throws on a second call.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HelpSubTopicActivity_ViewBinding implements Unbinder {
  private HelpSubTopicActivity target;

  @UiThread
  public HelpSubTopicActivity_ViewBinding(HelpSubTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpSubTopicActivity_ViewBinding(HelpSubTopicActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpSubTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
