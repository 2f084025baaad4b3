/*
 * Renders the fixed cash-on-delivery row of a payment-method radio list and reports taps on it.
 * bind needs no data and only sets the title and icon. The adapter sets the radio state through
 * setChecked and hides the separator on the final row through setLast. A click runs the base
 * handling, then Listener.onSelectCash.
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

public class CashRadioViewHolder extends BaseRecyclerViewHolder<Void> {

    private final Listener listener;

    @BindView(R.id.radio_button) RadioButton radioButton;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.separator) View separator;

    public interface Listener {
        void onSelectCash();
    }

    public CashRadioViewHolder(ViewGroup parent, Listener listener) {
        super(R.layout.item_credit_card_radio_view, parent);
        this.listener = listener;
    }

    @Override
    public void bind(Void data) {
        title.setText(R.string.cash_on_delivery);
        imageView.setImageResource(R.drawable.ic_cod_dark);
    }

    public void setChecked(boolean b) {
        radioButton.setChecked(b);
    }

    public void setLast(boolean last) {
        // GONE removes the separator's space as well as hiding it.
        separator.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        listener.onSelectCash();
    }
}
