/*
 * Renders the expand/collapse row under a group of search results and tells the listener each time
 * it is toggled. bind saves the item and shows either a show-less label or a plural count of
 * hidden dishes, with the arrow turned 180 degrees when expanded. toggleExpansion relies on that
 * saved item.
 */
package com.dornemex.consumer.ui.search.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseExpandableRecyclerViewAdapter;
import com.dornemex.consumer.ui.ExpandableViewHolder;
import com.dornemex.consumer.ui.search.FoodSearchListView;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;

public class FoodSearchViewMoreRecyclerViewHolder<T extends FoodSearchAdapter.ViewMoreItem> extends ExpandableViewHolder<T> {


    @BindView(R.id.viewmore_textview)
    TextView viewMoreDishesTextview;
    @BindView(R.id.viewmore_imageview)
    ImageView viewMoreDishesImageview;

    /**
     * Null until the first bind; the toggle report is skipped while it is null.
     */
    private FoodSearchAdapter.ViewMoreItem viewMoreItem;
    private final FoodSearchListView.Listener listener;

    public FoodSearchViewMoreRecyclerViewHolder(ViewGroup parent, BaseExpandableRecyclerViewAdapter<FoodSearchAdapter.Item> adapter,
                                                FoodSearchListView.Listener listener) {
        super(R.layout.item_view_more, parent, adapter);
        this.listener = listener;
    }

    @Override
    public void bind(T item) {
        this.viewMoreItem = item;
        viewMoreDishesTextview.setText(buildViewMoreText(item.isExpanded(), item.getSubItemsCount()));
        viewMoreDishesImageview.setRotation(item.isExpanded() ? 180 : 0);
    }

    @Override
    public void toggleExpansion() {
        super.toggleExpansion();
        // This runs after the base toggle, so isExpanded reflects the state the base class left.
        // The report carries the count, brand and store rank of the saved item.
        if (viewMoreItem != null && listener != null) {
            listener.onViewMoreExpanded(viewMoreItem.isExpanded(),
                    viewMoreItem.getSubItemsCount(),
                    viewMoreItem.getBrand(),
                    viewMoreItem.getStoreRank());
        }
    }

    private String buildViewMoreText(boolean expanded, int dishesInt) {
        if (expanded) {
            return getContext().getString(R.string.search_show_less);
        }

        // The count picks the plural form and also fills the placeholder, so counts 1 and 3 may
        // select different strings from the same resource.
        return getContext().getResources().getQuantityString(R.plurals.foodsearch_more_dishes, dishesInt, dishesInt);
    }

}
