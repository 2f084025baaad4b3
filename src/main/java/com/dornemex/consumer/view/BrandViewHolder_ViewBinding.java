/*
 * Connects BrandViewHolder's annotated fields to the views and the string of a row layout, and
 * clears them again. The constructor looks up each view by id in the given source view and fails
 * if a required view is missing or has another type. It also loads the cashback format string from
 * the source's resources. unbind may run only once, because a second call throws. It nulls the
 * view fields but leaves the string.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class BrandViewHolder_ViewBinding implements Unbinder {
    private BrandViewHolder target;

    @UiThread
    public BrandViewHolder_ViewBinding(BrandViewHolder target, View source) {
        this.target = target;

        target.brandLogoView = Utils.findRequiredViewAsType(source, R.id.brand_logo, "field 'brandLogoView'", BrandLogoView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'descriptionTextView'", TextView.class);
        target.pricingTagView = Utils.findRequiredViewAsType(source, R.id.price_tag, "field 'pricingTagView'", PricingTagView.class);
        target.nextAvailableTimeslotTv = Utils.findRequiredViewAsType(source, R.id.next_available_time_slot_text, "field 'nextAvailableTimeslotTv'", TextView.class);
        target.cashbackTextView = Utils.findRequiredViewAsType(source, R.id.cashback_textview, "field 'cashbackTextView'", TextView.class);
        target.cashbackPercentage = source.getContext().getResources().getString(R.string.grocery_cell_cashback_percentage);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The local copy lets the field be cleared before the views, so a repeated call reaches
        // the null check and throws.
        BrandViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.brandLogoView = null;
            target.descriptionTextView = null;
            target.pricingTagView = null;
            target.nextAvailableTimeslotTv = null;
            target.cashbackTextView = null;
        }
    }
}
