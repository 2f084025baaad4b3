/*
 * Binds the multiple-choice row's child views and colours into its fields and routes clicks on the
 * quantity container to the row's onQuantityClick. The quantity container is looked up once, cast
 * to ViewGroup for the field and kept in quantityContainerView so unbind can detach its click
 * listener; every other field is a plain lookup. unbind nulls the view fields, removes that
 * listener, and throws on a second call.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodProductMultipleSetView_ViewBinding implements Unbinder {
    private FoodProductMultipleSetView target;

    private View quantityContainerView;

    @UiThread
    public FoodProductMultipleSetView_ViewBinding(FoodProductMultipleSetView target) {
        this(target, target);
    }

    @UiThread
    public FoodProductMultipleSetView_ViewBinding(final FoodProductMultipleSetView target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing id reports both users
        // of this view.
        view = Utils.findRequiredView(source, R.id.quantity_edit_container, "field 'quantityContainer' and method 'onQuantityClick'");
        target.quantityContainer = Utils.castView(view, R.id.quantity_edit_container, "field 'quantityContainer'", ViewGroup.class);
        quantityContainerView = view;
        // The debouncing listener ignores a repeat click that arrives right after the previous
        // one, so a fast double tap reaches onQuantityClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onQuantityClick();
            }
        });
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.increase = Utils.findRequiredViewAsType(source, R.id.increase, "field 'increase'", ImageView.class);
        target.decrease = Utils.findRequiredViewAsType(source, R.id.decrease, "field 'decrease'", ImageView.class);
        target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.checkbox_textview, "field 'textView'", TextView.class);
        target.underLineView = Utils.findRequiredView(source, R.id.under_line, "field 'underLineView'");

        // Colours are resolved once from the source's context; they are ints, so unbind leaves
        // them in place.
        Context context = source.getContext();
        target.ashGrey = ContextCompat.getColor(context, R.color.grey_dark);
        target.black = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    @CallSuper
    public void unbind() {
        FoodProductMultipleSetView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.quantityContainer = null;
        target.checkBox = null;
        target.increase = null;
        target.decrease = null;
        target.quantity = null;
        target.textView = null;
        target.underLineView = null;

        // Removing the listener drops the anonymous listener's reference to the target.
        quantityContainerView.setOnClickListener(null);
        quantityContainerView = null;
    }
}
