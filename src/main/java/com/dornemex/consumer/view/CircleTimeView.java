/*
 * Draws a timer badge: a filled disc, a ring track, a minutes number with a unit label below it,
 * and a clockwise progress arc that starts at 12 o'clock. The constructor reads colors and sizes
 * from XML attributes, resolves the typefaces, then builds the Paints. invalidate() rebuilds those
 * Paints on every call, so updated fields take effect. setMinutes changes only the text and
 * setProgress only the arc, while setMinutesWithProgress changes both; each ends in a redraw.
 * onDraw paints the layers in a fixed order, so the arc sits on top of the ring and the text.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.dornemex.consumer.R;

/**
 * A {@link View} that display a filled circle with a ring, text centered in the middle, and a
 * progress arc starting at the top.
 */
public class CircleTimeView extends View {
    public static final int INVALID_MINUTE = -1;

    /**
     * Paint used to draw the time string
     */
    private Paint titlePaint;
    private Paint subtitlePaint;
    /**
     * Paint used to draw the ring behind the progress arc
     */
    private Paint trackPaint;
    /**
     * Paint used to draw the circle background
     */
    private Paint fillPaint;
    /**
     * Paint used to draw the progress arch
     */
    private Paint progressPaint;

    private final Typeface titleTypeface;
    private final Typeface subtitleTypeface;
    private float titleSize;
    private float subtitleSize;
    private int textColor;
    private int trackColor;
    private int progressColor;
    private float ringPadding;
    private int fillColor;
    private float strokeWidth;

    /**
     * Rectangle of the progress arch
     */
    private final RectF arcBounds = new RectF();

    /**
     * Progress of the arc, from 0 to 1
     */
    @FloatRange(from = 0, to = 1)
    private float progress = 0;

    /**
     * Drawn as the large number; set to "--" for negative minutes.
     */
    private String minutesText = "0";

    private String unitLabel;

    /**
     * Vertical space between the minutes text and the unit label, and part of the height used to
     * center the pair.
     */
    final float textGap;

    public CircleTimeView(Context context) {
        this(context, null);
    }

    public CircleTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textGap = getResources().getDimension(R.dimen.margin_padding_small);

        ringPadding = 0;

        // Without attrs nothing is read, so the colors, text sizes and stroke width keep their
        // default of 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTimeView, 0, 0);

