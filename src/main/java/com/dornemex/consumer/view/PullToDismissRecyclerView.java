/*
 * Lets a list be dragged down as a whole, then either springs back or slides off screen and
 * reports a dismissal. Both onInterceptTouchEvent and onTouchEvent feed handleTouch. It records
 * the resting top on the first ACTION_DOWN, follows the finger with moveTo during ACTION_MOVE, and
 * on release picks animateDismiss or animateBack from distance and velocity. moveTo is the only
 * place that sets the top. It also fades the hosting Activity's window background from black
 * toward transparent and tells the IPullListener whether the view is at rest. Nothing happens
 * until setPullable(true) is called.
 */
package com.dornemex.consumer.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.ScreenUtil;

public class PullToDismissRecyclerView extends RecyclerView {

    private static final String TAG = PullToDismissRecyclerView.class.getSimpleName();

    /**
     * Downward travel in raw pixels that must be exceeded before a view at rest starts moving;
     * once displaced, smaller moves in either direction are followed.
     */
    public static final int MOVEMENT_THRESHOLD = 10;

    /**
     * scrolledFromTop is true when the list was not at scroll offset 0 at touch-down, and then
     * that whole gesture never drags the view.
     */
    boolean pullable, scrolledFromTop;
    float touchStartY;
    /**
     * -1 means not yet captured; it is taken from getTop() on the first touch-down only and then
     * serves as the resting position for every drag, fade and clamp.
     */
    int initialTop = -1;
    int screenHeight;
    /**
     * 7 percent of the screen height, rounded; for example a 2000 px screen gives 140 px of drag
     * needed to dismiss.
     */
    int dismissThreshold;
    /**
     * Holds the running return or dismiss animation so that a new one can cancel it first.
     */
    ValueAnimator animator;
    /**
     * Obtained on the first touch-down and reused afterwards; it is cleared after each release.
     */
    VelocityTracker velocityTracker;
    IPullListener pullListener;

    public PullToDismissRecyclerView(Context context) {
        this(context, null);
    }

    public PullToDismissRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToDismissRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Dimensions are read only here, so they are set only when the view is inflated from
        // layout XML.
        initDimensions(getContext());
    }

    private void initDimensions(Context context) {
        dismissThreshold = Math.round(ScreenUtil.screenHeight * 0.07f);
        screenHeight = ScreenUtil.screenHeight;
    }

    public void setPullable(boolean pullable) {
        this.pullable = pullable;
    }

    public void setPullListener(IPullListener pullListener) {
        this.pullListener = pullListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        // Returning true here takes the gesture away from the item views, so a drag that starts on
        // an item still moves the whole list.
        return handleTouch(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        return handleTouch(e) || super.onTouchEvent(e);
    }

    /**
     * Returns true only for ACTION_MOVE events that actually moved the view; down, up and cancel
     * return false so RecyclerView still processes them.
     */
    private boolean handleTouch(MotionEvent e) {
        if (!pullable) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (initialTop == -1) {
                    initialTop = getTop();
                }
                touchStartY = e.getRawY();
                // A list that is already scrolled keeps normal scrolling for the whole gesture;
                // dragging applies only when the content starts at its top.
                scrolledFromTop = computeVerticalScrollOffset() != 0;
                velocityTracker = velocityTracker == null ? VelocityTracker.obtain() : velocityTracker;
                velocityTracker.addMovement(e);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int currentTop = getTop();
                // A release at rest, such as a tap, just reapplies the resting top, which sets the
                // background fully opaque and reports onChange(true).
                if (currentTop == initialTop) {
                    moveTo(initialTop);
                    break;
                }

                // Units of 1000 give pixels per second, so the check below needs more than 100
                // px/s in either direction. Example: 200 px down with a 140 px threshold at 500
                // px/s dismisses; the same drag released at 50 px/s springs back.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = Math.abs(velocityTracker.getYVelocity());
                velocityTracker.clear();

                // The displacement from initialTop is compared with dismissThreshold, so the drag
                // distance needed does not depend on the resting top.
                if (currentTop - initialTop > dismissThreshold && velocity > .1f * 1000) {
                    animateDismiss();
                } else {
                    animateBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrolledFromTop) {
                    break;
                }
                int top = getTop();

                float y = e.getRawY();
                // touchStartY moves only after the view moves, so small finger moves add up.
                // Example: down at 300 and then 305 gives yDiff 5 and nothing happens; moving on
                // to 312 gives yDiff 12 and the top moves 12 px.
                int yDiff = Math.round(y - touchStartY);

                if (yDiff == 0) {
                    break;
                }
                velocityTracker.addMovement(e);
                int newTop = top + yDiff;
                if (yDiff > MOVEMENT_THRESHOLD) {
                    moveTo(newTop);
                    touchStartY = y;
                    return true;
                } else if (top != initialTop) {
                    newTop = Math.max(newTop, initialTop);
                    moveTo(newTop);
                    touchStartY = y;
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    private void moveTo(int newTop) {

        // Fraction of the remaining distance to the screen bottom. Example: initialTop 0,
        // screenHeight 2000, newTop 500 gives alpha 0.75 and a background alpha of 191; at rest
        // this is 1 (255) and at screenHeight it is 0.
        float alpha = 1f - ((float) (newTop - initialTop) / (float) (screenHeight - initialTop));
        if (pullListener != null) {
            // true only when the view sits exactly at its resting top.
            pullListener.onChange(alpha == 1);
        }
        setTop(newTop);
        // The top is already set before this block, so a failure while reaching the window only
        // loses the background fade, and the failure is logged.
        try {
            if (getContext() != null && getContext() instanceof Activity) {
                int alphaInt = Math.min(Math.max(0, (int) (alpha * 255f)), 255);
                ((Activity) getContext()).getWindow().getDecorView().setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, alphaInt));

            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    private void animateBack() {
        // Cancelling a running dismiss here still reports onDismiss through that animator's cancel
        // listener.
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(getTop(), initialTop);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }

                Float f = (Float) (animation.getAnimatedValue());
                // The clamp keeps the view from rising above its resting top.
                moveTo(Math.max(Math.round(f), initialTop));
            }
        });
        animator.start();
    }

    private void animateDismiss() {
        setFocusableInTouchMode(false);
        cancelAnimation();
        // Slides from the current top to the screen height in 300 ms, so moveTo fades the
        // background to fully transparent by the end.
        animator = ObjectAnimator.ofFloat(getTop(), screenHeight);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }

                Float f = (Float) (animation.getAnimatedValue());
                moveTo(Math.max(Math.round(f), initialTop));

            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            // One flag per dismiss animator, shared by its end and cancel callbacks.
            boolean dismissReported;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so
                // without the flag one cancelled dismiss would report twice.
                if (!dismissReported && pullListener != null) {
                    dismissReported = true;
                    pullListener.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled dismiss still reports dismissal, so starting another animation
                // mid-dismiss still closes, reported only once.
                if (!dismissReported && pullListener != null) {
                    dismissReported = true;
                    pullListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * onChange gets true only while the view is at its resting top and false while it is
     * displaced; onDismiss fires at most once per dismiss animation.
     */
    public interface IPullListener {
        void onChange(boolean clear);

        void onDismiss();
    }
}
