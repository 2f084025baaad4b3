package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Sort;

/**
 * The tile after the last product of a horizontal product strip (item_view_more). It tells how many
 * more products there are and opens the full list of the department.
 */
public class CuratedMoreProductViewHolder extends BaseRecyclerViewHolder<Object> {

    public interface Listener {
        void onViewMoreProduct(Brand brand, Department department, Sort sort);
    }

    private final TextView moreTextView;
    /**
     * With a null listener, taps on the tile do nothing.
     */
    @Nullable
    private final Listener listener;

    private Brand brand;
    private Department department;
    private Sort sort;

    public CuratedMoreProductViewHolder(@NonNull ViewGroup parent, @Nullable Listener listener) {
        super(R.layout.item_view_more, parent);
        this.listener = listener;
        moreTextView = itemView.findViewById(R.id.viewmore_textview);
        ImageView arrowImageView = itemView.findViewById(R.id.viewmore_imageview);
        // The arrow points to the right, towards the rest of the list.
        arrowImageView.setRotation(-90);
        itemView.setOnClickListener(v -> onClickMore());
    }

    @Override
    public void bind(Object item) {
        bind(brand, 0, department, sort);
    }

    /**
     * total is the number of products not shown in the strip; without a count the tile reads
     * "show more".
     */
    public void bind(Brand brand, int total, Department department, Sort sort) {
        this.brand = brand;
        this.department = department;
        this.sort = sort;
        // For example, a total of 12 picks the plural form for 12 and fills in 12. Zero or a
        // negative count falls back to "show more".
        if (total > 0) {
            moreTextView.setText(getContext().getResources().getQuantityString(R.plurals.curated_more_products, total, total));
        } else {
            moreTextView.setText(R.string.search_show_more);
        }
    }

    private void onClickMore() {
        if (listener != null) {
            listener.onViewMoreProduct(brand, department, sort);
        }
    }
}
