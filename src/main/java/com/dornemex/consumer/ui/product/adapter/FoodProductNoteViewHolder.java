/*
 * Shows a notes field under a fixed special-requests title and keeps the bound NoteItem's note in
 * step with what the user types. bind writes the stored note into the field, then installs an
 * update listener. That listener saves each new note back onto the item and forwards it to the
 * optional listener.
 */
package com.dornemex.consumer.ui.product.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter.NoteItem;
import com.dornemex.consumer.view.ClearableEditText;
import com.dornemex.consumer.view.ClearableEditText.UpdateNoteListener;

public class FoodProductNoteViewHolder extends BaseRecyclerViewHolder<NoteItem> {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.notes)
    ClearableEditText notesEditText;

    private NoteItem noteItem;
    private UpdateNoteListener updateListener;

    public FoodProductNoteViewHolder(ViewGroup parent) {
        super(R.layout.view_notes, parent);

        title.setText(R.string.special_requests);
    }

    @Override
    public void bind(NoteItem item) {
        bind(item, null);
    }

    public void bind(NoteItem item, UpdateNoteListener listener) {
        this.noteItem = item;
        // The listener may be null, which is what the one-argument bind passes; the null check in
        // the callback covers that case.
        this.updateListener = listener;

        notesEditText.setText(noteItem.note);
        // The callback reads the noteItem field, so it always writes to the most recently bound
        // item.
        notesEditText.setNoteUpdateListener(new UpdateNoteListener() {
            @Override
            public void onUpdateNote(String note) {
                noteItem.note = note;

                if (null != updateListener) {
                    updateListener.onUpdateNote(note);
                }
            }
        });
    }
}
