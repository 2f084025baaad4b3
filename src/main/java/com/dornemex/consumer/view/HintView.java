/*
 * Starts the pulse from the constructor, right after inflating and binding the two images. The
 * detached flag both stops the loop and tells onAttachedToWindow to start it again. Each of the
 * two animate methods animates to one end scale and, when it ends, starts the other unless the
 * view is detached.
 */
package com.dornemex.consumer.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

/**
 * Pulsing hint: the back image loops between 75% and full size until detached, and the front image stays
 * still.
 */
public class HintView extends FrameLayout {
    @BindView(R.id.back) ImageView backImageView;
    @BindView(R.id.front) ImageView frontImageView;

    /**
     * False at first, so the first attach does not start a second loop next to the one the
     * constructor began.
     */
    private boolean detached;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_hint, this);
        ButterKnife.bind(this);
        animateScaleUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a real detach; on first attach the loop from the constructor is
        // already running.
        if (detached) {
            detached = false;
            animateScaleUp();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before cancel(), because the end callback that the cancel produces checks this flag.
        detached = true;
        backImageView.animate().cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Shrinks the back image to 0.75 over 400 ms. setListener on the view's shared animator
     * replaces the listener left by the previous step.
     */
    private void animateScaleUp() {
        backImageView.animate().scaleX(.75f).scaleY(.75f).setDuration(400)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Together with animateScaleDown this forms a loop that stops once the
                        // view is detached; a cancelled animation still reaches onAnimationEnd.
                        if (!detached) {
                            animateScaleDown();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Brings the image back to scale 1 over 400 ms, so one full pulse lasts 800 ms.
     */
    private void animateScaleDown() {
        backImageView.animate().scaleX(1f).scaleY(1f).setDuration(400)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Mirrors the check in animateScaleUp and closes the loop.
                        if (!detached) {
                            animateScaleUp();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }
}
