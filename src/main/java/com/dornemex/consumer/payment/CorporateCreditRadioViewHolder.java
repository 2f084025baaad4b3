/*
 * Renders the fixed corporate-credit-card row of a payment-method radio list, sharing the row
 * layout used by the cash, Android Pay and saved-card holders. bind sets only the title and icon.
 * setChecked and setLast let the adapter control the radio and separator. A tap runs the base
 * click handling before calling Listener.onSelectCorporateCredit.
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

public class CorporateCreditRadioViewHolder extends BaseRecyclerViewHolder<Void> {
    @BindView(R.id.radio_button) RadioButton radioButton;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.separator) View separator;
    private final Listener listener;

    public interface Listener {
        void onSelectCorporateCredit();
    }

    public CorporateCreditRadioViewHolder(ViewGroup parent, Listener listener) {
        super(R.layout.item_credit_card_radio_view, parent);
        this.listener = listener;
    }

    @Override
    public void bind(Void data) {
        title.setText(R.string.corporate_credit_card);
        imageView.setImageResource(R.drawable.ic_cc_dark);
    }

    public void setChecked(boolean b) {
        radioButton.setChecked(b);
    }

    public void setLast(boolean last) {
        separator.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs before the listener is notified.
        super.onClick(view);

        listener.onSelectCorporateCredit();
    }
}
