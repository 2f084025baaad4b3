/*
 * Compound view that inflates the category filter layout into itself, binds its arrow and
 * clickable area, and reports clicks on that area through a Listener. The arrow shows its up state
 * by being flipped vertically with a negative Y scale, not by swapping the drawable.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class FoodCategoryFilterView extends RelativeLayout {

    @BindView(R.id.arrow)
    ImageView arrowImageView;

    @BindView(R.id.category_filter)
    View categoryFilterView;

    public FoodCategoryFilterView(Context context) {
        this(context, null);
    }

    public FoodCategoryFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodCategoryFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view, so the child views exist before ButterKnife binds them on the
        // next line.
        LayoutInflater.from(context).inflate(R.layout.view_food_category_filter, this);

        ButterKnife.bind(this);
    }

    public void setListener(final Listener listener) {
        // A null listener leaves any earlier click listener in place instead of removing it.
        if (listener != null) {
            categoryFilterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryFilterClick();
                }
            });
        }
    }

    public void setArrowDirection(boolean isDown) {
        // A scale of 1 keeps the drawable's own orientation; -1 mirrors it top to bottom.
        if(isDown){
            arrowImageView.setScaleY(1);
        } else {
            arrowImageView.setScaleY(-1);
        }
    }

    public interface Listener {
        void onCategoryFilterClick();
    }


}