            try {
                // Each value is read by index into the CircleTimeView styleable and falls back to
                // the given color or dimension resource when it is not set.
                ringPadding = a.getDimension(4, 0);
                fillColor = a.getColor(3, ContextCompat.getColor(context, R.color.black_with_70_alpha));
                trackColor = a.getColor(0, ContextCompat.getColor(context, R.color.transparent));
                progressColor = a.getColor(1, ContextCompat.getColor(context, R.color.white));
                textColor = a.getColor(6, ContextCompat.getColor(context, R.color.white));

                titleSize = a.getDimension(7, getResources().getDimension(R.dimen.food_shop_cell_circle_title_size));
                subtitleSize = a.getDimension(5, getResources().getDimension(R.dimen.food_shop_cell_circle_subtitle_size));
                strokeWidth = a.getDimension(2, getResources().getDimension(R.dimen.food_shop_cell_arc_width));
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                a.recycle();
            }
        }

        // Temporary view used only to resolve the typefaces of the text appearance
        TextView tmpView = new TextView(context);

        TextViewCompat.setTextAppearance(tmpView, R.style.TextAppearance_App_SemiBold_Bold);
        titleTypeface = tmpView.getTypeface();

        TextViewCompat.setTextAppearance(tmpView, R.style.TextAppearance_App_SemiBold_Bold);
        subtitleTypeface = tmpView.getTypeface();

        // Upper-cased once here; drawTexts draws it as is under the number.
        unitLabel = context.getString(R.string.mins).toUpperCase();

        initPaints();

    }

    /**
     * Creates new Paint objects from the current color, size, typeface and stroke fields; track
     * and progress use STROKE so they draw rings, while fill keeps the default fill style.
     */
    private void initPaints() {
        titlePaint = new TextPaint();
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(titleSize);
        titlePaint.setTypeface(titleTypeface);
        titlePaint.setAntiAlias(true);

        subtitlePaint = new TextPaint();
        subtitlePaint.setColor(textColor);
        subtitlePaint.setTextSize(subtitleSize);
        subtitlePaint.setTypeface(subtitleTypeface);
        subtitlePaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
    }


    /**
     * Each redraw request rebuilds the paints, so changing a field and then calling invalidate is
     * enough to restyle the view.
     */
    @Override
    public void invalidate() {
        initPaints();
        super.invalidate();
    }

    public void setMinutes(int minutes) {
        // Negative values, such as INVALID_MINUTE, show "--" instead of a number.
        if (minutes < 0) {
            minutesText = "--";
        } else {
            minutesText = String.valueOf(minutes);
        }

        invalidate();
    }

    public void setMinutesWithProgress(int minutes) {
        if (minutes < 0) {
            minutesText = "--";
        } else {
            minutesText = String.valueOf(minutes);
        }
        // Raw minutes go to setProgress, which clamps them: -1 shows "--" with an empty arc, and
        // 90 shows "90" with a full ring. The invalidate inside setProgress also redraws the new
        // text.
        setProgress(minutes);

    }

    public void setProgress(@IntRange(from = 0, to = 60) int minutes) {
        // Turns minutes into a fraction of an hour clamped to [0, 1]: 15 gives 0.25, a 90° arc; 75
        // gives 1.25, clamped to a full circle; -5 gives 0.
        this.progress = Math.min(Math.max(0, minutes / 60f), 1);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so wrap_content takes all the space the parent
        // offers.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This order sets the stacking: disc, then ring, then text, with the arc drawn last on
        // top.
        drawFill(canvas);
        drawTrack(canvas);
        drawTexts(canvas);
        drawProgressArc(canvas);
    }

    private void drawFill(Canvas canvas) {
        // The radius comes from the width alone; the center comes from both dimensions.
        float fillRadius = getWidth() / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, fillRadius, fillPaint);
    }

    private void drawTrack(Canvas canvas) {
        float halfStroke = strokeWidth / 2f;
        // Subtracts the padding on both sides and the full stroke, so the ring's outer edge sits
        // ringPadding in from the view edge: width 100, padding 4 and stroke 6 give radius 43 and
        // an outer edge 46 from the center.
        float radius = (getWidth() - 2 * ringPadding - 2 * halfStroke) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, trackPaint);
    }

    private void drawTexts(Canvas canvas) {
        // Line heights add the ascent and descent magnitudes, so the two lines plus textGap can be
        // centered as one block.
        final float minuteHeight = Math.abs(titlePaint.descent()) + Math.abs(titlePaint.ascent());
        final float unitHeight = Math.abs(subtitlePaint.descent()) + Math.abs(subtitlePaint.ascent());
        final float totalHeight = minuteHeight + unitHeight + textGap;

        final float top = (getHeight() - totalHeight) / 2f;
        // The title baseline is the block top plus the ascent. For example, height 100, title
        // height 30 (ascent 24, descent 6), unit height 12 and gap 8 give total 50, top 25, title
        // baseline 49 and unit baseline 69.
        final float baseLine = top + minuteHeight - Math.abs(titlePaint.descent());

        canvas.drawText(
                minutesText,
                (getWidth() - titlePaint.measureText(minutesText)) / 2f,
                baseLine,
                titlePaint
        );

        canvas.drawText(
                unitLabel,
                (getWidth() - subtitlePaint.measureText(unitLabel)) / 2f,
                baseLine + textGap + unitHeight,
                subtitlePaint
        );
    }

    private void drawProgressArc(Canvas canvas) {
        float halfStroke = strokeWidth / 2f;
        // Insetting by half the stroke plus ringPadding keeps the stroke inside the view and lines
        // the arc up with the track ring.
        arcBounds.set(
                halfStroke + ringPadding,
                halfStroke + ringPadding,
                getWidth() - halfStroke - ringPadding,
                getHeight() - halfStroke - ringPadding
        );
        // In canvas angles 270° is 12 o'clock and a positive sweep runs clockwise; useCenter false
        // draws an open arc rather than a wedge.
        canvas.drawArc(arcBounds, 270, getTimeAngle(), false, progressPaint);
    }

    private float getTimeAngle() {
        return progress * 360;
    }
}
