/*
 * Draws five stars as paths and fills as many as the rating rounded to a whole number. Every
 * rating change, from code or from touch, goes through one clamping setter, which redraws the view
 * and tells the listener whether the user made the change. Touch ratings are whole numbers from 1
 * to 5, or 0 while the view has no drawable area. Measuring, hit-testing and drawing share one
 * cell width, so the star that is hit is the star that is drawn.
 */
package com.dornemex.consumer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;

/**
 * A row of five stars. Touching the row sets the rating to the touched star; on release the view
 * reports a click, so click listeners read the rating the touch has just set.
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Pixel size of a 40dp star. The view asks for five of these plus padding when its parent
     * leaves the size open.
     */
    private final int defaultStarSize;

    /**
     * Only setRating writes this value, so it stays between 0 and 5. It starts at 0, so no star is
     * filled at first.
     */
    private float rating;
    private OnRatingBarChangeListener listener;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setColor(ContextCompat.getColor(context, R.color.hb_yellow));
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(ContextCompat.getColor(context, R.color.light_grey));
        defaultStarSize = Math.round(40 * context.getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamps the value: 7 becomes 5 and -1 becomes 0. An unchanged value returns early, so
        // dragging over the same star neither redraws the view nor calls the listener again.
        float clamped = Math.max(0f, Math.min(NUMBER_OF_STARS, rating));
        if (clamped == this.rating) {
            return;
        }
        this.rating = clamped;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes an EXACTLY width as given and caps the wanted width at an AT_MOST
        // limit.
        int width = resolveSize(defaultStarSize * NUMBER_OF_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Stars shrink to fit a narrower width but never grow past 40dp, and the height follows
        // them. Example at density 2: star size 80, a width limited to 300 with no padding gives
        // min(80, 60) = 60, so the view asks for a height of 60.
        int starSize = Math.min(defaultStarSize, (width - getPaddingLeft() - getPaddingRight()) / NUMBER_OF_STARS);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it neither changes the rating nor reports a click.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // DOWN and each MOVE set the rating, so dragging across the row follows the
                // finger.
                setRating(starAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                setRating(starAt(event.getX()), true);
                performClick();
                return true;
            default:
                // CANCEL and other actions are consumed and leave the rating as the last move set
                // it.
                return true;
        }
    }

    /**
     * The 1-based star under x; a touch left of the first star counts as the first star.
     */
    private int starAt(float x) {
        // Example: content of 300x60 with no padding gives cells of 60 and a start of 0. x = 130
        // gives (int)(130 / 60) + 1 = 3, and x = 400 is capped at 5.
        float cellWidth = getCellWidth();
        // Before layout the width is 0. Returning 0 avoids a division by zero, and setRating then
        // stores a rating of 0.
        if (cellWidth <= 0) {
            return 0;
        }
        int star = (int) ((x - getStartX(cellWidth)) / cellWidth) + 1;
        return Math.max(1, Math.min(NUMBER_OF_STARS, star));
    }

    private float getCellWidth() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A cell is square: the smaller of a fifth of the content width and the full content
        // height, so the stars fit both ways. Content of 400x60 gives cells of 60 and leaves 100px
        // unused.
        return Math.min(contentWidth / (float) NUMBER_OF_STARS, contentHeight);
    }

    /**
     * The stars are centred horizontally.
     */
    private float getStartX(float cellWidth) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Half of the unused width goes before the first star: content of 400 with cells of 60
        // gives paddingLeft + 50.
        return getPaddingLeft() + (contentWidth - cellWidth * NUMBER_OF_STARS) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getCellWidth();
        if (cellWidth <= 0) {
            return;
        }
        float startX = getStartX(cellWidth);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float centerX = startX + cellWidth * i + cellWidth / 2f;
            // The outer radius is 45% of the cell, which leaves a gap between neighbouring stars.
            buildStar(centerX, centerY, cellWidth * 0.45f);
            // Filled stars are counted by rounding the rating: 2.5 fills 3 stars and 2.4 fills 2.
            canvas.drawPath(starPath, i < Math.round(rating) ? filledPaint : emptyPaint);
        }
    }

    private void buildStar(float centerX, float centerY, float outerRadius) {
        float innerRadius = outerRadius * 0.4f;
        // One path object is reused for every star, so it is cleared before each one is built.
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            float radius = point % 2 == 0 ? outerRadius : innerRadius;
            // Ten points 36 degrees apart, starting at -90 degrees, which points straight up
            // because y grows downwards. Even points are outer tips and odd points are inner
            // corners at 40% of the outer radius.
            double angle = Math.toRadians(-90 + point * 36);
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
