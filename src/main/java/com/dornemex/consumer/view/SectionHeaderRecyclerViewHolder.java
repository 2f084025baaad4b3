/*
 * Row holder for a section heading that shows a plain string title in the row.
 */
package com.dornemex.consumer.view;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class SectionHeaderRecyclerViewHolder extends BaseRecyclerViewHolder<String> {

    @BindView(R.id.title)
    TextView titleTextView;

    public SectionHeaderRecyclerViewHolder(ViewGroup parent) {
        // Hands the section header layout and parent to BaseRecyclerViewHolder instead of taking a
        // ready row view.
        super(R.layout.item_section_header, parent);
    }

    @Override
    public void bind(String title) {
        titleTextView.setText(title);
    }
}
