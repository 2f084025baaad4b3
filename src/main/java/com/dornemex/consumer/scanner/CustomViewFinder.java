/*
 * Draws the scanner overlay on top of the camera view. The mask covers the whole canvas, and a
 * horizontal line can be drawn through the middle of the framing rectangle. setShowScannerLine
 * switches the line on or off and redraws at once.
 */
package com.dornemex.consumer.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;
import com.dornemex.core.utils.ScreenUtil;

import me.dm7.barcodescanner.core.ViewFinderView;

public class CustomViewFinder extends ViewFinderView {
    private Paint scannerLinePaint;
    private boolean showScannerLine = true;

    public CustomViewFinder(Context context) {
        super(context);
        scannerLinePaint = new Paint();
        scannerLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.disabled_overlay_70_alpha));
        // The stroke is 5 units multiplied by screen density, so the line keeps about the same
        // physical thickness on every display.
        scannerLinePaint.setStrokeWidth(5 * ScreenUtil.screenDensity);
    }

    @Override
    public void drawViewFinderMask(Canvas canvas) {
        // The mask paint fills the entire canvas, with no cut-out left around the framing
        // rectangle.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mFinderMaskPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showScannerLine) {
            Rect framingRect = getFramingRect();
            // The line spans the framing rectangle from its left edge to its right edge at the
            // rectangle's vertical centre.
            canvas.drawLine(framingRect.left, framingRect.centerY(), framingRect.right, framingRect.centerY(), scannerLinePaint);
        }
    }

    public void setShowScannerLine(boolean showLine) {
        showScannerLine = showLine;
        // invalidate() schedules onDraw, so the change shows on the next frame.
        invalidate();
    }
}
