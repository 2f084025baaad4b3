/*
 * Connects a ProductNoteViewHolder to its view by finding the section title and notes field by id
 * and storing them on the holder. unbind nulls both fields and throws if it is called again.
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

public class ProductNoteViewHolder_ViewBinding implements Unbinder {
  private ProductNoteViewHolder target;

  @UiThread
  public ProductNoteViewHolder_ViewBinding(ProductNoteViewHolder target, View source) {
    this.target = target;

    // Throws with the field name if the id is absent or the view is not of the given type.
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'sectionTitle'", TextView.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notesEditText'", ClearableEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductNoteViewHolder target = this.target;
    // target doubles as the released flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTitle = null;
    target.notesEditText = null;
  }
}
