/*
 * Binds the views of a DeliveryDetailsView layout to that view's fields and routes debounced taps
 * on the payment container to onClickPaymentMethodSelection. The constructor finds each id under
 * the source view, and Butter Knife's Utils throws, naming the field, if a view is missing or has
 * the wrong type. unbind then nulls every field and detaches the click listener. It can run only
 * once, because a second call throws.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.viewstate.SumoBannerView;
import com.dornemex.consumer.form.AddressForm;

public class DeliveryDetailsView_ViewBinding implements Unbinder {
    /**
     * The bound view, kept until unbind. Null here marks the bindings as cleared.
     */
    private DeliveryDetailsView target;

    /**
     * Not a field of the target. It is kept only so unbind can detach its click listener.
     */
    private View viewPaymentContainer;

    @UiThread
    public DeliveryDetailsView_ViewBinding(DeliveryDetailsView target) {
        // The view itself is the search root, so every id must lie inside its own hierarchy.
        this(target, target);
    }

    @UiThread
    public DeliveryDetailsView_ViewBinding(final DeliveryDetailsView target, View source) {
        this.target = target;

        // Each description string appears in the exception message when the id is missing, which
        // tells which field failed.
        target.timeslotSection = Utils.findRequiredViewAsType(source, R.id.timeslot_section, "field 'timeslotSection'", ViewGroup.class);
        target.timeslotsContainer = Utils.findRequiredViewAsType(source, R.id.timeslots, "field 'timeslotsContainer'", ViewGroup.class);
        target.imageTimeslot = Utils.findRequiredViewAsType(source, R.id.image_timeslot, "field 'imageTimeslot'", ImageView.class);
        target.addressForm = Utils.findRequiredViewAsType(source, R.id.address_section, "field 'addressForm'", AddressForm.class);
        target.addressSectionContainer = Utils.findRequiredViewAsType(source, R.id.address_section_container, "field 'addressSectionContainer'", ViewGroup.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", EditText.class);
        // The layout must declare this id as a RectangleTextInputLayout (or a subclass), or the
        // type check fails at bind time.
        target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_input_layout, "field 'phoneTextInputLayout'", RectangleTextInputLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
        target.paymentMethodText = Utils.findRequiredViewAsType(source, R.id.payment_text, "field 'paymentMethodText'", TextView.class);
        target.tvPaymentSelect = Utils.findRequiredViewAsType(source, R.id.payment_edit, "field 'tvPaymentSelect'", TextView.class);
        target.tvSubstituteHeader = Utils.findRequiredViewAsType(source, R.id.substitute_header_text, "field 'tvSubstituteHeader'", TextView.class);
        target.paymentInfoContainer = Utils.findRequiredViewAsType(source, R.id.payment_info, "field 'paymentInfoContainer'", ViewGroup.class);
        target.taxInputContainer = Utils.findRequiredViewAsType(source, R.id.tax_input_layout, "field 'taxInputContainer'", RectangleTextInputLayout.class);
        target.editTaxId = Utils.findRequiredViewAsType(source, R.id.edit_tax_id, "field 'editTaxId'", EditText.class);
        target.dorteDorBannerView = Utils.findRequiredViewAsType(source, R.id.sumo_banner_view, "field 'dorteDorBannerView'", SumoBannerView.class);
        target.paymentLoading = Utils.findRequiredViewAsType(source, R.id.payment_loading, "field 'paymentLoading'", ProgressBar.class);
        // Looked up only to attach the click handler. The target never receives this view as a
        // field.
        viewPaymentContainer = Utils.findRequiredView(source, R.id.payment_container, "method 'onClickPaymentMethodSelection'");
        // The debouncing listener ignores rapid repeat taps, so onClickPaymentMethodSelection is
        // not started twice by one quick double tap.
        viewPaymentContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPaymentMethodSelection();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeliveryDetailsView target = this.target;
        // A repeated unbind fails here rather than silently clearing fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the state check above catches any later call.
        this.target = null;

        target.timeslotSection = null;
        target.timeslotsContainer = null;
        target.imageTimeslot = null;
        target.addressForm = null;
        target.addressSectionContainer = null;
        target.phoneEditText = null;
        target.phoneTextInputLayout = null;
        target.scrollView = null;
        target.paymentMethodText = null;
        target.tvPaymentSelect = null;
        target.tvSubstituteHeader = null;
        target.paymentInfoContainer = null;
        target.taxInputContainer = null;
        target.editTaxId = null;
        target.dorteDorBannerView = null;
        target.paymentLoading = null;

        // Removing the listener drops the anonymous object that captures target, so the container
        // no longer keeps the view reachable.
        viewPaymentContainer.setOnClickListener(null);
        viewPaymentContainer = null;
    }
}
