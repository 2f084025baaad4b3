/*
 * Shows a category's trimmed title in a selectable text row, or empty text for a null category,
 * after the base class has applied the selection state.
 */
package com.dornemex.consumer.view;

import android.view.ViewGroup;

import com.dornemex.core.data.model.Category;

public class CategoryFilterViewHolder extends TextSelectableViewHolder<Category> {
    public CategoryFilterViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bind(Category category, boolean selected) {
        super.bind(category, selected);

        if (category != null) {
            nameTextView.setText(category.getTitle().trim());
        } else {
            nameTextView.setText("");
        }
    }
}
