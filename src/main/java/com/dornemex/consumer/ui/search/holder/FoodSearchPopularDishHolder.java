/*
 * Shows the name of one popular dish in a single text view.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;

public class FoodSearchPopularDishHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.PopularDishItem>{

    @BindView(R.id.populardish_textview)
    TextView nameTextView;

    public FoodSearchPopularDishHolder(ViewGroup parent) {
        super(R.layout.item_search_popular_dish,parent);
    }

    @Override
    public void bind(FoodSearchAdapter.PopularDishItem item) {
        // The dish name comes straight from the item, with no formatting or null handling here.
        nameTextView.setText(item.getDishName());
    }
}
