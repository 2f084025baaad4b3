/*
 * Animates a view's layout height, width or both from its size at initialization toward targets
 * set by the chained resize methods, writing an interpolated size into the layout params each
 * frame. Call resizeWidthTo or resizeHeightTo before start, because initialize records the start
 * size and applyTransformation reads the targets.
 */
package com.dornemex.consumer.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    private View view;
    /**
     * -1 means this dimension is left untouched; any target of zero or more is animated.
     */
    private int targetHeight = -1;
    private int startHeight;
    private int targetWidth = -1;
    private int startWidth;

    public ResizeAnimation(View view) {
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (targetHeight >= 0) {
            int newHeight =
                    (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
        }
        if (targetWidth >= 0) {
            int newWidth =
                    (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
            view.getLayoutParams().width = newWidth;
        }
        // Changing the layout params has no visible effect until layout runs again.
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startHeight = height;
        startWidth = width;
    }

    public ResizeAnimation resizeWidthTo(int targetWidth) {
        this.targetWidth = targetWidth;

        return this;
    }

    public ResizeAnimation resizeHeightTo(int targetHeight) {
        this.targetHeight = targetHeight;

        return this;
    }

    public void start(long duration) {
        setDuration(duration);
        view.startAnimation(this);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
