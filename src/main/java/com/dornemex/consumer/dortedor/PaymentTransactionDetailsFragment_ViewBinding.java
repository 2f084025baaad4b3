/*
 * Connects PaymentTransactionDetailsFragment to its layout with ButterKnife. The constructor looks
 * up each required view by id and stores it in the matching fragment field, and it attaches a
 * debouncing click listener on the done button that calls done(). unbind reverses this and then
 * hands off to the base binding.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentTransactionDetailsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {

    private PaymentTransactionDetailsFragment target;

    private View doneButtonView;

    @UiThread
    public PaymentTransactionDetailsFragment_ViewBinding(final PaymentTransactionDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups fail with an exception naming the field when a view id is missing from
        // the layout.
        target.idTextView = Utils.findRequiredViewAsType(source, R.id.id_textview, "field 'idTextView'", TextView.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'dateTextView'", TextView.class);
        target.shippingAddressTextView = Utils.findRequiredViewAsType(source, R.id.deliverto_textview, "field 'shippingAddressTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'descriptionTextView'", TextView.class);

        doneButtonView = Utils.findRequiredView(source, R.id.done_button, "method 'done'");
        // DebouncingOnClickListener ignores rapid repeated taps, so done() is not called twice in
        // quick succession.
        doneButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentTransactionDetailsFragment target = this.target;
        // A second unbind call throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTextView = null;
        target.amountTextView = null;
        target.dateTextView = null;
        target.shippingAddressTextView = null;
        target.descriptionTextView = null;

        // The listener is removed so the view no longer holds the fragment through target.
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
