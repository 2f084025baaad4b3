/*
 * Fills one payment-card row of a RecyclerView list with a brand icon, the padded account mask, an
 * optional holder name and an expiry line. bind is called for each model. The icon, account, name
 * visibility and expiry are set on every call, so a recycled row shows none of its previous card's
 * values in those views.
 */
package com.dornemex.consumer.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.PaymentDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentDeviceRecyclerViewHolder extends BaseRecyclerViewHolder<PaymentDevice> {

    /**
     * Two-digit month, a slash, then a two-digit year, using the US locale so the digits do not
     * depend on the device language; the single instance is shared by all holders.
     */
    private static final SimpleDateFormat expiryFormat = new SimpleDateFormat("MM/yy", Locale.US);

    @BindView(R.id.iv_type)
    public ImageView ivType;
    @BindView(R.id.tv_account)
    public TextView tvAccount;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_expiry)
    public TextView tvExpiry;
    @BindView(R.id.btn_remove)
    public Button btnRemove;

    public PaymentDeviceRecyclerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(PaymentDevice model) {
        // Brands without their own icon clear the image, so a recycled row does not keep another
        // card's icon.
        switch (model.getDeviceTypeName()){
            case VISA:
                ivType.setImageResource(R.drawable.credit_visa);
                break;
            case MASTER_CARD:
                ivType.setImageResource(R.drawable.credit_master);
                break;
            case AMEX:
                ivType.setImageResource(R.drawable.credit_amex);
                break;
            default:
                ivType.setImageDrawable(null);
                break;
        }

        tvAccount.setText(model.getPaddedAccountMask());

        // The name line is hidden when the name is null or empty.
        if (TextUtils.isEmpty(model.getName())) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(model.getName());
        }

        // A positive timestamp is formatted and inserted into the card_expiry string; 0 or less
        // falls back to the model's expiration text exactly as stored.
        if (model.getExpirationTimestamp() > 0L) {
            String expiry = expiryFormat.format(new Date(model.getExpirationTimestamp()));
            String card_expiry = tvExpiry.getContext().getResources().getString(R.string.card_expiry);
            tvExpiry.setText(String.format(card_expiry, expiry));
        } else {
            tvExpiry.setText(model.getExpiration());
        }
    }
}
