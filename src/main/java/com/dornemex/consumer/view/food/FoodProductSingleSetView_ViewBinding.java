/*
 * Binds the single-choice row's radio button, label and underline plus its grey and black colours
 * into the row's fields; the one-argument constructor uses the row itself as the source. unbind
 * nulls the three view fields, leaves the colour ints set, and throws if called twice.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductSingleSetView_ViewBinding implements Unbinder {
    private FoodProductSingleSetView target;

    @UiThread
    public FoodProductSingleSetView_ViewBinding(FoodProductSingleSetView target) {
        this(target, target);
    }

    @UiThread
    public FoodProductSingleSetView_ViewBinding(FoodProductSingleSetView target, View source) {
        this.target = target;

        // A missing id or wrong view type throws with the quoted field name, so the layout the row
        // inflates must hold all three ids.
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.radio_button_textview, "field 'textView'", TextView.class);
        target.underLineView = Utils.findRequiredView(source, R.id.under_line, "field 'underLineView'");

        Context context = source.getContext();
        target.ashGrey = ContextCompat.getColor(context, R.color.grey_dark);
        target.black = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodProductSingleSetView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioButton = null;
        target.textView = null;
        target.underLineView = null;
    }
}
