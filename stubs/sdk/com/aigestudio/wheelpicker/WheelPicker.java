// Stand-in for AigeStudio's WheelPicker (com.aigestudio.wheelpicker:WheelPicker, not served by any registry here): a vertical wheel view that holds its data, draws the items around the current one and reports the item a drag stops on.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of items and a current position, draws up to nine items centred on that position
 * (four on each side, with half = 7 / 2 + 1), and moves one item for each item height a drag
 * covers, reporting the item it stops on when the finger lifts; setData and
 * setSelectedItemPosition move the wheel without telling the listener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEM_COUNT = 7;
    private static final int TEXT_COLOR = 0xFF888888;
    private static final int SELECTED_TEXT_COLOR = 0xFF000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final int itemSpace;

    private List<Object> data = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedItemPosition;
    private int currentItemPosition;
    private float scrollOffsetY;
    private float lastTouchY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        // In this stub, attrs is only passed on to View, so the wheel always shows seven items in
        // 18sp text in fixed grey and black; AigeStudio's WheelPicker reads its visible item
        // count, text size and colours from these XML attributes.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public List<Object> getData() {
        return data;
    }

    /** The wheel starts again at its first item (at none while the list is empty). */
    public void setData(List<Object> data) {
        this.data = data;
        moveTo(data.isEmpty() ? -1 : 0);
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /** A position outside the list leaves the wheel where it is; the listener hears only of drags. */
    public void setSelectedItemPosition(int position) {
        if (position >= 0 && position < data.size()) {
            moveTo(position);
        }
    }

    private void moveTo(int position) {
        selectedItemPosition = position;
        currentItemPosition = position;
        scrollOffsetY = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    private int getItemHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) (metrics.bottom - metrics.top) + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float centerBaseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = currentItemPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(String.valueOf(data.get(position)), centerX, centerBaseline + i * itemHeight + scrollOffsetY, paint);
        }
    }

    /** A drag moves the wheel item by item; where it stops becomes the selection and is reported. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffsetY += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                while (scrollOffsetY > itemHeight / 2f && currentItemPosition > 0) {
                    currentItemPosition--;
                    scrollOffsetY -= itemHeight;
                }
                while (scrollOffsetY < -itemHeight / 2f && currentItemPosition < data.size() - 1) {
                    currentItemPosition++;
                    scrollOffsetY += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                scrollOffsetY = 0;
                selectedItemPosition = currentItemPosition;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, data.get(currentItemPosition), currentItemPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
