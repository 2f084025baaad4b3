/*
 * Finds the footer holder's spinner and end-of-list text by id inside the given source view and
 * assigns them to the holder's fields; unbind sets those fields back to null.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class LoadMoreRecyclerViewHolder_ViewBinding implements Unbinder {
  private LoadMoreRecyclerViewHolder target;

  @UiThread
  public LoadMoreRecyclerViewHolder_ViewBinding(LoadMoreRecyclerViewHolder target, View source) {
    this.target = target;

    // Fails at once if either id is absent from source or names a different widget type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.tvToTop = Utils.findRequiredViewAsType(source, R.id.tv_to_top, "field 'tvToTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreRecyclerViewHolder target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tvToTop = null;
  }
}
