package com.dornemex.consumer.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

/**
 * The "show all results" row (search_footer); it is hidden while the footer text is empty.
 */
public class SearchFooterRecyclerViewHolder extends BaseRecyclerViewHolder<SearchFooter> {

    private final TextView footerTextView;

    public SearchFooterRecyclerViewHolder(View itemView) {
        super(itemView);
        footerTextView = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(SearchFooter searchFooter) {
        footerTextView.setText(searchFooter.getText());
        // Visibility is set on every bind, so a reused hidden row shows again once text arrives.
        itemView.setVisibility(TextUtils.isEmpty(searchFooter.getText()) ? View.GONE : View.VISIBLE);
    }
}
