/*
 * Renders the fixed Android Pay row of a payment-method radio list and reports taps on it. bind
 * takes no data and only sets a title and logo. The adapter drives the radio state and separator
 * through setChecked and setLast. A click first runs the base holder's handling, then calls
 * Listener.onSelectAndroidPay.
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

public class AndroidPayRadioViewHolder extends BaseRecyclerViewHolder<Void> {
    @BindView(R.id.radio_button) RadioButton radioButton;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.separator) View separator;
    private final Listener listener;

    public interface Listener {
        void onSelectAndroidPay();
    }

    public AndroidPayRadioViewHolder(ViewGroup parent, Listener listener) {
        super(R.layout.item_credit_card_radio_view, parent);
        this.listener = listener;
    }

    @Override
    public void bind(Void data) {
        title.setText(R.string.android_pay);
        imageView.setImageResource(R.drawable.android_pay_logo);
    }

    public void setChecked(boolean b) {
        radioButton.setChecked(b);
    }

    public void setLast(boolean last) {
        // The last row hides its separator with GONE rather than INVISIBLE, so no space is
        // reserved below it.
        separator.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        listener.onSelectAndroidPay();
    }
}
