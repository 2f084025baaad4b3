/*
 * Shows one trending search keyword as a row's text, replacing the text each time bind gets the
 * holder's next keyword.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class SearchTrendingKeywordRecyclerViewHolder extends BaseRecyclerViewHolder<String> {

    @BindView(R.id.keyword_textview)
    public TextView keywordTextView;

    public SearchTrendingKeywordRecyclerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(itemView);
    }

    @Override
    public void bind(String trendingKeyword) {
        // A null keyword leaves the row blank, since TextView shows empty text for null.
        keywordTextView.setText(trendingKeyword);
    }
}
