/*
 * A row for one option of a multiple-choice set: it inflates its own layout into this frame, binds
 * the checkbox, label, quantity stepper and underline, and offers setters that callers use to fill
 * and wire the row. The enabled flag written by setViewEnabled is read by setText to pick the
 * label colour, so the flag must be set before the text for the colour to match. Click, increase
 * and decrease listeners come from outside, and setTag copies a row tag onto the stepper buttons
 * so one shared listener can tell rows apart.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;

public class FoodProductMultipleSetView extends FrameLayout {

    @BindView(R.id.checkbox_textview)
    TextView textView;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.quantity)
    TextView quantity;
    @BindView(R.id.increase)
    ImageView increase;
    @BindView(R.id.decrease)
    ImageView decrease;
    @BindView(R.id.quantity_edit_container)
    ViewGroup quantityContainer;
    @BindView(R.id.under_line)
    View underLineView;
    private boolean enabled = true;
    @BindColor(R.color.grey_dark)
    int ashGrey;
    @BindColor(R.color.black)
    int black;

    public FoodProductMultipleSetView(Context context) {
        this(context, null);
    }

    public FoodProductMultipleSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodProductMultipleSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_food_multiple_set, this);
        // Binding has to follow inflation because the bound ids live in the inflated layout; the
        // two colours are resolved in the same step.
        ButterKnife.bind(this);
    }

    public void showQuantityContainer(boolean show) {
        quantityContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.quantity_edit_container)
    void onQuantityClick() {

    }

    public void setText(CharSequence charSequence) {
        if (enabled) {
            textView.setTextColor(black);
        } else {
            textView.setTextColor(ashGrey);
        }
        textView.setText(charSequence);
    }

    public void setQuantityText(String value) {
        quantity.setText(value);
    }

    /**
     * ONLY for the check box
     */
    @Override
    public void setSelected(boolean selected) {
        // Only the checkbox changes; the frame's own selected state is left as it is.
        checkBox.setChecked(selected);
    }

    public void setViewEnabled(boolean enable) {
        enabled = enable;
        increase.setEnabled(enable);
        checkBox.setEnabled(enable);
        decrease.setEnabled(enable);
        if (enable) {
            // Masking out only the strike-through bit keeps the other paint flags; disabling sets
            // the same bit, so the label is crossed out while disabled.
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public boolean isViewEnabled() {
        return enabled;
    }

    public void setIncreaseButtonEnable(boolean enabled) {
        increase.setEnabled(enabled);
        // This leaves the enabled flag that setText reads untouched, and setViewEnabled in turn
        // never swaps this icon.
        increase.setImageResource(enabled ? R.drawable.ic_plus_green_small : R.drawable.ic_plus_gray_small);
    }

    /**
     * Overloads View.setTag(Object) for int tags; the boxed value goes on the frame and on both
     * stepper buttons.
     */
    public void setTag(int tag) {
        super.setTag(tag);
        increase.setTag(tag);
        decrease.setTag(tag);
    }

    public void setOnclickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setOnIncreaseButtonListener(OnClickListener listener) {
        increase.setOnClickListener(listener);
    }

    public void setOnDecreaseButtonListener(OnClickListener listener) {
        decrease.setOnClickListener(listener);
    }

    public void hideUnderLine() {
        this.underLineView.setVisibility(GONE);
    }
}
