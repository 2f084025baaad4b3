/*
 * Filter list row that shows a FilterItem's name, while TextSelectableViewHolder applies the
 * selected and enabled state.
 */
package com.dornemex.consumer.view;

import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;

public class FilterListItemViewHolder extends TextSelectableViewHolder<FilterView.FilterItem> {

    @ColorInt
    int defaultTextColor;
    @ColorInt
    int highlightColor;


    public FilterListItemViewHolder(ViewGroup viewGroup) {
        super(viewGroup);
        // Read from the freshly inflated row, before any bind can change the color.
        defaultTextColor = nameTextView.getCurrentTextColor();
        highlightColor = ContextCompat.getColor(viewGroup.getContext(), R.color.hb_orange);
    }


    @Override
    public void bind(FilterView.FilterItem item, boolean selected) {
        // The two-argument form always binds with enabled set to false.
        bind(item, selected, false);
    }

    @Override
    public void bind(FilterView.FilterItem item, boolean selected, boolean enabled) {
        super.bind(item, selected, enabled);

        if (item != null) {
            nameTextView.setText(item.getName());
        } else {
            nameTextView.setText("");
        }
    }
}
