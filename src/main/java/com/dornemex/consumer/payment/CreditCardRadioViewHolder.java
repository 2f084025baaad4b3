/*
 * Renders one saved payment device as a radio row and reports which device was tapped. bind keeps
 * the device for the click handler, shows a fixed prefix followed by the account mask, and picks
 * an icon from the device type. The adapter drives the radio state and separator. onClick passes
 * the bound device to CreditCardRadioListener.
 */
package com.dornemex.consumer.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.ResourceUtils;
import com.dornemex.core.data.model.PaymentDevice;

public class CreditCardRadioViewHolder extends BaseRecyclerViewHolder<PaymentDevice> {
    @BindView(R.id.radio_button) RadioButton radioButton;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.separator) View separator;
    private final CreditCardRadioListener listener;
    /**
     * Set only in bind, so a click before the first bind passes null to the listener.
     */
    private PaymentDevice paymentDevice;

    public interface CreditCardRadioListener {
        void onSelectCreditCard(PaymentDevice device);
    }

    public CreditCardRadioViewHolder(ViewGroup parent, CreditCardRadioListener listener) {
        super(R.layout.item_credit_card_radio_view, parent);
        this.listener = listener;
    }

    @Override
    public void bind(PaymentDevice paymentDevice) {
        this.paymentDevice = paymentDevice;
        int creditCardResId = ResourceUtils.getCreditCardResId(paymentDevice.getDeviceTypeName());
        title.setText("\u2022\u2022\u2022\u2022 " + paymentDevice.getAccountMask());

        // When getCreditCardResId returns 0, the image is left untouched, so the row keeps
        // whatever drawable it already had.
        if(creditCardResId != 0) {
            imageView.setImageResource(creditCardResId);
        }
    }

    public void setChecked(boolean b) {
        radioButton.setChecked(b);
    }

    public void setLast(boolean last) {
        separator.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        listener.onSelectCreditCard(paymentDevice);
    }
}
