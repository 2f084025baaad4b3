/*
 * Shows the title of one group in the search suggestion list. The group header item carries a
 * string resource id rather than text, and setText resolves it against the view's resources.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.SearchSuggestionAdapter;

/**
 * The title of a group of suggestions (item_search_group_header), e.g. History or Products.
 */
public class SearchSuggestionGroupHeaderRecyclerViewHolder extends BaseRecyclerViewHolder<SearchSuggestionAdapter.GroupHeaderItem> {

    private final TextView titleTextView;

    public SearchSuggestionGroupHeaderRecyclerViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(SearchSuggestionAdapter.GroupHeaderItem groupHeaderItem) {
        titleTextView.setText(groupHeaderItem.getGroupHeaderResId());
    }
}
