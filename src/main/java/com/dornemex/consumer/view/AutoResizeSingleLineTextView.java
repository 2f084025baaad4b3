package com.dornemex.consumer.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dornemex.consumer.R;

/**
 * A TextView which auto adjusts the text size down to min text size
 * when the label text is too long and gets ellipsized
 */
public class AutoResizeSingleLineTextView extends TextView {
    /**
     * Static, so it holds the value from whichever instance was built last; it is rewritten on
     * every construction from the same dimension resource.
     */
    private static int minTextSize;

    public AutoResizeSingleLineTextView(Context context) {
        this(context, null);
    }

    public AutoResizeSingleLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeSingleLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private void setUpView() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setAllCaps(true);
        minTextSize = getResources().getDimensionPixelSize(R.dimen.font_xsmall);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Only the last line is checked, because setSingleLine leaves just one line, and
                // that line carries the ellipsis.
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                // The size drops by 3 px for every two ellipsized characters, using integer
                // division. For example, 10 hidden characters at 42 px gives 42 - 15 = 27 px,
                // floored at minTextSize. Setting the text size here can trigger another layout
                // pass.
                if (ellipsisCount > 0) {
                    // Shrink the font, but not below the minimum text size
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(getTextSize() - ((ellipsisCount / 2) * 3), minTextSize));

                    // Call measure again with the adjusted text size
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

}
