/*
 * Holds one list row that shows a single string. Each call to bind replaces the row's text, so a
 * reused holder shows only the latest item.
 */
package com.dornemex.consumer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public class PinTextRecyclerViewHolder extends BaseRecyclerViewHolder<String> {

    @BindView(R.id.text)
    TextView textView;

    public PinTextRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final String text) {
        textView.setText(text);
    }
}
