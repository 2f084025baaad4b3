/*
 * Connects the note holder to its layout. The constructor looks up the title text view and the
 * notes field by id, failing if either is missing or of the wrong type, and unbind clears both
 * references.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.ClearableEditText;

public class FoodProductNoteViewHolder_ViewBinding implements Unbinder {
  private FoodProductNoteViewHolder target;

  @UiThread
  public FoodProductNoteViewHolder_ViewBinding(FoodProductNoteViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notesEditText'", ClearableEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodProductNoteViewHolder target = this.target;
    // Calling unbind twice throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.notesEditText = null;
  }
}
