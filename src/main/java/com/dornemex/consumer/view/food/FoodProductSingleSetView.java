/*
 * A row for one option of a single-choice set: it inflates its layout into this frame, binds the
 * radio button, label and underline, and lets callers set text, selection, enabled state and a
 * click listener on the row. The enabled flag from setViewEnabled decides the label colour only on
 * the next setText call, while the strike-through is applied at once.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class FoodProductSingleSetView extends FrameLayout {

    @BindView(R.id.radio_button_textview)
    TextView textView;
    @BindView(R.id.radio_button)
    RadioButton radioButton;
    @BindView(R.id.under_line)
    View underLineView;
    private boolean enabled = true;
    @BindColor(R.color.grey_dark)
    int ashGrey;
    @BindColor(R.color.black)
    int black;

    public FoodProductSingleSetView(Context context) {
        this(context, null);
    }

    public FoodProductSingleSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodProductSingleSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_food_single_set, this);
        ButterKnife.bind(this);
    }

    public void setText(CharSequence charSequence) {
        if (enabled) {
            textView.setTextColor(black);
        } else {
            textView.setTextColor(ashGrey);
        }
        textView.setText(charSequence);
    }

    /**
     * ONLY for RadioButton
     */
    @Override
    public void setSelected(boolean selected) {
        // Only the radio button is checked; the frame's own selected state is untouched, and
        // isChecked reads the same button.
        radioButton.setChecked(selected);
    }

    public void setViewEnabled(boolean enable) {
        enabled = enable;
        radioButton.setEnabled(enable);
        if (enable) {
            // Only the strike-through bit is toggled, so other paint flags survive.
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public boolean isViewEnabled() {
        return enabled;
    }

    public void setOnclickListener(OnClickListener listener) {
        // The listener is set on the frame itself, not on the radio button.
        setOnClickListener(listener);
    }

    public void hideUnderLine() {
        this.underLineView.setVisibility(GONE);
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }
}
