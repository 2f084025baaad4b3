/*
 * Static helpers for view animations: a background color fade, slide-in and slide-out animations
 * from resources (bottom) or property translation (top), horizontal expand and collapse, and an
 * exponential ease-in-out interpolator. The slide-out helpers set the view to GONE when they
 * finish, and the slide-in helpers make it VISIBLE before they start, so a view can be toggled by
 * alternating the matching pair. Each helper calls clearAnimation first, so a new animation
 * replaces one already running.
 */
package com.dornemex.consumer.util;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;

public class AnimationUtil {
    /**
     * Returns the running animator so the caller can cancel it, or null when view or context is
     * null or the background is already a ColorDrawable of toColor.
     */
    public static ValueAnimator animateColorTransition(Context context,
                                                       @NonNull final View view,
                                                       @ColorInt int fromColor,
                                                       @ColorInt final int toColor) {
        if (view == null || context == null) {
            return null;
        }

        // A background that is not a ColorDrawable, or is null, fails here and is ignored, so the
        // fade always runs in that case.
        try {
            Drawable background = view.getBackground();
            int color = ((ColorDrawable) background).getColor();
            if (color == toColor) {
                return null;
            }
        } catch (Exception e) {
            // In case the background is not a ColorDrawable or something else
        }

        ValueAnimator transitionAnimator = ValueAnimator.ofObject(
                new ArgbEvaluator(),
                fromColor,
                toColor);
        // The duration is the platform's medium animation time resource.
        transitionAnimator.setDuration(context.getResources()
                .getInteger(android.R.integer.config_mediumAnimTime));
        transitionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (view.getVisibility() != View.VISIBLE) {
                    // Jump to the final color and stop animating a view that is not shown
                    view.setBackgroundColor(toColor);
                    animator.cancel();
                } else {
                    view.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            }
        });
        transitionAnimator.start();
        return transitionAnimator;
    }

    /**
     * The view is made visible before the animation starts, because a view that is not visible
     * would not draw the slide-in.
     */
    public static void slideInFromBottomBasedOnView(@Nullable View view) {
        if (view == null) return;
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation slideIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_from_bottom);
        view.startAnimation(slideIn);
    }

    public static void slideOutToBottomBasedOnView(@Nullable final View view,
                                                   final Animation.AnimationListener listener) {
        if (view == null) return;
        view.clearAnimation();
        Animation slideOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_out_bottom);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is set to GONE before the caller's end callback runs, so the callback
                // already sees it hidden.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        view.startAnimation(slideOut);
    }

    /**
     * The shared property animator keeps its last listener, so it is cleared here; otherwise a
     * listener left by slideOutToTopAnimated would set the view to GONE when this slide-in ends.
     */
    public static void slideInFromTopBasedOnScreen(@Nullable View view) {
        if (view == null) return;
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = view.animate();
        animator.setListener(null);
        // Translation 0 moves the view back to its laid-out position from wherever an earlier
        // slide-out left it.
        animator.translationY(0);
    }

    public static void slideOutToTopBasedOnScreen(@Nullable final View view,
                                                  final Animator.AnimatorListener listener) {
        if (view == null) return;
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The offset is minus the display height in pixels, e.g. -1920 on a 1920-pixel-tall
        // screen, enough to move the view a full screen up.
        slideOutToTopAnimated(view, listener, -metrics.heightPixels);
    }

    private static void slideOutToTopAnimated(@Nullable final View view,
                                              final Animator.AnimatorListener listener,
                                              int offsetY) {
        if (view == null) return;
        view.clearAnimation();
        // A view that is already GONE is not animated; the listener's end callback runs at once
        // with a null animator, so listeners must accept null.
        if (view.getVisibility() == View.GONE) {
            if (listener != null) listener.onAnimationEnd(null);
        } else {
            ViewPropertyAnimator animator = view.animate();
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Here the caller's end callback runs before the view is set to GONE, the
                    // opposite order to slideOutToBottomBasedOnView.
                    if (listener != null) listener.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (listener != null) listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (listener != null) listener.onAnimationRepeat(animation);
                }
            });
            animator.translationY(offsetY);
        }
    }

    /**
     * Plays the expand animation resource on the view, attaching the listener only when one is
     * given; visibility is left unchanged.
     */
    public static void animateExpandFromCenterHorizontal(Context context,
                                                         @NonNull View view,
                                                         Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.expand_from_center_horizontal);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

    public static void animateCollapseToCenterHorizontal(Context context,
                                                         @NonNull View view,
                                                         Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.collapse_to_center_horizontal);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }

    /**
     * Exponential ease-in-out over input 0 to 1: the input is doubled, the first half rises as
     * 0.5·2^(10(t−1)) and the second half approaches 1 as 0.5·(2−2^(−10(t−1))).
     */
    public static class EaseExponentialInOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float time) {
            // The endpoints are returned exactly because the formula would give about 0.0005 at 0
            // and 0.9995 at 1 instead of 0 and 1.
            if (time == 0) {
                return 0;
            }
            if (time == 1) {
                return 1;
            }

            // Examples: input 0.25 becomes 0.5 and gives 0.5·2^−5 = 0.015625; input 0.5 becomes 1
            // and gives 0.5; input 0.75 becomes 1.5 and gives 0.984375.
            time /= 0.5f;
            if (time < 1.f) {
                return (float) (0.5 * Math.pow(2, 10 * (time - 1)));
            } else {
                return (float) (0.5 * (-Math.pow(2, -10 * (time - 1)) + 2));
            }
        }
    }
}
