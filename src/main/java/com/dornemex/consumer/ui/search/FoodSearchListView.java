/*
 * Wraps a swipe-refresh RecyclerView and an empty-state panel for one food search tab. setAdapter,
 * usually called with initAdapter's result, has to run before setListener, setAdapterItems,
 * setCartData or clearItems, because each of these uses the adapter. setFoodSearchTab has to be
 * set before the list scrolls or the empty view is shown for a non-empty query. Item taps are
 * routed by item type to the Listener, paging to onLoadMore and pull-to-refresh to
 * onPullToRefresh.
 */
package com.dornemex.consumer.ui.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewAdapter;
import com.dornemex.consumer.ui.RecyclerViewLoadMoreListener;
import com.dornemex.consumer.ui.banner.HorizontalListViewListener;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.ui.search.holder.FoodSearchDishSectionHeaderRecyclerViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchSuggestedDishViewHolder;
import com.dornemex.consumer.ui.search.holder.FoodSearchSuggestedRestaurantViewHolder;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Tag;

import java.util.List;

public class FoodSearchListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.food_search_list)
    RecyclerView recyclerView;

    @BindView(R.id.food_search_empty_replacement)
    View emptyView;

    @BindView(R.id.food_search_empty_replacement_iv)
    ImageView emptyIv;

    @BindView(R.id.food_search_empty_replacement_content)
    TextView emptyContent;

    @BindView(R.id.food_search_empty_replacement_title)
    TextView emptyTitle;

    private FoodSearchAdapter adapter;
    private FoodSearchListView.Listener listener;
    private FoodSearchTab foodSearchTab;

    /**
     * Forwards the page number for paging, and passes each scroll state change on to
     * foodSearchTab.
     */
    private final RecyclerViewLoadMoreListener loadMoreListener = new RecyclerViewLoadMoreListener() {

        @Override
        public void onLoadMore(int currentPage) {
            if (listener != null) {
                listener.onLoadMore(currentPage);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            foodSearchTab.onScrollStateChanged();
        }
    };

    private final BaseRecyclerViewAdapter.OnClickListener itemClickListener = new BaseRecyclerViewAdapter.OnClickListener() {

        @Override
        public void onClick(int position) {
            // Taps on positions with no item are ignored, as are item types not listed in the
            // switch.
            FoodSearchAdapter.Item item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (item.getType()) {
                case FoodSearchAdapter.Item.TYPE_DISH: {
                    listener.onDishClick(((FoodSearchAdapter.DishItem) item).getProduct(), false, 0);
                    break;
                }
                case FoodSearchAdapter.Item.TYPE_RESTAURANT:
                    listener.onRestaurantClick(((FoodSearchAdapter.RestaurantItem) item).getBrand(), false, 0);
                    break;
                case FoodSearchAdapter.Item.TYPE_TAG:
                    listener.onTagClick(((FoodSearchAdapter.TagItem) item).getTag());
                    break;
                case FoodSearchAdapter.Item.TYPE_POPULAR_DISH:
                    listener.onPopularDishClick(((FoodSearchAdapter.PopularDishItem) item).getDishName());
                    break;
            }
        }
    };

    private LinearLayoutManager layoutManager;

    public FoodSearchListView(@NonNull Context context) {
        this(context, null);
    }

    public FoodSearchListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodSearchListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_food_search_list, this, true);
        ButterKnife.bind(this);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled and the empty panel starts hidden.
        swipeRefreshLayout.setEnabled(false);
        emptyView.setVisibility(GONE);
    }

    public void setAdapter(FoodSearchAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnClickListener(itemClickListener);
        recyclerView.setAdapter(this.adapter);
        // Each call adds another scroll listener and another decoration, so this is meant to run
        // once per view.
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.addItemDecoration(new FoodSearchItemDecoration(getContext()));
    }

    public FoodSearchAdapter initAdapter(){
        return new FoodSearchAdapter();
    }

    public void setAdapterItems(List<FoodSearchAdapter.Item> items, String query) {
        // A null or empty list switches to the empty state instead of replacing the items. A
        // non-empty list does not hide that state again, so hideEmptyView has to be called to show
        // the list.
        if (items == null || items.isEmpty()) {
            showEmptyView(query);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCartData(CartData cartData) {
        // A null cart is ignored, which keeps the current cart data.
        if (cartData == null) {
            return;
        }
        adapter.setCartData(cartData);
        adapter.notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // The listener also goes to the adapter, because Listener extends the view holders' click
        // and header interfaces.
        this.adapter.setListener(listener);
    }

    public void setFoodSearchTab(FoodSearchTab foodSearchTab) {
        this.foodSearchTab = foodSearchTab;
    }

    private void setEmptyView(String query) {
        // For query "sushi", the title is the no-results message formatted with "sushi" and the
        // wrong-query hint is shown. For an empty or null query, the title is the no-suggestion
        // message and the hint is hidden.
        if (!TextUtils.isEmpty(query)) {
            emptyTitle.setText(buildNoResultsTitle(query));

            emptyContent.setVisibility(VISIBLE);
            emptyContent.setText(getFormattedEmptyReplacementContent());
        } else {
            emptyTitle.setText(getContext().getResources().getString(R.string.foodsearch_nosuggestion_message));

            emptyContent.setVisibility(GONE);
        }
    }

    private String buildNoResultsTitle(String query) {
        String message = getContext().getResources().getString(R.string.foodsearch_noresults_message, query);
        return message;
    }

    private String getFormattedEmptyReplacementContent() {
        String formattedReplacementContent = "";
        Resources resources = getContext().getResources();

        // Matches the identifier returned by the tab; any other identifier inserts no category
        // text into the hint.
        switch (foodSearchTab.getFoodSearchTab()) {
            case "RestaurantsSearchFragment":
                formattedReplacementContent = resources.getString(R.string.foodsearch_restaurants_topcategories).toLowerCase();
                break;
            case "DishesSearchFragment":
                formattedReplacementContent = resources.getString(R.string.foodsearch_dishes_popularsearches).toLowerCase();
                break;
        }

        return resources.getString(R.string.foodsearch_wrongquery_message, formattedReplacementContent);
    }

    /**
     * Changes visibility only where it differs, restoring the list after an empty state.
     */
    public void hideEmptyView() {
        if (emptyView.getVisibility() == VISIBLE) {
            emptyView.setVisibility(GONE);
        }
        if (recyclerView.getVisibility() == GONE) {
            recyclerView.setVisibility(VISIBLE);
        }
    }

    public void showEmptyView(String query){
        setEmptyView(query);

        emptyView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        // Showing the empty state also clears the items and resets paging, so the next results
        // start from the first page.
        clearItems();

        swipeRefreshLayout.stopRefreshing();
    }

    public void clearItems(){
        // Resetting the page makes load-more count from the start again for the next query.
        loadMoreListener.resetPage();
        adapter.clearItems();
        adapter.clearOffsetMap();
        adapter.notifyDataSetChanged();
    }

    public void setRefreshingIndicator(boolean isRefreshing) {
        if (isRefreshing) {
            swipeRefreshLayout.requestRefreshing();
        } else {
            swipeRefreshLayout.stopRefreshing();
        }
    }

    public void scrollListToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRefresh() {
        if (listener == null) {
            return;
        }
        listener.onPullToRefresh();
    }

    /**
     * Implemented by the hosting tab: getFoodSearchTab supplies the identifier matched in
     * getFormattedEmptyReplacementContent, and onScrollStateChanged receives scroll notifications.
     */
    public interface FoodSearchTab {

        String getFoodSearchTab();

        void onScrollStateChanged();
    }

    /**
     * Callbacks for the owner of the list: item taps, expanding a brand's items, paging and
     * pull-to-refresh.
     */
    public interface Listener extends HorizontalListViewListener,
            FoodSearchDishSectionHeaderRecyclerViewHolder.OnHeaderSeeMenuListener,
            FoodSearchSuggestedDishViewHolder.OnDishClickListener,
            FoodSearchSuggestedRestaurantViewHolder.OnRestaurantClickListener {

        void onViewMoreExpanded(boolean isExpanded, int expandingItemAdapterPosition, Brand expandingBrand, int expandingBrandIndex);

        void onPopularDishClick(String clickDishName);

        void onTagClick(Tag tag);

        void onLoadMore(int nextPage);

        void onPullToRefresh();
    }
}
