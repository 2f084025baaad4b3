/*
 * Shows one past search keyword as text. The text view is looked up once at construction, and bind
 * only sets the string, so the holder can be rebound to any history entry.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

/**
 * A keyword from the search history (item_search_history).
 */
public class SearchHistoryRecyclerViewHolder extends BaseRecyclerViewHolder<String> {

    private final TextView historyTextView;

    public SearchHistoryRecyclerViewHolder(View itemView) {
        super(itemView);
        historyTextView = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(String historyText) {
        historyTextView.setText(historyText);
    }
}
