/*
 * ButterKnife binding that looks up the card's add-note button and note content view by id, throws
 * if either is missing or of the wrong type, and clears both fields on unbind.
 */
package com.dornemex.consumer.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class NoteActionCardView_ViewBinding implements Unbinder {
  private NoteActionCardView target;

  @UiThread
  public NoteActionCardView_ViewBinding(NoteActionCardView target) {
    // The card itself serves as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public NoteActionCardView_ViewBinding(NoteActionCardView target, View source) {
    this.target = target;

    target.addNoteButton = Utils.findRequiredViewAsType(source, R.id.note_button, "field 'addNoteButton'", ActionButtonView.class);
    target.noteContentView = Utils.findRequiredViewAsType(source, R.id.note_content, "field 'noteContentView'", NoteView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteActionCardView target = this.target;
    // Unbinding a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addNoteButton = null;
    target.noteContentView = null;
  }
}
