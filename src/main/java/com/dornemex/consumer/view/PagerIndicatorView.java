/*
 * Draws a horizontal row of ImageViews in which one selected position shows a different drawable.
 * The count, both drawables, the margin and the size come from XML attributes at construction. The
 * count can be reset later through setIndicator, which removes the old views and builds new ones.
 * Each indicator shows the active drawable when it is at the selected position and the inactive
 * one otherwise; without both drawables, the views are added but left blank and
 * setSelectedIndicator does nothing.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;

import java.util.ArrayList;
import java.util.List;

public class PagerIndicatorView extends LinearLayout {

    /**
     * Kept in the same order as the child views, so list index i is indicator position i.
     */
    private List<ImageView> indicators = new ArrayList<>();
    private Drawable activeIndicator;
    private Drawable inactiveIndicator;
    private int indicatorMargin;

    private int indicatorCount;
    private int indicatorSize;

    public PagerIndicatorView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Without attributes, both drawables stay null and the count, size and margin stay 0, so views
     * later added by setIndicator are 0 by 0 pixels and get no image.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        setOrientation(HORIZONTAL);
        setBaselineAligned(false);

        if (attrs == null) {
            return;
        }

        // Attributes are read by index in the styleable array: 4 is the active drawable, 1 the
        // inactive one, 0 the count (default 0), 2 the margin and 3 the size (each default 10
        // pixels).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicatorView, defStyleAttr, 0);
        activeIndicator = a.getDrawable(4);
        inactiveIndicator = a.getDrawable(1);
        indicatorCount = a.getInt(0, 0);
        indicatorMargin = a.getLayoutDimension(2, 10);
        indicatorSize = a.getLayoutDimension(3, 10);
        // The TypedArray must be recycled once its values have been copied out.
        a.recycle();

        indicators = new ArrayList<>(indicatorCount);

        if (indicatorCount <= 0) {
            return;
        }

        addIndicatorViews();
    }

    /**
     * Rebuilds the row from scratch; the first new indicator becomes the selected one.
     */
    public void setIndicator(int count) {
        clearIndicators();
        indicatorCount = count;
        addIndicatorViews();
    }

    /**
     * Empties both the list and the child views so no stale indicator keeps a place; the new list
     * is sized by the old count before the count is reset to 0.
     */
    private void clearIndicators(){
        indicators.clear();
        indicators = new ArrayList<>(indicatorCount);
        indicatorCount = 0;
        removeAllViews();
    }

    /**
     * Positions outside 0 to count-1 leave every indicator inactive; for example, position 3 with
     * three indicators matches none of the indices 0, 1 and 2.
     */
    public void setSelectedIndicator(int position) {
        synchronized (this) {
            if (activeIndicator == null || inactiveIndicator == null
                    || indicators.isEmpty()) {
                return;
            }

            int i = 0;
            for (ImageView indicator : indicators) {
                indicator.setImageDrawable(i == position ? activeIndicator : inactiveIndicator);
                i++;
            }
        }
    }

    private void addIndicatorViews(){
        // One LayoutParams object is shared by all indicators, each a square of indicatorSize with
        // the same margin on every side; with size 10 and margin 10, each indicator takes 30
        // pixels of width.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);

        for (int i = 0; i < indicatorCount; i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setLayoutParams(params);
            addView(indicator);

            indicators.add(indicator);

            if(activeIndicator != null && inactiveIndicator != null)
                indicator.setImageDrawable(i == 0 ? activeIndicator : inactiveIndicator);
        }
    }

}
