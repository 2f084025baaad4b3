/*
 * Row holder that shows a single string in one TextView, set again on every bind.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class TextRecyclerViewHolder extends BaseRecyclerViewHolder<String> {

    @BindView(R.id.text)
    TextView textView;

    public TextRecyclerViewHolder(View itemView) {
        // Takes a ready row view; textView has to be bound before bind runs.
        super(itemView);
    }

    @Override
    public void bind(String text) {
        textView.setText(text);
    }
}
