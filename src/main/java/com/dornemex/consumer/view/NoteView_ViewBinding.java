/*
 * ButterKnife binding for NoteView that finds its title and content TextViews by id, throwing if
 * either is absent or is not a TextView, and sets both fields to null on unbind.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class NoteView_ViewBinding implements Unbinder {
  private NoteView target;

  @UiThread
  public NoteView_ViewBinding(NoteView target) {
    this(target, target);
  }

  @UiThread
  public NoteView_ViewBinding(NoteView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteView target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.contentTextView = null;
  }
}
