/*
 * Shows a search tag as its title followed by a count, with the count part colored black. bind
 * uses either the tag's display title or its raw key, depending on the item's flag.
 */
package com.dornemex.consumer.ui.search.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;

public class FoodSearchTagHolder extends BaseRecyclerViewHolder<FoodSearchAdapter.TagItem> {
    @BindView(R.id.tag_textview)
    TextView nameTextView;

    public FoodSearchTagHolder(ViewGroup parent) {
        super(R.layout.item_search_tag, parent);
    }

    @Override
    public void bind(FoodSearchAdapter.TagItem item) {

        final String title;
        if (item.isNeedShowTagTitle()) {
            title = item.getTag().getDisplayTitle();
        } else {
            title = item.getTag().getKey();
        }
        // The count is turned into a string, placed in the amount_negative format and joined to
        // the title by one space.
        SpannableString modifiedTagTitle = new SpannableString(title + " "
                + String.format(getContext().getString(R.string.amount_negative), String.valueOf(item.getTag().getCount())));
        // The span starts at title.length(), so it covers the space and the count but not the
        // title; for the title "Sushi" it begins at index 5. Exclusive-exclusive means text
        // inserted at either edge would not take the color.
        modifiedTagTitle.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), R.color.black)), title.length(), modifiedTagTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameTextView.setText(modifiedTagTitle);
    }
}
