/*
 * An action card that shows either an add-note button or the note text, choosing by whether the
 * note has any non-whitespace characters. Action and hint listeners set on the card are bridged
 * from the inner button to the base class's doActionClick and doHintClick. Tapping a shown note
 * also goes through doActionClick, so adding a note and editing an existing one reach the same
 * listener.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;

public class NoteActionCardView extends ActionCardView implements View.OnClickListener {
	@BindView(R.id.note_button)
	ActionButtonView addNoteButton;
	@BindView(R.id.note_content)
	NoteView noteContentView;

	public NoteActionCardView(Context context) {
		this(context, null);
	}

	public NoteActionCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoteActionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The layout is attached to this view before bind, so the required lookups of note_button
		// and note_content can find them.
		LayoutInflater.from(context).inflate(R.layout.view_note_card, this, true);
		ButterKnife.bind(this);

		// The button label depends on whether the session is a laundry one, and is read only once,
		// at construction.
		addNoteButton.setLabel(Session.getInstance().isLaundry() ? R.string.add_instructions : R.string.add_note_to_shopper);
		noteContentView.setOnClickListener(this);
	}

	@Override
	public void setOnActionClickListener(final OnActionClickListener listener) {
		super.setOnActionClickListener(listener);
		// A null listener also clears the button's listener, so no bridge keeps calling
		// doActionClick.
		if (listener == null) {
			addNoteButton.setOnActionClickListener(null);
		} else {
			addNoteButton.setOnActionClickListener(new ActionButtonView.OnActionClickListener() {
				@Override
				public void onActionClick(ActionButtonView view) {
					doActionClick();
				}
			});
		}
	}

	@Override
	public void setOnHintClickListener(final OnHintClickListener listener) {
		super.setOnHintClickListener(listener);
		if (listener == null) {
			addNoteButton.setOnHintClickListener(null);
		} else {
			addNoteButton.setOnHintClickListener(new ActionButtonView.OnHintClickListener() {
				@Override
				public void onHintClick(ActionButtonView view) {
					doHintClick();
				}
			});
		}
	}

	public void setNote(CharSequence note) {
		// A note of only spaces, such as "   ", counts as empty: it clears the content and shows
		// the add button instead.
		if (!TextUtils.isEmpty(note) && TextUtils.getTrimmedLength(note) != 0) {
			// Render note
			noteContentView.setContent(note);
			addNoteButton.setVisibility(GONE);
			noteContentView.setVisibility(VISIBLE);
		} else {
			// Prompt user to add note
			noteContentView.setContent(null);
			addNoteButton.setVisibility(VISIBLE);
			noteContentView.setVisibility(GONE);
		}
	}

	public CharSequence getNote() {
		// Reads back from the content view rather than a stored field, so after a blank setNote
		// this is the cleared content text.
		return this.noteContentView.getContent();
	}

	@Override
	public void onClick(View v) {
		if(v == noteContentView) {
			doActionClick();
		}
	}

	public interface OnClickListener {

		void onHintClick(NoteActionCardView view);

		void onUpdateNote(NoteActionCardView view);
	}
}
