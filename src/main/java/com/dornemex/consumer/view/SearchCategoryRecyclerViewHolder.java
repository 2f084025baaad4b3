/*
 * Binds a category suggestion row. The holder finds its title and subtitle views once, when it is
 * built, and bind fills them from the suggestion. The subtitle is collapsed when the suggestion
 * has no department name.
 */
package com.dornemex.consumer.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.core.data.model.SearchSuggestion;

/**
 * A suggested category (item_search_category): its title and the department it belongs to.
 */
public class SearchCategoryRecyclerViewHolder extends BaseRecyclerViewHolder<SearchSuggestion> {

    private final TextView titleTextView;
    private final TextView departmentTextView;

    public SearchCategoryRecyclerViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.title);
        departmentTextView = itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(SearchSuggestion category) {
        titleTextView.setText(category.getTitle());
        departmentTextView.setText(category.getDepartmentName());
        // GONE rather than INVISIBLE, so a category without a department takes no space and the
        // title stands alone.
        departmentTextView.setVisibility(TextUtils.isEmpty(category.getDepartmentName()) ? View.GONE : View.VISIBLE);
    }
}
