/*
 * A full-size overlay that slides a share panel up from the bottom and offers copy link, email,
 * Facebook, Twitter and WhatsApp actions. show makes the overlay visible and animates the
 * container in. hide animates it out and sets the whole view GONE when that animation ends. Each
 * action button hands off to the Listener and then hides the popup, and a tap on the dimmed
 * background or the close button hides it directly. The hiding flag keeps repeated hide calls from
 * restarting the exit animation.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortedor.core.R;

public class SharePopupView extends RelativeLayout {
    /**
     * True from the first hide until the next show, so extra taps during the exit slide are
     * ignored.
     */
    private boolean hiding;
    /**
     * Both animations are loaded once in the constructor and reused on every show and hide.
     */
    private Animation showAnimation,hideAnimation;
    @BindView(R.id.container)
    View containerLayout;
    /**
     * title comes from the consumer R while container and description come from the dortedor R, so
     * both resource sets must define these ids.
     */
    @BindView(com.dornemex.consumer.R.id.title)
    TextView titleTextView;
    @BindView(R.id.description)
    TextView descriptionTextView;

    /**
     * While null, the share buttons do nothing, and they do not close the popup either.
     */
    private Listener listener;

    public interface Listener {
        void onCopyLink();
        void onShareViaEmail();
        void onShareToFacebook();
        void onShareToTwitter();
        void onShareToWhatsapp();
    }

    public SharePopupView(Context context) {
        this(context,null);
    }

    public SharePopupView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SharePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated before ButterKnife.bind, which needs the container, title
        // and description views to exist.
        LayoutInflater.from(context).inflate(com.dornemex.consumer.R.layout.view_share_popup, this, true);
        ButterKnife.bind(this);

        // Background color and click listener belong to the overlay itself, so any tap that no
        // child button takes closes the popup.
        setBackgroundColor(ContextCompat.getColor(getContext(), com.dornemex.consumer.R.color.semi_transparent));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // The entry animation's listener does nothing. Visibility is already VISIBLE before it
        // starts.
        showAnimation = AnimationUtils.loadAnimation(context, com.dornemex.consumer.R.anim.slide_from_bottom);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnimation = AnimationUtils.loadAnimation(context, com.dornemex.consumer.R.anim.slide_out_bottom);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The overlay disappears only after the slide-out ends. Clearing the animation first
            // stops it from being reapplied when the view next becomes visible.
            @Override
            public void onAnimationEnd(Animation animation) {
                containerLayout.clearAnimation();
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reports only this view's own visibility, without the parent chain that View.isShown also
     * checks, so a popup inside a hidden parent still counts as shown.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Clicks arrive through the generated binding, which wraps each button in a debouncing
     * listener.
     */
    @OnClick(com.dornemex.consumer.R.id.link)
    void copyLink() {
        if (listener != null) {
            listener.onCopyLink();
            hide();
        }
    }

    @OnClick(com.dornemex.consumer.R.id.email)
    void shareViaEmail() {
        if (listener != null) {
            listener.onShareViaEmail();
            hide();
        }
    }

    @OnClick(com.dornemex.consumer.R.id.facebook)
    void shareToFacebook() {
        if (listener != null) {
            listener.onShareToFacebook();
            hide();
        }
    }

    @OnClick(com.dornemex.consumer.R.id.twitter)
    void shareToTwitter() {
        if (listener != null) {
            listener.onShareToTwitter();
            hide();
        }
    }

    @OnClick(com.dornemex.consumer.R.id.whatsapp)
    void shareToWhatsapp() {
        if (listener != null) {
            listener.onShareToWhatsapp();
            hide();
        }
    }

    /**
     * Resetting hiding lets the next hide run even if an earlier exit animation was cut short by
     * this call.
     */
    public void show() {
        hiding = false;
        setVisibility(VISIBLE);
        containerLayout.startAnimation(showAnimation);
    }

    @OnClick(com.dornemex.consumer.R.id.close)
    public void hide() {
        // Example: two taps on close in one slide-out. The first sets hiding and starts the
        // animation, and the second returns here.
        if (hiding) return;
        hiding = true;
        containerLayout.startAnimation(hideAnimation);
    }

    /**
     * Both texts can be changed while the popup is showing, since they only set the bound
     * TextViews.
     */
    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setDescription(CharSequence description) {
        descriptionTextView.setText(description);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
