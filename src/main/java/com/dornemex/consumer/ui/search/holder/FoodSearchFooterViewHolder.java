/*
 * Shows one footer line taken from the string resource id it is bound with.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class FoodSearchFooterViewHolder extends BaseRecyclerViewHolder<Integer>{

    @BindView(R.id.footer)
    TextView footer;

    public FoodSearchFooterViewHolder(ViewGroup parent) {
        super(R.layout.item_food_search_footer, parent);
    }

    @Override
    public void bind(@StringRes Integer data) {
        // The Integer unboxes to setText(int), so it must be a valid string resource id; null
        // would throw while unboxing.
        footer.setText(data);
    }
}
