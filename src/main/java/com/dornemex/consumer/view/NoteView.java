/*
 * A white framed view with a title text and a content text, each hidden whenever it has nothing to
 * show. The initial texts come from two styleable attributes at construction. Afterwards the
 * setters take either a string resource, where 0 means none, or a CharSequence, where null or
 * empty means none, and switch visibility to match.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class NoteView extends FrameLayout {
	@BindView(R.id.title)
	TextView titleTextView;
	@BindView(R.id.content)
	TextView contentTextView;

	public NoteView(Context context) {
		this(context, null);
	}

	public NoteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Inflated before bind, so that the title and content ids can be found.
		LayoutInflater.from(context).inflate(R.layout.view_note, this);
		ButterKnife.bind(this);

		setBackgroundColor(ContextCompat.getColor(context, R.color.white));

		// Index 1 is read as the title and index 0 as the content.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NoteView, 0, 0);
		try {
			CharSequence title = a.getText(1);
			if(!TextUtils.isEmpty(title)) {
				titleTextView.setText(title);
			} else if(!this.isInEditMode()) {
				titleTextView.setVisibility(GONE);
			}
			CharSequence content = a.getText(0);
			if(!TextUtils.isEmpty(content)) {
				contentTextView.setText(content);
			} else if(!this.isInEditMode()) {
				contentTextView.setVisibility(GONE);
			}
		} finally {
			// Recycled in finally, so the TypedArray is returned even if a setter throws.
			a.recycle();
		}
	}

	public void setTitle(@StringRes int titleResId) {
		// A resource id of 0 means no title: the text is cleared and the view hidden, rather than
		// looking up id 0.
		titleTextView.setText(titleResId == 0 ? null : getContext().getText(titleResId));
		if(titleResId == 0) {
			titleTextView.setVisibility(GONE);
		} else {
			titleTextView.setVisibility(VISIBLE);
		}
	}

	public void setTitle(CharSequence title) {
		titleTextView.setText(title);
		if(TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(GONE);
		} else {
			titleTextView.setVisibility(VISIBLE);
		}
	}

	public void setContent(@StringRes int contentResId) {
		contentTextView.setText(contentResId == 0 ? null : getContext().getText(contentResId));
		if(contentResId == 0) {
			contentTextView.setVisibility(GONE);
		} else {
			contentTextView.setVisibility(VISIBLE);
		}
	}

	/**
	 * Unlike NoteActionCardView.setNote, blank text such as a single space still shows here, since
	 * only null or empty text hides the view.
	 */
	public void setContent(CharSequence content) {
		contentTextView.setText(content);
		if(TextUtils.isEmpty(content)) {
			contentTextView.setVisibility(GONE);
		} else {
			contentTextView.setVisibility(VISIBLE);
		}
	}

	public CharSequence getContent() {
		return contentTextView.getText();
	}
}
