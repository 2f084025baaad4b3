/*
 * Turns a list of Transaction items into RecyclerView rows. onCreateViewHolder inflates the row
 * layout and wraps it in ViewHolder, whose constructor binds its views by id. onBind passes the
 * item at a position to that holder, which sets an icon chosen by type, the title, a relative
 * date, a pending label and a signed amount. The adapter also holds a total item count that the
 * list screen sets from each page response and reads to decide whether another page is worth
 * fetching.
 */
package com.dornemex.consumer.dortedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.models.Transaction;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.image.ImageHandlerV2;

/**
 * A custom adapter for transaction history list
 */

public class TransactionAdapter extends BaseRecyclerViewAdapter<Transaction> {
    public static final String TYPE_GIFTING = "gifting";
    /**
     * The total number of transactions reported by the latest page response, not the number of
     * rows loaded; it stays 0 until the first response arrives.
     */
    private int totalAvailableItem;

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    public void setTotalAvailableItem(int totalAvailableItem) {
        this.totalAvailableItem = totalAvailableItem;
    }

    public int getTotalAvailableItem() {
        return totalAvailableItem;
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.cat_imageview)
        ImageView catImageView;
        @BindView(R.id.pending_textview)
        TextView pendingTextView;
        @BindView(R.id.title_textview)
        TextView titleTextView;
        @BindView(R.id.date_textview)
        TextView dateTextView;
        @BindView(R.id.amount_textview)
        TextView amountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Object item) {
            // Every item from this adapter is a Transaction, so the cast holds; any other type
            // would throw ClassCastException.
            bindTransaction((Transaction) item);
        }

        public void bindTransaction(Transaction item) {
            titleTextView.setText(item.getTitle());

            // Any type not matched below keeps this default order icon.
            int placeholder = R.drawable.ic_order_dark;
            // Matching ignores case, so "TOPUP" and "topup" both give the top-up icon, and both
            // withdrawal types share the bank icon.
            if (item.getType().equalsIgnoreCase("topup")) {
                placeholder = R.drawable.ic_top_up;
            } else if (item.getType().equalsIgnoreCase("withdrawal") || item.getType().equalsIgnoreCase("withdrawal_refund")) {
                placeholder = R.drawable.ic_bank;
            } else if (item.getType().equalsIgnoreCase("cashback")) {
                placeholder = R.drawable.ic_cashback;
            } else if (TYPE_GIFTING.equalsIgnoreCase(item.getType())) {
                placeholder = R.drawable.ic_gifting_transaction;
            }

            // The same drawable serves as both the image and its placeholder, so the row shows the
            // type icon while loading.
            ImageHandlerV2.getInstance()
                    .with(getContext())
                    .load(placeholder)
                    .placeholder(placeholder)
                    .into(catImageView);

            dateTextView.setText(DateUtils.getRelativeDateTimeString(getContext(), item.getCreatedAt()));

            // The label is hidden with GONE rather than cleared, so a recycled row that showed
            // "pending" earlier does not keep it.
            if (item.isPending()) {
                pendingTextView.setVisibility(View.VISIBLE);
            } else {
                pendingTextView.setVisibility(View.GONE);
            }

            // Only a credit type gets "+ "; any other value, including null, gets "- ". For
            // example, a credit of 5000 shows "+ " followed by the formatted price.
            if ("credit".equalsIgnoreCase(item.getCreditType())) {
                amountTextView.setText("+ ".concat(Utils.formatPrice(item.getCurrency(), item.getAmount())));
            } else {
                amountTextView.setText("- ".concat(Utils.formatPrice(item.getCurrency(), item.getAmount())));
            }
        }
    }
}
