/*
 * Wraps an EditText from view_clearable_edittext with a clear button that shows while the field
 * holds text. Focus and text callbacks toggle the button, and tapping it empties the field. Every
 * text change, including one from clearing or from setText, goes to the optional
 * UpdateNoteListener.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.dornemex.consumer.R;

/**
 * Custom view using EditText having a cancel button to clear what user has typed in EditText
 */
public class ClearableEditText extends RelativeLayout {

    @BindView(R.id.content)
    EditText content;

    @BindView(R.id.clear)
    View clear;
    private UpdateNoteListener updateNoteListener;

    public ClearableEditText(Context context) {
        super(context);

        bindViews();
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        bindViews();
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bindViews();
    }

    /**
     * Inflates into this layout and binds against the inflated root; all three constructors call
     * it, so the fields are set once construction ends.
     */
    private void bindViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_clearable_edittext, this);
        ButterKnife.bind(this, v);
    }

    @OnFocusChange(R.id.content)
    void onContentFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the button, but the next check shows it again when there is text, so
        // in effect it stays hidden only while the field is empty.
        if (!hasFocus) {
            clear.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content.getText().toString())) {
            clear.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(value = R.id.content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterContentTextChanged(Editable s) {
        String note = s.toString();
        // Recomputed on every edit: typing into an empty field shows the button, and deleting the
        // last character hides it.
        clear.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);

        if (updateNoteListener != null) {
            updateNoteListener.onUpdateNote(note);
        }
    }

    @OnClick(R.id.clear)
    void clearText() {
        // The resulting text change runs afterContentTextChanged, which hides the button and
        // reports an empty note.
        content.setText("");
    }

    /**
     * This also reaches the listener, because it counts as a text change.
     */
    public void setText(String text) {
        content.setText(text);
    }

    public interface UpdateNoteListener {
        void onUpdateNote(String note);
    }

    public void setNoteUpdateListener(UpdateNoteListener updateNoteListener) {
        this.updateNoteListener = updateNoteListener;
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setHint(int hint){
        content.setHint(hint);
    }
}
