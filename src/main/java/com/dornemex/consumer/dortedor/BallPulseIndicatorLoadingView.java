/*
 * A View that shows a five-ball pulsing indicator with a delayed appearance and a minimum visible
 * time. show waits 500 ms before becoming visible, so short loads never flash. hide cancels a
 * pending show, and if the view has been visible for under 500 ms it defers going GONE for the
 * remainder. Becoming visible sets startPending, and the next draw starts the animation; becoming
 * hidden stops it at once. The indicator's callback is this view, so its invalidations become view
 * invalidations offset by padding and scroll.
 */
package com.dornemex.consumer.dortedor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dornemex.consumer.R;

public class BallPulseIndicatorLoadingView extends View {

  private BallPulseIndicator indicator;
  /**
   * Set when the view becomes visible; the actual start waits for drawIndicator.
   */
  private boolean startPending;
  /**
   * -1 means the view has not become visible since the last show request.
   */
  private long showStartTime = -1L;
  private boolean hidePending = false;
  private boolean showPending = false;
  /**
   * Lets showRunnable skip appearing if hide was requested after show.
   */
  private boolean hideRequested = false;
  private final Runnable hideRunnable = new Runnable() {
    public void run() {
      hidePending = false;
      showStartTime = -1L;
      BallPulseIndicatorLoadingView.this.setVisibility(View.GONE);
    }
  };
  private final Runnable showRunnable = new Runnable() {
    public void run() {
      showPending = false;
      if(!hideRequested ) {
        showStartTime = System.currentTimeMillis();
        BallPulseIndicatorLoadingView.this.setVisibility(VISIBLE);
      }
    }
  };

  public BallPulseIndicatorLoadingView(Context context) {
    super(context);
    init(context);
  }

