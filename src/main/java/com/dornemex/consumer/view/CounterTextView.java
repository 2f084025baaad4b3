/*
 * Shows a square count badge sized from its text. It is hidden when the count is zero or less, and
 * shows maxValue followed by "+" once the count is above it.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Square counter badge that shows a count, capped at a maximum value followed by "+".
 */
public class CounterTextView extends TextView {

    /**
     * Default cap of 99; setMaxValue changes it, and the new cap applies from the next setCount.
     */
    private int maxValue= 99;

    public CounterTextView(Context context) {
        super(context);
    }

    public CounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CounterTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty text measures to 0 by 0; the measure specs are never consulted.
        int size = 0;

        if (!TextUtils.isEmpty(getText())) {
            // Measure with the widest digit so the size does not change between counts
            String posibleText = getText().toString().replaceAll("[0-9]", "9");
            Rect bounds = new Rect();
            getPaint().getTextBounds(posibleText, 0, posibleText.length(), bounds);
            // The side is the larger bound plus 25, which makes a square; "42" is measured as
            // "99", and if its bounds were 20 by 14 the side would be 45.
            size = (bounds.width() > bounds.height() ? bounds.width() : bounds.height()) + 25;
        }

        setMeasuredDimension(size, size);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // With the default cap, 150 shows "99+" while 99 shows "99".
            final String countString= count > maxValue ? String.valueOf(maxValue).intern() + "+" : String.valueOf(count).intern();
            super.setText(countString);
        }
    }
}
