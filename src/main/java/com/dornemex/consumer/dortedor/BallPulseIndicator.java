/*
 * A Drawable that draws ballCount filled circles in a row and pulses each ball's size. Animators
 * are built once, lazily, on the first start: one per ball, with staggered delays. Each animator's
 * update listener is stored in a map and attached only when start runs. A listener writes its
 * ball's entry in scales and invalidates itself, so the host callback redraws. stop detaches the
 * listeners and ends the animators; the next start re-attaches them from the map. Bounds are kept
 * in drawBounds, and their height sets the spacing between balls.
 */
package com.dornemex.consumer.dortedor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class BallPulseIndicator extends Drawable implements Animatable {
  /**
   * A shared empty rectangle, so getHeight is 0 until bounds are first set.
   */
  private static final Rect ZERO_BOUNDS_RECT = new Rect();
  private int ballCount;
  /**
   * One scale per ball; ballCount must be at most five, because draw and the listeners index this
   * array by ball.
   */
  private float[] scales = {1.0F,1.0F,1.0F,1.0F,1.0F};
  private int alpha = 255;
  protected Rect drawBounds = ZERO_BOUNDS_RECT;
  private ArrayList<ValueAnimator> animators;
  private boolean animatorsCreated;
  /**
   * Animators run with no listener until startAnimators attaches these, and that attachment is
   * repeated on every start.
   */
  private HashMap<ValueAnimator,ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
  private Paint paint;

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  public int getAlpha() {
    return this.alpha;
  }

  public void setColorFilter(ColorFilter cf) {
  }

  public int getOpacity() {
    return PixelFormat.OPAQUE;
  }

  public BallPulseIndicator(int ballCount,int color) {
    this.ballCount = ballCount;
    paint = new Paint();
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
  }

  public void draw(Canvas canvas) {
    float height = this.getHeight();
    for (int i = 0;i<ballCount;i++){
      canvas.save();
      // The center x is i*24 + 12 + i*height at y = 12, so balls of radius 12 are separated by a
      // gap equal to the bounds height. With height 24 the centers are 12, 60, 108, 156 and 204.
      canvas.translate( i * 24 + 12 +i*height,12);
      // Scaling after the translate shrinks each ball about its own center.
      canvas.scale(scales[i],scales[i]);
      canvas.drawCircle(0,0,12,paint);
      canvas.restore();
    }
  }

  public ArrayList<ValueAnimator> onCreateAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    for(int i = 0; i < ballCount; i++) {
      // Captures the index as an effectively final local for the listener below.
      int scaleIndex = i;
      // Each cycle runs from full size to 30% and back over 750 ms, repeating forever.
      final ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{1.0F, 0.3F, 1.0F});
      scaleAnim.setDuration(750L);
      scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
      // Delays are 120, 240, 360, 480 and 600 ms for five balls, so the pulse ripples from left to
      // right.
      scaleAnim.setStartDelay(120 * (i + 1));
      this.addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
          BallPulseIndicator.this.scales[scaleIndex] = (Float) animation.getAnimatedValue();
          postInvalidate();
        }
      });
      animators.add(scaleAnim);
    }
    return animators;
  }

  public void start() {
    this.ensureAnimators();
    if(this.animators == null) {
      return;
    }
    // Only the first animator is checked, which prevents restarting the set while it is already
    // going.
    if(!this.isAnimationStarted()) {
      this.startAnimators();
      this.invalidateSelf();
    }

  }

  private void startAnimators() {
    for(int i = 0; i < this.animators.size(); ++i) {
      ValueAnimator animator = this.animators.get(i);
      ValueAnimator.AnimatorUpdateListener updateListener = this.updateListeners.get(animator);
      if(updateListener != null) {
        animator.addUpdateListener(updateListener);
      }
      animator.start();
    }

  }

  private void stopAnimators() {
    if(this.animators != null) {
      Iterator<ValueAnimator> iterator = this.animators.iterator();

      while(iterator.hasNext()) {
        ValueAnimator animator = iterator.next();
        if(animator != null && animator.isStarted()) {
          // Listeners are removed before end(), so the final value end() jumps to never reaches
          // scales, and each ball keeps its size at the moment of stopping.
          animator.removeAllUpdateListeners();
          animator.end();
        }
      }
    }

  }

  private void ensureAnimators() {
    if(!this.animatorsCreated) {
      this.animators = this.onCreateAnimators();
      this.animatorsCreated = true;
    }

  }

  public void stop() {
    this.stopAnimators();
  }

  private boolean isAnimationStarted() {
    Iterator<ValueAnimator> iterator = this.animators.iterator();
    if(iterator.hasNext()) {
      ValueAnimator animator = iterator.next();
      return animator.isStarted();
    } else {
      return false;
    }
  }

  public boolean isRunning() {
    // Valid only after start has created the animators; it reports on the first one alone.
    Iterator<ValueAnimator> iterator = this.animators.iterator();
    if(iterator.hasNext()) {
      ValueAnimator animator = iterator.next();
      return animator.isRunning();
    } else {
      return false;
    }
  }

  public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
    this.updateListeners.put(animator, updateListener);
  }

  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    this.setDrawBounds(bounds);
  }

  public void setDrawBounds(Rect drawBounds) {
    this.setDrawBounds(drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom);
  }

  public void setDrawBounds(int left, int top, int right, int bottom) {
    this.drawBounds = new Rect(left, top, right, bottom);
  }

  /**
   * Kept as a separate method so the animator callbacks can trigger a redraw through the host
   * callback.
   */
  public void postInvalidate() {
    this.invalidateSelf();
  }

  public int getWidth() {
    return this.drawBounds.width();
  }

  public int getHeight() {
    return this.drawBounds.height();
  }
}