  public BallPulseIndicatorLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public BallPulseIndicatorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(21)
  public BallPulseIndicatorLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    this.indicator = new BallPulseIndicator(5, ContextCompat.getColor(context, R.color.supernova));
    // Routes the indicator's invalidateSelf calls to invalidateDrawable below.
    this.indicator.setCallback(this);
    postInvalidate();
  }

  public void hide() {
    hideRequested = true;
    removeCallbacks(showRunnable);
    long diff = System.currentTimeMillis() - this.showStartTime;
    // once shown, stay visible for at least 500 ms
    if(diff < 500L && this.showStartTime != -1L) {
      // Repeated hide calls schedule only one delayed hide.
      if(!hidePending) {
        this.postDelayed(this.hideRunnable, 500L - diff);
        this.hidePending = true;
      }
    } else {
      this.setVisibility(GONE);
    }

  }

  public void show() {
    // Resets timing, so the 500 ms minimum counts from when showRunnable actually makes the view
    // visible.
    showStartTime = -1L;
    hideRequested = false;
    removeCallbacks(this.hideRunnable);
    this.hidePending = false;
    if(!this.showPending) {
      this.postDelayed(this.showRunnable, 500L);
      this.showPending = true;
    }
  }

  protected boolean verifyDrawable(Drawable who) {
    return who == this.indicator || super.verifyDrawable(who);
  }

  void startIndicator() {
    if(this.getVisibility() != VISIBLE) {
      return;
    }

    // Always true for a non-null indicator, since BallPulseIndicator implements Animatable.
    if(this.indicator instanceof Animatable) {
      this.startPending = true;
    }

    this.postInvalidate();
  }

  void stopIndicator() {
    if(this.indicator instanceof Animatable) {
      ((Animatable)this.indicator).stop();
      this.startPending = false;
    }

    this.postInvalidate();
  }

  public void setVisibility(int visibility) {
    // Acting only on a real change avoids restarting or re-stopping the indicator for repeated
    // calls with the same value.
    if(this.getVisibility() != visibility) {
      super.setVisibility(visibility);
      if(visibility != GONE && visibility != INVISIBLE) {
        startIndicator();
      } else {
        stopIndicator();
      }

    }
  }

  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Also fires when an ancestor's visibility changes, so a hidden parent stops the animation
    // too.
    if(visibility != GONE && visibility != INVISIBLE) {
      startIndicator();
    } else {
      stopIndicator();
    }

  }

  public void invalidateDrawable(Drawable dr) {
    if(this.verifyDrawable(dr)) {
      Rect dirty = dr.getBounds();
      // drawIndicator translates by the padding, so the indicator's bounds are shifted by padding
      // plus scroll to get view coordinates.
      int scrollX = this.getScrollX() + this.getPaddingLeft();
      int scrollY = this.getScrollY() + this.getPaddingTop();
      this.invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
    } else {
      super.invalidateDrawable(dr);
    }

  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    this.updateIndicatorBounds(w, h);
  }

  private void updateIndicatorBounds(int w, int h) {
    // right and bottom start as the content size inside the padding.
    int right = w - (this.getPaddingRight() + this.getPaddingLeft());
    int bottom = h - (this.getPaddingTop() + this.getPaddingBottom());
    int left = 0;
    int top = 0;
    if(this.indicator != null) {
      float intrinsicWidth = (float)this.indicator.getIntrinsicWidth();
      float intrinsicHeight = (float)this.indicator.getIntrinsicHeight();
      // BallPulseIndicator keeps Drawable's default intrinsic size of -1, so the aspect is 1.
      float intrinsicAspect = intrinsicWidth / intrinsicHeight;
      float boundAspect = (float)right / (float)bottom;
      if(intrinsicAspect != boundAspect) {
        int height;
        // Example: 216x24 content gives boundAspect 9 > 1, so the computed size is 24, left =
        // (216-24)/2 = 96 and right = 120, centring a 24x24 box.
        if(boundAspect > intrinsicAspect) {
          height = (int)((float)bottom * intrinsicAspect);
          left = (right - height) / 2;
          right = left + height;
        } else {
          height = (int)((float)right * (1.0F / intrinsicAspect));
          top = (bottom - height) / 2;
          bottom = top + height;
        }
      }

      this.indicator.setBounds(left, top, right, bottom);
    }

  }

  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    this.drawIndicator(canvas);
  }

  void drawIndicator(Canvas canvas) {
    Drawable d = this.indicator;
    if(d != null) {
      int saveCount = canvas.save();
      canvas.translate((float)this.getPaddingLeft(), (float)this.getPaddingTop());
      d.draw(canvas);
      canvas.restoreToCount(saveCount);
      // Starting here, after the first draw at the current bounds, means the animation begins only
      // once the view is actually being rendered.
      if(this.startPending && d instanceof Animatable) {
        ((Animatable)d).start();
        this.startPending = false;
      }

    }
  }

  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    this.updateIndicatorState();
    // 216 fits five balls when the drawn height is 24: the last center is 4*24 + 12 + 4*24 = 204,
    // plus a radius of 12. 24 is one ball's diameter.
    int dw = this.getPaddingLeft() + this.getPaddingRight()+216;
    int dh = this.getPaddingTop() + this.getPaddingBottom() + 24;
    // Lets the parent's measure spec override the preferred size.
    dw = this.resolveSizeAndState(dw, widthMeasureSpec, 0);
    dh = this.resolveSizeAndState(dh, heightMeasureSpec, 0);
    this.setMeasuredDimension(dw, dh);
  }

  protected void drawableStateChanged() {
    super.drawableStateChanged();
    this.updateIndicatorState();
  }

  private void updateIndicatorState() {
    int[] state = this.getDrawableState();
    BallPulseIndicator d = this.indicator;
    if(d != null && d.isStateful()) {
      d.setState(state);
    }

  }

  @TargetApi(21)
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    BallPulseIndicator d = this.indicator;
    if(d != null) {
      d.setHotspot(x, y);
    }

  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Resumes the animation if attached while visible, and drops any show or hide that was still
    // scheduled.
    this.startIndicator();
    this.cancelPendingRunnables();
  }

  protected void onDetachedFromWindow() {
    this.stopIndicator();
    super.onDetachedFromWindow();
    // Removes the runnables so none fires on a detached view, and clears their pending flags so
    // later show and hide calls can post again.
    this.cancelPendingRunnables();
  }

  private void cancelPendingRunnables() {
    this.removeCallbacks(this.hideRunnable);
    this.removeCallbacks(this.showRunnable);
    this.hidePending = false;
    this.showPending = false;
  }
}
