/*
 * Caps the height of a RecyclerView at a size read from layout attributes. When no positive cap is
 * set, measuring passes through unchanged. The cap is read once at construction and is applied on
 * every measure pass.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Zero means no cap. It stays zero for the code-only constructor, which reads no attributes,
     * and negative layout values such as match_parent also fail the positive test.
     */
    private int maxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced, not combined: with maxHeight 300 the list is
        // measured AT_MOST 300, whatever the parent offered.
        int newHeight = heightSpec;
        if (maxHeight > 0) {
            newHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newHeight);
    }

}
