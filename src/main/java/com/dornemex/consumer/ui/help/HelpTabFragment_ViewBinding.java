/*
 * Butter Knife view binding for the help tab fragment. It assigns the required recycler view and
 * header image from the fragment's view, throwing if either is missing from the layout. unbind
 * nulls both once, and a second call throws because the target is already cleared.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class HelpTabFragment_ViewBinding implements Unbinder {
  private HelpTabFragment target;

  @UiThread
  public HelpTabFragment_ViewBinding(HelpTabFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.helpImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'helpImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.helpImage = null;
  }
}
