/*
 * Binds one wallet row of a payment method list. bind stores the view state, then writes the name,
 * the balance and the logo, all picked by the newDorteDorFormat flag. A tap reaches the listener
 * either as a top-up request or as a wallet selection, depending on the state's missing amount.
 * setChecked and setLast let the list set the radio check and the separator from outside.
 */
package com.dornemex.consumer.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortedor.core.models.Account;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.viewstate.SumoViewStateData;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.Utils;

/**
 * Row for paying with the wallet, showing its balance. When the balance misses part of the order
 * total, tapping the row asks for a top-up instead of selecting the wallet.
 */
public class SumoRadioViewHolder extends BaseRecyclerViewHolder<SumoViewStateData> {

    private final RadioButton radioButton;
    private final ImageView imageView;
    private final TextView title;
    private final View separator;
    private final DorteDorRadioListener listener;
    /**
     * Null until the first bind; the title and click code then treat the row as having no account
     * and no missing amount.
     */
    private SumoViewStateData sumoViewStateData;
    /**
     * Starts with the old name and logo; once set it stays set for this holder, including on later
     * binds.
     */
    private boolean newDorteDorFormat;

    public interface DorteDorRadioListener {
        void onSelectDorteDorPaymentMethod(@Nullable SumoViewStateData sumoViewStateData);

        void onClickTopUp(@Nullable SumoViewStateData sumoViewStateData);
    }

    public SumoRadioViewHolder(ViewGroup parent, DorteDorRadioListener listener) {
        super(R.layout.item_credit_card_radio_view, parent);
        this.listener = listener;
        radioButton = itemView.findViewById(R.id.radio_button);
        imageView = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        separator = itemView.findViewById(R.id.separator);
    }

    @Override
    public void bind(SumoViewStateData sumoViewStateData) {
        this.sumoViewStateData = sumoViewStateData;
        bindTitle();
        imageView.setImageResource(newDorteDorFormat ? R.drawable.ic_dortedor_logo : R.drawable.ic_bee_pay);
    }

    private void bindTitle() {
        String name = getContext().getString(newDorteDorFormat ? R.string.dortedor_rebranding_short : R.string.dortedor);
        Account account = sumoViewStateData == null ? null : sumoViewStateData.getAccount();
        // Without an account only the name shows; with one, a second line adds the balance
        // formatted in the account's currency.
        if (account == null) {
            title.setText(name);
        } else {
            title.setText(name + "\n" + getContext().getString(R.string.dortedor_your_balance,
                    Utils.formatPrice(account.getCurrency(), account.getBalance())));
        }
    }

    public void setChecked(boolean b) {
        radioButton.setChecked(b);
    }

    public void setLast(boolean last) {
        separator.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    /**
     * The rebranded name and logo.
     */
    public void setNewDorteDorFormat() {
        newDorteDorFormat = true;
        // Refreshes the title and logo at once, so a row that is already bound switches without
        // another bind.
        bindTitle();
        imageView.setImageResource(R.drawable.ic_dortedor_logo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        Long missingAmount = sumoViewStateData == null ? null : sumoViewStateData.getMissingAmount();
        // A positive missing amount means the balance does not cover the order; for example, 500
        // missing calls onClickTopUp, while null, zero or a negative value selects the wallet.
        if (missingAmount != null && missingAmount > 0) {
            listener.onClickTopUp(sumoViewStateData);
        } else {
            listener.onSelectDorteDorPaymentMethod(sumoViewStateData);
        }
    }
}
