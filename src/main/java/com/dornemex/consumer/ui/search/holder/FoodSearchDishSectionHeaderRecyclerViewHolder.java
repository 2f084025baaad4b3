/*
 * Shows a restaurant name above a group of dish results, plus a link whose text and color depend
 * on whether the brand is closed. bind stores the brand, and a click on the link hands that stored
 * brand to the listener given at construction.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.core.data.model.Brand;

public class FoodSearchDishSectionHeaderRecyclerViewHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.DishHeaderItem> {

    /**
     * Brand from the last bind, read at click time; it is null before the first bind or after
     * binding an item without a brand.
     */
    private Brand brand;
    @BindView(R.id.restaurant_name)
    TextView restaurantName;
    @BindView(R.id.textview_see_menu)
    TextView seeMenu;
    @BindColor(R.color.call_to_action)
    int ctaColor;
    @BindColor(R.color.grey_dark)
    int closedRestaurantColor;

    public FoodSearchDishSectionHeaderRecyclerViewHolder(ViewGroup parent, OnHeaderSeeMenuListener listener) {
        super(R.layout.item_food_search_dish_section_header, parent);
        // The listener is captured once, but the brand is read when the click happens, so a
        // recycled holder reports the brand it was bound with last.
        seeMenu.setOnClickListener(v -> handleSeeMenuClick(listener, v));
    }

    private void handleSeeMenuClick(OnHeaderSeeMenuListener listener, View v) {
        listener.onSeeMenuClick(brand);
    }


    @Override
    public void bind(FoodSearchAdapter.DishHeaderItem item) {
        brand = item.getBrand();
        // With no brand the views keep their previous text; only the stored brand becomes null,
        // and a click then passes null.
        if (brand == null) return;
        restaurantName.setText(brand.getName());
        boolean restaurantOpen = !brand.isClosed();
        // An open brand gets the see-menu text in the call-to-action color, and a closed brand
        // gets the closed-now text in dark grey.
        seeMenu.setText(restaurantOpen ? R.string.foodsearch_dish_seemenu : R.string.foodsearch_restuarants_closednow);
        seeMenu.setTextColor(restaurantOpen ? ctaColor : closedRestaurantColor);
    }

    public interface OnHeaderSeeMenuListener {
        void onSeeMenuClick(Brand brand);
    }
}
