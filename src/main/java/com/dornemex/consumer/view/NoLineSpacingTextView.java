/*
 * A single-line TextView, cut off at the end with an ellipsis, with font padding off and text
 * centred vertically. Its measured height drops the surplus of the line height over the font's own
 * line spacing and then adds a fixed margin scaled by screen density. The all-caps flag is read
 * from a styleable boolean at construction and applied again on every measure pass.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dornemex.consumer.R;
import com.dornemex.core.utils.ScreenUtil;

public class NoLineSpacingTextView extends TextView {
	/**
	 * Four density-independent pixels in physical pixels: at a density of 2.5 this is round(10.0)
	 * = 10. As a static final it is computed once, when the class initialises, from whatever
	 * ScreenUtil.screenDensity holds then.
	 */
	private static final int extraHeight = Math.round(4 * ScreenUtil.screenDensity);
	private boolean allCaps = false;

	/**
	 * @param context Context
	 */
	public NoLineSpacingTextView(Context context) {
		this(context, null);
	}

	/**
	 * @param context Context
	 * @param attrs   AttributeSet
	 */
	public NoLineSpacingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context      Context
	 * @param attrs        AttributeSet
	 * @param defStyleAttr int
	 */
	public NoLineSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setAllCaps(allCaps);

		// Remove the extra line spacing from the measured height and add a fixed extra height
		final int extraLineHeight = getLineHeight() - getPaint().getFontMetricsInt(null);
		if(extraLineHeight > 0) {
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extraLineHeight + extraHeight);
		} else {
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + extraHeight);
		}
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setIncludeFontPadding(false);
		setGravity(Gravity.CENTER_VERTICAL);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoLineSpacingTextView);
		// Index 0 is the all-caps boolean of the NoLineSpacingTextView styleable. It defaults to
		// false when absent.
		allCaps = a.getBoolean(0, false);
		a.recycle();
	}
}
