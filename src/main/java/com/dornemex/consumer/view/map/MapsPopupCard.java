/*
 * Shows a card that slides in from the bottom. It holds a title, a description, an optional image,
 * an action button and an optional second button. setContent first clears old text and hides the
 * image and second button, then sets new texts and stores the given id as the view tag.
 * setDescriptionImage and setSubActionText show those optional parts again. setStyle applies one
 * of two fixed color schemes. hideToBottom clears the content and hides the inner card only after
 * its slide-out animation ends.
 */
package com.dornemex.consumer.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.AnimationUtil;
import com.dornemex.core.image.ImageHandlerV2;

public class MapsPopupCard extends FrameLayout {
    @BindView(R.id.card_view) ViewGroup cardView;
    @BindView(R.id.content_container) ViewGroup contentContainer;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.description) TextView descriptionTextView;
    @BindView(R.id.image) ImageView descriptionImage;
    @BindView(R.id.action) Button actionButton;
    @BindView(R.id.sub_action) Button subActionButton;

    /**
     * Style codes for setStyle; only NEGATIVE and POSITIVE change colors, while DEFAULT and
     * NEUTRAL leave the current colors in place.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_NEUTRAL = 1;
    public static final int STYLE_NEGATIVE = 2;
    public static final int STYLE_POSITIVE = 3;

    private int maxHeight;

    /**
     * Returns null instead of throwing when context is null, so callers must check the result.
     */
    public static MapsPopupCard newInstance(Context context) {

        if (context == null) return null;

        return new MapsPopupCard(context);
    }

    public MapsPopupCard(@NonNull Context context) {
        this(context, null);
    }

    public MapsPopupCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapsPopupCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_maps_popup_card, this);
        // Must follow the inflate call, because the required child views are searched under this
        // view and binding fails if they are not yet attached.
        ButterKnife.bind(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > maxHeight) {
            maxHeight = h;
        }
    }

    public void setContentColor(@ColorInt int contentColor) {
        titleTextView.setTextColor(contentColor);
        descriptionTextView.setTextColor(contentColor);
    }

    public void setContentBackgroundColor(@ColorInt int contentBackgroundColor) {
        contentContainer.setBackgroundColor(contentBackgroundColor);
    }

    public void setActionColor(@ColorInt int actionColor) {
        actionButton.setTextColor(actionColor);
    }

    public void setActionBackgroundColor(@ColorInt int actionBackgroundColor) {
        actionButton.setBackgroundColor(actionBackgroundColor);
    }

    public void setSubActionColor(@ColorInt int subActionColor) {
        subActionButton.setTextColor(subActionColor);
    }

    public void setSubActionBackgroundColor(@ColorInt int subActionBackgroundColor) {
        subActionButton.setBackgroundColor(subActionBackgroundColor);
    }

    public void setTitle(final CharSequence title) {
        titleTextView.setText(title);
    }

    public void setTitle(@StringRes int titleId) {
        titleTextView.setText(titleId);
    }

    public void setDescription(final CharSequence description) {
        descriptionTextView.setText(description);
    }

    public void setDescription(@StringRes int descriptionId) {
        descriptionTextView.setText(descriptionId);
    }

    /**
     * Loads the drawable into the image view and then makes it visible; the next clearContent
     * hides it again.
     */
    public void setDescriptionImage(@DrawableRes int imageId) {
        ImageHandlerV2.getInstance().with(getContext()).load(imageId)
                .into(descriptionImage);
        descriptionImage.setVisibility(VISIBLE);
    }

    public void setActionText(@StringRes int buttonTextId) {
        actionButton.setText(buttonTextId);
    }

    /**
     * Setting this text is also what reveals the second button, which clearContent hides; without
     * this call the card shows one button.
     */
    public void setSubActionText(@StringRes int buttonTextId) {
        subActionButton.setText(buttonTextId);
        subActionButton.setVisibility(VISIBLE);
    }

    /**
     * clearContent does not reset listeners, so a listener set for one content stays attached
     * across setContent and hideToBottom until it is replaced.
     */
    public void setActionClickListener(OnClickListener actionClickListener) {
        actionButton.setOnClickListener(actionClickListener);
    }

    public void setSubActionClickListener(OnClickListener subActionClickListener) {
        subActionButton.setOnClickListener(subActionClickListener);
    }

    public void setStyle(int style) {
        switch (style) {
            case STYLE_NEGATIVE:
                // Goes through the static helpers, which apply the colors only through the public
                // setters.
                setNegativeStyle(this);
                break;
            case STYLE_POSITIVE:
                setPositiveStyle(this);
                break;
        }
    }

    /**
     * Resets only texts and the visibility of the optional parts; colors, listeners and the tag
     * stay as last set.
     */
    private void clearContent() {
        titleTextView.setText("");
        descriptionTextView.setText("");
        actionButton.setText("");
        subActionButton.setText("");
        descriptionImage.setVisibility(GONE);
        subActionButton.setVisibility(GONE);
    }

    /**
     * Clearing first keeps the image and second button of earlier content from showing with this
     * one. The id is boxed to an Integer tag, so a click handler can read it back with getTag to
     * tell contents apart.
     */
    public void setContent(int id, @StringRes int titleId, @StringRes int descriptionId, @StringRes int actionButtonId) {
        clearContent();
        setTitle(titleId);
        setDescription(descriptionId);
        setActionText(actionButtonId);
        setTag(id);
    }

    public void setContent(int id, String title, @StringRes int descriptionId, @StringRes int actionButtonId) {
        clearContent();
        setTitle(title);
        setDescription(descriptionId);
        setActionText(actionButtonId);
        setTag(id);
    }

    /**
     * cardView is set visible here because hideToBottom leaves it GONE after sliding out.
     */
    public void show() {
        AnimationUtil.slideInFromBottomBasedOnView(this);
        cardView.setVisibility(VISIBLE);
    }

    public void hideToBottom() {
        // When this view is not VISIBLE the call does nothing, so the content is not cleared
        // either.
        if (getVisibility() == VISIBLE) {
            AnimationUtil.slideOutToBottomBasedOnView(this, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing waits for the animation to end, so the text stays on the card while
                    // it slides away.
                    clearContent();
                    cardView.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    // Pop up card style

    public static void setPositiveStyle(final MapsPopupCard mapsPopUpCard) {
        Context context = mapsPopUpCard.getContext();
        mapsPopUpCard.setContentBackgroundColor(ContextCompat.getColor(context, R.color.white));
        mapsPopUpCard.setContentColor(ContextCompat.getColor(context, R.color.black));
        mapsPopUpCard.setActionColor(ContextCompat.getColor(context, R.color.white));
        mapsPopUpCard.setActionBackgroundColor(ContextCompat.getColor(context, R.color.shamrock_03));
        mapsPopUpCard.setSubActionColor(ContextCompat.getColor(context, R.color.shamrock_03));
        mapsPopUpCard.setSubActionBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Compared with the positive style, the action button's text and background colors are swapped
     * and the content background changes; the second button looks the same in both styles.
     */
    public static void setNegativeStyle(final MapsPopupCard mapsPopUpCard) {
        Context context = mapsPopUpCard.getContext();
        mapsPopUpCard.setContentBackgroundColor(ContextCompat.getColor(context, R.color.hb_dark_red));
        mapsPopUpCard.setContentColor(ContextCompat.getColor(context, R.color.white));
        mapsPopUpCard.setActionColor(ContextCompat.getColor(context, R.color.shamrock_03));
        mapsPopUpCard.setActionBackgroundColor(ContextCompat.getColor(context, R.color.white));
        mapsPopUpCard.setSubActionColor(ContextCompat.getColor(context, R.color.shamrock_03));
        mapsPopUpCard.setSubActionBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }
}
