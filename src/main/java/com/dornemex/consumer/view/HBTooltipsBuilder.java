/*
 * Builds a tooltip bubble and places it just below an anchor view, inside the anchor's window. The
 * builder creates the TooltipsView at once, and every setter writes straight into that view or its
 * text view. show() posts the attachment to the anchor's message queue, so the anchor's size and
 * position are known when the bubble is measured and placed. The view then draws a rounded
 * rectangle with an arrow pointing back at the anchor's centre. It can fade or scale in, and it
 * closes on tap, after a delay, or when asked, removing itself and calling the hide listener once.
 */
package com.dornemex.consumer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Builds a tooltip bubble pointing at an anchor view and shows it over the anchor's window: the
 * bubble sits below the anchor, centred on it, with a small arrow towards the anchor.
 * {@code HBTooltipsBuilder.on(context, anchor).text(...).show()} returns the shown
 * {@link TooltipsView}; {@link TooltipsView#close()} removes it.
 */
public class HBTooltipsBuilder {

    public enum ALIGN {
        CENTER
    }

    public enum POSITION {
        BOTTOM
    }

    public interface ListenerHide {
        void onHide(View view);
    }

    public interface TooltipsAnimation {
        void animateEnter(View view, Animator.AnimatorListener listener);

        void animateExit(View view, Animator.AnimatorListener listener);
    }

    public static class FadeTooltipsAnimation implements TooltipsAnimation {
        private final long duration;

        public FadeTooltipsAnimation(long duration) {
            this.duration = duration;
        }

        @Override
        public void animateEnter(View view, Animator.AnimatorListener listener) {
            // The view starts fully transparent, so the fade begins from nothing even if the view
            // was drawn once before.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(duration).setListener(listener);
        }

        @Override
        public void animateExit(View view, Animator.AnimatorListener listener) {
            view.animate().alpha(0f).setDuration(duration).setListener(listener);
        }
    }

    /**
     * Grows the bubble out of its arrow tip and shrinks it back on exit.
     */
    public static class ScaleTooltipsAnimation implements TooltipsAnimation {
        private final long duration;

        public ScaleTooltipsAnimation(long duration) {
            this.duration = duration;
        }

        @Override
        public void animateEnter(View view, Animator.AnimatorListener listener) {
            // The pivot is the top centre, where the arrow is. animateExit does not set it again,
            // so it shrinks towards the same point.
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0f);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(duration).setListener(listener);
        }

        @Override
        public void animateExit(View view, Animator.AnimatorListener listener) {
            view.animate().scaleX(0f).scaleY(0f).setDuration(duration).setListener(listener);
        }
    }

    private final View anchor;
    private final TooltipsView tooltipsView;

    private HBTooltipsBuilder(Context context, View anchor) {
        this.anchor = anchor;
        // The view exists from the start, so text, colours and sizes set on the builder apply to
        // it directly.
        this.tooltipsView = new TooltipsView(context);
    }

    public static HBTooltipsBuilder on(Context context, View anchor) {
        return new HBTooltipsBuilder(context, anchor);
    }

    public HBTooltipsBuilder align(ALIGN align) {
        tooltipsView.align = align;
        return this;
    }

    public HBTooltipsBuilder position(POSITION position) {
        tooltipsView.position = position;
        return this;
    }

    public HBTooltipsBuilder text(String text) {
        tooltipsView.textView.setText(text);
        return this;
    }

    public HBTooltipsBuilder text(@StringRes int textRes) {
        tooltipsView.textView.setText(textRes);
        return this;
    }

    public HBTooltipsBuilder textGravity(int gravity) {
        tooltipsView.textView.setGravity(gravity);
        return this;
    }

    public HBTooltipsBuilder textColor(int color) {
        tooltipsView.textView.setTextColor(color);
        return this;
    }

    public HBTooltipsBuilder textSize(int unit, float size) {
        tooltipsView.textView.setTextSize(unit, size);
        return this;
    }

    /**
     * Puts the view into the bubble; with showText the tooltip text stays beside it.
     */
    public HBTooltipsBuilder customView(View customView, boolean showText) {
        tooltipsView.setContent(customView, showText);
        return this;
    }

    public HBTooltipsBuilder color(int color) {
        tooltipsView.bubblePaint.setColor(color);
        return this;
    }

    public HBTooltipsBuilder corner(int corner) {
        tooltipsView.corner = corner;
        return this;
    }

    public HBTooltipsBuilder padding(int padding) {
        tooltipsView.contentPadding = padding;
        return this;
    }

    public HBTooltipsBuilder arrowWidth(int arrowWidth) {
        tooltipsView.arrowWidth = arrowWidth;
        return this;
    }

    public HBTooltipsBuilder arrowHeight(int arrowHeight) {
        tooltipsView.arrowHeight = arrowHeight;
        return this;
    }

    /**
     * Gap between the anchor's edge and the arrow tip.
     */
    public HBTooltipsBuilder distanceWithView(int distance) {
        tooltipsView.distanceWithView = distance;
        return this;
    }

    /**
     * MATCH_PARENT spans the window's width; WRAP_CONTENT fits the content.
     */
    public HBTooltipsBuilder toolTipsWidthType(int widthType) {
        tooltipsView.widthType = widthType;
        return this;
    }

    public HBTooltipsBuilder withShadow(boolean withShadow) {
        tooltipsView.withShadow = withShadow;
        return this;
    }

    public HBTooltipsBuilder clickToHide(boolean clickToHide) {
        tooltipsView.clickToHide = clickToHide;
        return this;
    }

    public HBTooltipsBuilder autoHide(boolean autoHide, long duration) {
        // A duration of 0 means no automatic close; attach schedules one only for a positive
        // value.
        tooltipsView.autoHideDuration = autoHide ? duration : 0;
        return this;
    }

    public HBTooltipsBuilder animation(TooltipsAnimation animation) {
        tooltipsView.animation = animation;
        return this;
    }

    public HBTooltipsBuilder onHide(ListenerHide listenerHide) {
        tooltipsView.listenerHide = listenerHide;
        return this;
    }

    /**
     * Adds the bubble to the anchor's window once the anchor is laid out.
     */
    public TooltipsView show() {
        Activity activity = findActivity(anchor.getContext());
        anchor.post(() -> {
            // The decor view is used when the anchor is not attached to a window but lives in an
            // activity; otherwise it is the anchor's own root view.
            ViewGroup root = activity != null && !anchor.isAttachedToWindow()
                    ? (ViewGroup) activity.getWindow().getDecorView()
                    : (ViewGroup) anchor.getRootView();
            tooltipsView.attach(root, anchor);
        });
        // The view is returned before it is attached. Calling close() on it before then sets the
        // closing flag, and attach then adds nothing.
        return tooltipsView;
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of wrapped contexts down to the first Activity. Returns null when the
        // chain ends without reaching one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The bubble: a rounded rectangle with an arrow on top, holding the text or a custom view.
     */
    public static class TooltipsView extends FrameLayout {

        private final TextView textView;
        private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path bubblePath = new Path();

        private ALIGN align = ALIGN.CENTER;
        private POSITION position = POSITION.BOTTOM;
        private int corner;
        private int contentPadding;
        private int arrowWidth;
        private int arrowHeight;
        private int distanceWithView;
        private int widthType = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean withShadow = true;
        private boolean clickToHide;
        private long autoHideDuration;
        private TooltipsAnimation animation;
        private ListenerHide listenerHide;
        private int arrowCenterX;
        private boolean closing;

        public TooltipsView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default. Without this call the bubble shape would never
            // be drawn, and only the text would appear.
            setWillNotDraw(false);
            // Defaults are in dp. At density 2.0 the corner is 8 px, the padding 16 px, and the
            // arrow 24 px wide and 16 px tall.
            float density = context.getResources().getDisplayMetrics().density;
            corner = (int) (4 * density);
            contentPadding = (int) (8 * density);
            arrowWidth = (int) (12 * density);
            arrowHeight = (int) (8 * density);
            bubblePaint.setColor(Color.BLACK);
            bubblePaint.setStyle(Paint.Style.FILL);
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private void setContent(View customView, boolean showText) {
            // The text view is removed along with everything else. Without showText the custom
            // view alone fills the bubble.
            removeAllViews();
            if (!showText) {
                addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                return;
            }
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.addView(customView);
            // Width 0 with weight 1 gives the text the space left beside the custom view, so long
            // text wraps there instead of pushing the view out.
            content.addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private void attach(ViewGroup root, View anchor) {
            // Nothing is added if close() already ran or if the anchor has left its window.
            if (closing || !anchor.isAttachedToWindow()) {
                return;
            }
            // The arrow sits above the content, so the content is pushed down by its height.
            setPadding(contentPadding, contentPadding + arrowHeight, contentPadding, contentPadding);
            if (withShadow) {
                // The blur radius grows with the corner; a corner of 8 px gives 6 px. The software
                // layer is needed because a paint shadow on a shape is not drawn by hardware
                // rendering on older Android versions.
                bubblePaint.setShadowLayer(corner / 2f + 2, 0, 1, Color.argb(80, 0, 0, 0));
                setLayerType(LAYER_TYPE_SOFTWARE, bubblePaint);
            }

            int[] anchorLocation = new int[2];
            anchor.getLocationInWindow(anchorLocation);
            int rootWidth = root.getWidth();
            // MATCH_PARENT forces the root's full width, and anything else may take up to that
            // width. Height is unbounded, so the bubble is as tall as its content.
            int widthSpec = widthType == ViewGroup.LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(rootWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(rootWidth, MeasureSpec.AT_MOST);
            measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = getMeasuredWidth();

            int anchorCenterX = anchorLocation[0] + anchor.getWidth() / 2;
            // Centred on the anchor, kept inside the window.
            int x = Math.max(0, Math.min(rootWidth - width, anchorCenterX - width / 2));
            int y = anchorLocation[1] + anchor.getHeight() + distanceWithView;
            arrowCenterX = anchorCenterX - x;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = x;
            params.topMargin = y;
            // The margins are taken from the anchor's position in its window, so the bubble lines
            // up only when the root starts at the window's origin.
            root.addView(this, params);

            if (clickToHide) {
                setOnClickListener(v -> close());
            }
            if (animation != null) {
                // The enter animation is posted so that it runs after the view is added and has
                // been measured.
                post(() -> animation.animateEnter(this, null));
            }
            if (autoHideDuration > 0) {
                postDelayed(this::close, autoHideDuration);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            bubblePath.reset();
            // The rectangle starts below the arrow's height, which matches the extra top padding
            // set in attach.
            RectF bubble = new RectF(0, arrowHeight, w, h);
            bubblePath.addRoundRect(bubble, corner, corner, Path.Direction.CW);
            if (arrowHeight > 0 && arrowWidth > 0) {
                // The arrow is clamped so that it never runs into a rounded corner. With w 400,
                // corner 8 and arrowWidth 24, the centre must lie between 20 and 380, so 320 stays
                // as it is.
                float center = Math.max(corner + arrowWidth / 2f, Math.min(w - corner - arrowWidth / 2f, arrowCenterX));
                bubblePath.moveTo(center - arrowWidth / 2f, arrowHeight);
                bubblePath.lineTo(center, 0);
                bubblePath.lineTo(center + arrowWidth / 2f, arrowHeight);
                bubblePath.close();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bubble is drawn before the children, so the text and custom view paint on top of
            // it.
            canvas.drawPath(bubblePath, bubblePaint);
            super.onDraw(canvas);
        }

        /**
         * Removes the bubble, after the exit animation when there is one, then tells the hide
         * listener. Later calls do nothing.
         */
        public void close() {
            if (closing) {
                return;
            }
            closing = true;
            // Without an animation, or when the view was never attached, removal happens at once.
            if (animation != null && getParent() != null) {
                animation.animateExit(this, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        remove();
                    }
                });
            } else {
                remove();
            }
        }

        private void remove() {
            // The hide listener is called even when the bubble was never attached, such as when it
            // is closed before the posted attach runs.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (listenerHide != null) {
                listenerHide.onHide(this);
            }
        }
    }
}
