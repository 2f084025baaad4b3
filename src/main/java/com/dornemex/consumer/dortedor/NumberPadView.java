/*
 * Provides a three-column numeric keypad that reports taps to a single listener, either as a digit
 * or decimal string or as a backspace event. The constructor inflates the key layout and registers
 * this view as the click listener of every key. It then sizes the keys from the screen dimensions
 * and shows or hides the decimal key from an XML attribute. onClick maps the tapped key's id to
 * its string through a static table and plays a pop animation on the key.
 */
package com.dornemex.consumer.dortedor;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;

import com.dornemex.consumer.R;

import java.util.HashMap;
import java.util.Map;

public class NumberPadView extends GridLayout implements View.OnClickListener {

  /**
   * Backspace is listed here but has no entry in KEY_VALUES, which is how onClick tells it apart
   * from the character keys.
   */
  private static final int[] BUTTON_IDS = {
          R.id.one,
          R.id.two,
          R.id.three,
          R.id.four,
          R.id.five,
          R.id.six,
          R.id.seven,
          R.id.eight,
          R.id.nine,
          R.id.zero,
          R.id.dot,
          R.id.backspace
  };

  /**
   * Maps key ids to the text sent to the listener; it is shared by all instances and filled once
   * when the class loads.
   */
  private static Map<Integer, String> KEY_VALUES = new HashMap<>();

  static {
    KEY_VALUES.put(R.id.one, "1");
    KEY_VALUES.put(R.id.two, "2");
    KEY_VALUES.put(R.id.three, "3");
    KEY_VALUES.put(R.id.four, "4");
    KEY_VALUES.put(R.id.five, "5");
    KEY_VALUES.put(R.id.six, "6");
    KEY_VALUES.put(R.id.seven, "7");
    KEY_VALUES.put(R.id.eight, "8");
    KEY_VALUES.put(R.id.nine, "9");
    KEY_VALUES.put(R.id.zero, "0");
    KEY_VALUES.put(R.id.dot, ".");
  }

  public interface Listener {
    void onNumpadKeyTapped(String key);

    void onNumpadBackspaceTapped();
  }

  private Listener mListener;

  private final Animation buttonAnimation;
  private final View backspaceView;

  public NumberPadView(Context context) {
    this(context, null, 0);
  }

  public NumberPadView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumberPadView(Context context, AttributeSet attrs, int defStyleAttr) {
    // The extra argument applies the NumberPadGridLayout style as the default style resource.
    super(context, attrs, defStyleAttr, R.style.NumberPadGridLayout);

    inflate(getContext(), R.layout.view_numberpad, this);

    setColumnCount(3);
    setContentDescription(getResources().getString(R.string.accessibility_numberpad));

    // Forces left-to-right order so the digit grid is not mirrored under a right-to-left locale;
    // this is applied only on API 23 and above.
    if (Build.VERSION.SDK_INT >= 23) {
      setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    buttonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_button_pop);

    backspaceView = findViewById(R.id.backspace);

    // Backspace starts enabled; once disabled it receives no clicks, so onNumpadBackspaceTapped is
    // not called.
    setDeleteEnabled(true);

    for (final int buttonId : BUTTON_IDS) {
      findViewById(buttonId).setOnClickListener(this);
    }

    // Runs after inflation because it resizes the children that inflate added.
    updateButtonSizes();

    // The decimal key stays visible only when the first styleable attribute enables it.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NumberPadView);
    try {
      boolean showDecimal = attributes.getBoolean(0, false);
      // INVISIBLE rather than GONE keeps the empty cell, so zero and backspace stay in their grid
      // columns.
      int visibility = showDecimal ? View.VISIBLE : View.INVISIBLE;
      findViewById(R.id.dot).setVisibility(visibility);
    } finally {
      attributes.recycle();
    }
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  public void setDeleteEnabled(boolean enabled) {
    backspaceView.setEnabled(enabled);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    // Taps are dropped silently when no listener is set, but the animation below still plays.
    if (KEY_VALUES.containsKey(id)) {
      if (mListener != null) {
        mListener.onNumpadKeyTapped(KEY_VALUES.get(id));
      }
    } else if (id == R.id.backspace) {
      if (mListener != null) {
        mListener.onNumpadBackspaceTapped();
      }
    }

    v.startAnimation(buttonAnimation);
  }

  private void updateButtonSizes() {
    float margin = getResources().getDimensionPixelSize(R.dimen.margin_medium);
    // The context must be an Activity, because the next line casts it to one to read the display
    // size.
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // Keys share 40% of the screen height over four rows and the width minus two medium margins
    // over three columns. On a 1080 by 2000 screen with a 32 px margin, height is 800 / 4 = 200
    // and width is 1016 / 3 = 338 after integer division.
    int height = (int) (metrics.heightPixels * 0.4f) / 4;
    int width = (int) (metrics.widthPixels - (2 * margin)) / 3;

    for (int i = 0; i < getChildCount(); i++) {
      final View view = getChildAt(i);
      view.getLayoutParams().height = height;
      view.getLayoutParams().width = width;
    }
  }
}
