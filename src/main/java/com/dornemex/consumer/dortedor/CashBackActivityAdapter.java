/*
 * Recycler adapter for cash back activity rows. Each row is inflated from item_cash_back_activity,
 * and ViewHolder.bind fills it with the title, a formatted amount and a date line.
 * totalAvailableItem is only stored and returned for callers; binding never reads it.
 */
package com.dornemex.consumer.dortedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.Utils;

public class CashBackActivityAdapter extends BaseRecyclerViewAdapter<com.dortedor.core.models.CashBackActivity> {
    // Total available items
    private int totalAvailableItem;

    @Override
    public void onBind(BaseRecyclerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_back_activity, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseRecyclerViewHolder<com.dortedor.core.models.CashBackActivity> {

        @BindView(R.id.type_imageview)
        ImageView typeImageView;

        @BindView(R.id.title_textview)
        TextView titleTextView;

        @BindView(R.id.date_textview)
        TextView dateTextView;

        @BindView(R.id.amount_textview)
        TextView amountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four annotated fields, which bind relies on.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(com.dortedor.core.models.CashBackActivity item) {
            titleTextView.setText(item.getTitle());

            String amountStr = "+ ".concat(Utils.formatPrice(item.getCurrency(), MoneyHelper.amountFromCents(item.getAmountInCents())));
            String dateStr = getContext().getResources().getString(R.string.cashback_activity_date, DateUtils.getRelativeDateTimeString(getContext(), item.getCreatedAt()));
            // The type is compared case-insensitively and a null type counts as not pending. A
            // pending row loses the "+ " prefix, and a fixed pending note replaces the relative
            // date, so a "PENDING" item never shows its created time.
            if ("pending".equalsIgnoreCase(item.getType())) {
                amountStr = Utils.formatPrice(item.getCurrency(), MoneyHelper.amountFromCents(item.getAmountInCents()));
                dateStr = getContext().getResources().getString(R.string.sumo_pending_cashback_date_note);
            }
            amountTextView.setText(amountStr);
            dateTextView.setText(dateStr);
        }
    }

    public int getTotalAvailableItem() {
        return totalAvailableItem;
    }

    public void setTotalAvailableItem(int totalAvailableItem) {
        this.totalAvailableItem = totalAvailableItem;
    }
}
