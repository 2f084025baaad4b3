/*
 * An ImageView that always measures as a square with its width as its side, and can draw a color
 * overlay over the image. setOverlay turns the overlay on or off and redraws. onDraw paints the
 * whole canvas with the disabled overlay color after the image itself.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

public class SquareImageView extends ImageView {

    /**
     * Starts off, so images draw without a tint until setOverlay(true).
     */
    private boolean overlayEnabled = false;
    private Paint overlayPaint = new Paint();

    @BindColor(R.color.disabled_overlay)
    int defaultOverlayColor;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Binding loads defaultOverlayColor from resources, since this view has no child views to
        // look up.
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used. Example: a spec size of 200 gives a 200 x 200 view whatever
        // the height spec allows.
        int width = (int) ((float) View.MeasureSpec.getSize(widthMeasureSpec));
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing after super.onDraw puts the overlay color over the image. The canvas is covered
        // with drawPaint rather than a sized rectangle.
        if (overlayEnabled) {
            overlayPaint.setColor(defaultOverlayColor);
            canvas.drawPaint(overlayPaint);
        }
    }

    public void setOverlay(boolean enable) {
        this.overlayEnabled = enable;
        // invalidate triggers onDraw, so the change shows on the next frame.
        invalidate();
    }

}
