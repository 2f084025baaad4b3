/*
 * Drives a CircleTimeView's progress from 0 toward maxProgress over the animation's duration: each
 * frame's interpolated time is scaled by maxProgress and passed to setProgress.
 */
package com.dornemex.consumer.view.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dornemex.consumer.view.CircleTimeView;

public class CircleTimeAnimation extends Animation {
    private CircleTimeView timeView;
    private int maxProgress;
    public CircleTimeAnimation(CircleTimeView timeView, int maxProgress) {
        this.timeView = timeView;
        this.maxProgress = maxProgress;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // The cast truncates toward zero, so with maxProgress 100 a time of 0.999 gives 99, and
        // only time 1.0 reaches 100.
        timeView.setProgress((int) (interpolatedTime * maxProgress));
    }
}
