/*
 * A coloured banner that slides in from the top, stays for a fixed time and slides out again. show
 * starts the slide-in. Its start notifies the listener's onShown, and its end posts a delayed
 * message to the view's own Handler, whose handleMessage starts the slide-out; the end of the
 * slide-out notifies onDismissed. dismiss cancels any pending message and then either slides out
 * or reports onDismissed at once. applyStyle picks the text and background colours from five style
 * constants.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationBarView extends FrameLayout implements Handler.Callback {

	/**
	 * Limits style arguments to the five constants at compile time. With SOURCE retention the
	 * check is gone at runtime, so any other int reaching applyStyle takes the default case.
	 */
	@IntDef({STYLE_SUCCESS, STYLE_ERROR, STYLE_WARNING, STYLE_NOTICE, STYLE_LOYALTY})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Style {}

	public static final int STYLE_SUCCESS = 0;
	public static final int STYLE_ERROR = 1;
	public static final int STYLE_WARNING = 2;
	public static final int STYLE_NOTICE = 3;
	public static final int STYLE_LOYALTY = 4;

	@BindView(R.id.label)
	TextView labelTextView;
	/**
	 * The container id comes from the dortedor core resources, so the layout has to use that id.
	 */
	@BindView(com.dortedor.core.R.id.container)
	ViewGroup container;
	@BindView(R.id.icon)
	ImageView icon;

	private Animation showAnimation;
	private Animation dismissAnimation;
	private Listener listener;
	/**
	 * Created with the constructing thread's looper and this view as its callback. What code 1 is
	 * the only message this class posts, and it means auto-dismiss.
	 */
	private Handler handler;

	public NotificationBarView(Context context) {
		this(context, null);
	}

	public NotificationBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.view_notification_bar, this);
		ButterKnife.bind(this);

		// Elevation exists from API 21 onward, so older devices get no shadow.
		if(Build.VERSION.SDK_INT >= 21) {
			setElevation(getResources().getDimension(R.dimen.xxxlarge));
		}

		handler = new Handler(this);

		labelTextView.setTextColor(ContextCompat.getColor(context, R.color.white));

		// The dimension is rounded to the nearest pixel by adding 0.5 before truncating: 23.6
		// becomes (int) 24.1 = 24.
		final int padding = (int)(getResources().getDimension(R.dimen.xxlarge) + 0.5F);
		container.setPadding(padding, padding, padding, padding);
		final int size = (int)(getResources().getDimension(R.dimen.notification_bar_size) + 0.5F);
		container.setMinimumHeight(size);

		showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_top);
		// Both animations are set to 200 ms, whatever duration their resources give.
		showAnimation.setDuration(200);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// onShown fires when the slide-in starts, not when it ends.
				if(listener != null) {
					listener.onShown(NotificationBarView.this);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once fully shown, the bar waits 1400 ms before handleMessage starts the
				// slide-out, so it is on screen for about 200 + 1400 + 200 = 1800 ms.
				scheduleAutoDismiss(1400);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.exit_to_top);
		dismissAnimation.setDuration(200);
		dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// onDismissed is reported only after the slide-out ends.
				if(listener != null) {
					listener.onDismissed(NotificationBarView.this);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void startShowAnimation() {
		container.startAnimation(showAnimation);
	}

	private void scheduleAutoDismiss(long remainTime) {
		// What code 1 must match the removeMessages call in dismiss, or dismiss could no longer
		// cancel the auto-dismiss.
		handler.sendEmptyMessageDelayed(1, remainTime);
	}

	private void startDismissAnimation() {
		container.startAnimation(dismissAnimation);
	}

	public void applyStyle(@Style int style) {
		switch(style) {
			case STYLE_ERROR:
				labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sunset_orange));

				break;
			case STYLE_WARNING:
				labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.supernova));

				break;
			case STYLE_NOTICE:
				labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_with_75_alpha));

				break;
			case STYLE_LOYALTY:
				labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
				container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

				break;
			case STYLE_SUCCESS:
			// Values outside the known constants fall through to the success colours.
			default:
				labelTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
				container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.shamrock_03));

				break;
		}
	}

	public void setText(CharSequence text) {
		labelTextView.setText(text);
	}

	public void setText(@StringRes int textResId) {
		labelTextView.setText(textResId);
	}

	public void setIcon(@DrawableRes int iconResId) {
		icon.setImageResource(iconResId);
		// Setting an icon also makes it visible, and clearIcon hides it again.
		icon.setVisibility(VISIBLE);
	}

	public void clearIcon() {
		icon.setImageDrawable(null);
		icon.setVisibility(GONE);
	}

	public void show() {
		// Only the container is animated, not this view.
		startShowAnimation();
	}

	public void dismiss(boolean animate) {
		// A pending auto-dismiss is cancelled first, so handleMessage cannot start a second
		// slide-out after this one.
		handler.removeMessages(1);
		if(animate) {
			startDismissAnimation();
		} else if(listener != null){
			listener.onDismissed(this);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Every message is treated as the auto-dismiss request. Returning true tells the Handler
		// the message was handled.
		startDismissAnimation();

		return true;
	}

	public interface Listener {
		void onShown(NotificationBarView view);
		void onDismissed(NotificationBarView view);
	}
}
