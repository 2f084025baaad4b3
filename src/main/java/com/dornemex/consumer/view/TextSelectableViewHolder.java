/*
 * Shows a list row with a name and a status icon, recolouring the name and switching the icon
 * between a tick and a home drawable according to two flags. The views come from the
 * item_text_selectable layout and the colours and drawables from resources, all bound through
 * ButterKnife, and both shorter bind overloads pass false for the flags they omit.
 */
package com.dornemex.consumer.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;

public abstract class TextSelectableViewHolder<T> extends BaseRecyclerViewHolder<T> {

    @BindView(R.id.department_name)
    TextView nameTextView;

    @BindView(R.id.selected_icon)
    ImageView selectedImageView;

    @BindColor(R.color.shamrock_03)
    int shamrock03Color;

    @BindColor(R.color.black)
    int beeBlackColor;

    @BindDrawable(R.drawable.ic_home_orange)
    Drawable icHome;

    @BindDrawable(R.drawable.ic_tick_orange)
    Drawable icTick;

    public TextSelectableViewHolder(ViewGroup parent) {
        super(R.layout.item_text_selectable, parent);
    }

    @Override
    public void bind(T data) {
        bind(data, false, false);
    }

    public void bind(T data, boolean isSelected) {
        bind(data, isSelected, false);
    }

    /**
     * Text colour follows only selected. The home check runs second so it can force the icon
     * visible over the hidden state: selected false with home true gives black text and a visible
     * home icon.
     */
    public void bind(T data, boolean selected, boolean home) {

        if (selected) {
            selectedImageView.setVisibility(View.VISIBLE);
            nameTextView.setTextColor(shamrock03Color);
        } else {
            selectedImageView.setVisibility(View.INVISIBLE);
            nameTextView.setTextColor(beeBlackColor);
        }

        if (home) {
            selectedImageView.setVisibility(View.VISIBLE);
            selectedImageView.setImageDrawable(icHome);
        } else {
            selectedImageView.setImageDrawable(icTick);
        }
    }

}
