/*
 * Feeds a search-suggestion RecyclerView with a mixed list of history entries, product and
 * category suggestions, trending keywords, group headers and a footer. Each entry is a
 * SuggestionItem subclass whose constructor fixes an int type. getItemViewType returns that type,
 * onCreateViewHolder inflates the matching layout and holder, and onBind casts both the item and
 * the holder back by the same type before binding. SuggestionItemDecoration reads the adapter's
 * view types on its own to reserve and draw a divider between consecutive rows of the same type.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.SearchCategoryRecyclerViewHolder;
import com.dornemex.consumer.view.SearchFooter;
import com.dornemex.consumer.view.SearchFooterRecyclerViewHolder;
import com.dornemex.consumer.view.SearchHistoryRecyclerViewHolder;
import com.dornemex.consumer.view.SearchProductRecyclerViewHolder;
import com.dornemex.consumer.view.SearchSuggestionGroupHeaderRecyclerViewHolder;
import com.dornemex.consumer.view.SearchTrendingKeywordRecyclerViewHolder;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.utils.ScreenUtil;

public class SearchSuggestionAdapter extends BaseRecyclerViewAdapter<SearchSuggestionAdapter.SuggestionItem> {

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder viewHolder;
        switch (viewType) {
            case SuggestionItem.Type.HISTORY:
                View historyItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
                viewHolder = new SearchHistoryRecyclerViewHolder(historyItem);
                break;
            case SuggestionItem.Type.PRODUCT:
                View productItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_product, parent, false);
                viewHolder = new SearchProductRecyclerViewHolder(productItem);
                break;
            case SuggestionItem.Type.CATEGORY:
                View categoryItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_category, parent, false);
                viewHolder = new SearchCategoryRecyclerViewHolder(categoryItem);
                break;
            case SuggestionItem.Type.TRENDING_KEYWORD:
                View trendingKeywordItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_trending_keyword, parent, false);
                viewHolder = new SearchTrendingKeywordRecyclerViewHolder(trendingKeywordItem);
                break;
            case SuggestionItem.Type.FOOTER:
                View searchFooterItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_footer, parent, false);
                viewHolder = new SearchFooterRecyclerViewHolder(searchFooterItem);
                break;
            case SuggestionItem.Type.GROUP_HEADER:
            default:
                View groupHeaderItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_group_header, parent, false);
                viewHolder = new SearchSuggestionGroupHeaderRecyclerViewHolder(groupHeaderItem);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        SuggestionItem suggestionItem = getItem(position);
        return suggestionItem.getType();
    }

    @Override
    public void onBind(BaseRecyclerViewHolder viewHolder, int position) {
        SuggestionItem suggestionItem = getItem(position);
        int viewType = suggestionItem.getType();

        switch (viewType) {
            case SuggestionItem.Type.HISTORY:
                HistoryItem historyItem = (HistoryItem) suggestionItem;
                SearchHistoryRecyclerViewHolder searchHistoryViewHolder = (SearchHistoryRecyclerViewHolder) viewHolder;
                searchHistoryViewHolder.bind(historyItem.getHistoryText());
                break;
            case SuggestionItem.Type.PRODUCT:
                ProductItem productItem = (ProductItem) suggestionItem;
                SearchProductRecyclerViewHolder searchProductViewHolder = (SearchProductRecyclerViewHolder) viewHolder;
                searchProductViewHolder.bind(productItem.getProduct());
                break;
            case SuggestionItem.Type.CATEGORY:
                CategoryItem categoryItem = (CategoryItem) suggestionItem;
                SearchCategoryRecyclerViewHolder searchCategoryViewHolder = (SearchCategoryRecyclerViewHolder) viewHolder;
                searchCategoryViewHolder.bind(categoryItem.getCategory());
                break;
            case SuggestionItem.Type.TRENDING_KEYWORD:
                TrendingKeywordItem trendingKeywordItem = (TrendingKeywordItem) suggestionItem;
                SearchTrendingKeywordRecyclerViewHolder trendingKeywordViewHolder = (SearchTrendingKeywordRecyclerViewHolder) viewHolder;
                trendingKeywordViewHolder.bind(trendingKeywordItem.getTrendingKeywordText());
                break;
            case SuggestionItem.Type.FOOTER:
                FooterItem footerItem = (FooterItem) suggestionItem;
                SearchFooterRecyclerViewHolder searchFooterViewHolder = (SearchFooterRecyclerViewHolder) viewHolder;
                searchFooterViewHolder.bind(footerItem.getSearchFooter());
                break;
            case SuggestionItem.Type.GROUP_HEADER:
                GroupHeaderItem groupHeaderItem = (GroupHeaderItem) suggestionItem;
                SearchSuggestionGroupHeaderRecyclerViewHolder groupHeaderViewHolder = (SearchSuggestionGroupHeaderRecyclerViewHolder) viewHolder;
                // The header holder receives the whole item, while the other holders get only the
                // wrapped value.
                groupHeaderViewHolder.bind(groupHeaderItem);
                break;
            // An unknown type binds nothing; its holder came from the group-header fallback and
            // keeps its freshly inflated or recycled content.
            default:
                break;
        }
    }

    /**
     * History and trending-keyword items wrap plain strings; product and category items wrap
     * SearchSuggestion objects.
     */
    public static class HistoryItem extends SuggestionItem {

        private String historyText;

        public HistoryItem(String historyText) {
            super(Type.HISTORY);
            this.historyText = historyText;
        }

        public String getHistoryText() {
            return historyText;
        }
    }

    public static class ProductItem extends SuggestionItem {

        private SearchSuggestion product;

        public ProductItem(SearchSuggestion product) {
            super(Type.PRODUCT);
            this.product = product;
        }

        public SearchSuggestion getProduct() {
            return product;
        }
    }

    public static class CategoryItem extends SuggestionItem {

        private SearchSuggestion category;

        public CategoryItem(SearchSuggestion category) {
            super(Type.CATEGORY);
            this.category = category;
        }

        public SearchSuggestion getCategory() {
            return category;
        }
    }

    public static class FooterItem extends SuggestionItem {

        private SearchFooter searchFooter;

        public FooterItem(@NonNull SearchFooter searchFooter) {
            super(Type.FOOTER);
            this.searchFooter = searchFooter;
        }

        @NonNull
        public SearchFooter getSearchFooter() {
            return searchFooter;
        }
    }

    public static class TrendingKeywordItem extends SuggestionItem {

        private String trendingKeywordText;

        public TrendingKeywordItem(String trendingKeywordText) {
            super(Type.TRENDING_KEYWORD);
            this.trendingKeywordText = trendingKeywordText;
        }

        public String getTrendingKeywordText() {
            return trendingKeywordText;
        }
    }

    public static class GroupHeaderItem extends SuggestionItem {

        @StringRes
        private int groupHeaderResId;

        public GroupHeaderItem(@StringRes int groupHeaderResId) {
            super(Type.GROUP_HEADER);
            this.groupHeaderResId = groupHeaderResId;
        }

        @StringRes
        public int getGroupHeaderResId() {
            return groupHeaderResId;
        }
    }

    /**
     * Base for every row: the view type is fixed at construction, while keyword, popular and
     * suggested are optional values set afterwards and defaulting to null, false and false.
     */
    public static abstract class SuggestionItem {

        protected int type;
        private String keyword;
        private boolean popular;
        private boolean suggested;

        public SuggestionItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public boolean isPopular() {
            return popular;
        }

        public void setPopular(boolean popular) {
            this.popular = popular;
        }

        public boolean isSuggested() {
            return suggested;
        }

        public void setSuggested(boolean suggested) {
            this.suggested = suggested;
        }

        /**
         * View type codes 1 to 6 must stay distinct, because onCreateViewHolder, onBind and the
         * divider decoration all compare them directly; protected access lets code in this
         * package, including the adapter, read them.
         */
        public class Type {
            protected static final int CATEGORY = 3;
            protected static final int FOOTER = 6;
            protected static final int GROUP_HEADER = 5;
            protected static final int HISTORY = 1;
            protected static final int PRODUCT = 2;
            protected static final int TRENDING_KEYWORD = 4;
        }
    }

    /**
     * Separates adjacent rows of the same view type with a thin divider, and draws no line where
     * the type changes. For example, types HISTORY, HISTORY, GROUP_HEADER, PRODUCT, PRODUCT give
     * dividers below positions 0 and 3 only.
     */
    public static class SuggestionItemDecoration extends RecyclerView.ItemDecoration {

        private final Drawable divider;
        private int dividerHeight;
        private int dividerInsetStart;
        /**
         * Reused on every draw to receive decorated bounds, so no Rect is allocated per divider.
         */
        private Rect itemBounds = new Rect();

        public SuggestionItemDecoration(@NonNull Context context) {
            dividerHeight = ScreenUtil.resToPixel(context, R.dimen.grocery_search_divider_height);
            divider = new ColorDrawable(ContextCompat.getColor(context, R.color.divider));
            // The divider's left inset is the image_large plus large dimensions in pixels; the
            // divider then runs to the row's right edge.
            dividerInsetStart = ScreenUtil.resToPixel(context, R.dimen.image_large) + ScreenUtil.resToPixel(context, R.dimen.large);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position, such as one being removed, gets no offset.
            if (position == RecyclerView.NO_POSITION) {
                outRect.setEmpty();
                return;
            }
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = parent.getAdapter();
            int thisItemViewType = adapter.getItemViewType(position);
            int nextPosition = position + 1;

            // Only a row followed by a row of the same type reserves dividerHeight pixels at its
            // bottom; the last row gets an empty rect, and a row followed by a different type
            // leaves outRect as passed in.
            if (nextPosition < adapter.getItemCount()) {
                int nextItemViewType = adapter.getItemViewType(nextPosition);

                if (isSameViewType(thisItemViewType, nextItemViewType)) {
                    outRect.set(0, 0, 0, dividerHeight);
                }
            } else {
                outRect.setEmpty();
            }
        }

        /**
         * Shared by getItemOffsets and onDraw so both apply the same pairing rule.
         */
        private boolean isSameViewType(int thisViewType, int nextViewType) {
            return thisViewType == nextViewType;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = parent.getAdapter();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                int nextPosition = position + 1;
                int thisItemViewType = adapter.getItemViewType(position);

                if (nextPosition < adapter.getItemCount()) {
                    int nextItemViewType = adapter.getItemViewType(nextPosition);

                    if (isSameViewType(thisItemViewType, nextItemViewType)) {
                        drawDividerBelow(c, parent, position);
                    }
                }
            }
        }

        private void drawDividerBelow(Canvas c, RecyclerView parent, int childPosition) {
            // The canvas is saved and restored around each call, even when no holder is found.
            c.save();

            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(childPosition);
            // findViewHolderForAdapterPosition gives null for positions with no current view, so
            // off-screen rows draw nothing.
            if (viewHolder != null) {
                View child = viewHolder.itemView;
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, itemBounds);

                // Decorated bounds include the offsets from getItemOffsets and the child's
                // margins; with a decorated left of 0 and an inset of 64 px the divider spans from
                // x 64 to the right edge.
                int left = itemBounds.left + dividerInsetStart;
                int right = itemBounds.right;
                // The decorated bounds already include the space reserved below the row, so the
                // divider fills the last dividerHeight pixels of those bounds.
                int top = itemBounds.bottom - dividerHeight;
                int bottom = itemBounds.bottom;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }
}
