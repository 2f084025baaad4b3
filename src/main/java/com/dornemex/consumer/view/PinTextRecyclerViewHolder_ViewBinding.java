/*
 * Wires the holder's text view from the row's view and clears it again. The constructor looks up
 * the required view with the text id and stores it in the holder. unbind later sets that field
 * back to null.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PinTextRecyclerViewHolder_ViewBinding implements Unbinder {
  private PinTextRecyclerViewHolder target;

  @UiThread
  public PinTextRecyclerViewHolder_ViewBinding(PinTextRecyclerViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the row has no view with this id or the view is not a
    // TextView. The message names the field that failed.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinTextRecyclerViewHolder target = this.target;
    // Clearing target first means a second unbind finds null and throws, so each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
